/*
 * Shows three intro pages in a ViewPager2 built from two lists, one of strings and one of
 * drawables, plus an office link and a share link. The share entry is hidden when App.wxApi
 * reports its app missing, but its click listener is attached either way.
 */
package com.wellero.android.profile

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.adapter.MultiViewAdapter
import app.backnav.ActionClickListener
import app.backnav.ClickActionListener
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.base.BaseActivity

/**
 * The desktop version: intro pages, its office link, and the link shared to WeChat.
 */
class PCIntroActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pc_intro)
        setupToolbar(findViewById(R.id.toolbar))
        // Both lists hold three entries, one per page in the same order; every page uses the same
        // drawable.
        findViewById<ViewPager2>(R.id.intro_pager).adapter = MultiViewAdapter(
            listOf(R.string.pc_intro_library, R.string.pc_intro_reader, R.string.pc_intro_sync),
            listOf(R.drawable.pc_intro, R.drawable.pc_intro, R.drawable.pc_intro)
        )
        findViewById<View>(R.id.office_link).setOnClickListener(ActionClickListener(1, this))
        val share = findViewById<View>(R.id.share_link)
        share.visibility = if (App.wxApi.isWXAppInstalled) View.VISIBLE else View.GONE
        share.setOnClickListener(ClickActionListener(App.wxApi, this, getString(R.string.office_url), 0))
    }
}
