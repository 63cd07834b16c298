/*
 * Hosts InviteFriendsFragment in invite_container under a close control.
 */
package com.wellero.android.profile

import android.os.Bundle
import android.view.View
import app.backnav.ActionClickListener
import app.share.InviteFriendsFragment
import com.wellero.android.R
import com.wellero.android.base.BaseActivity

/**
 * Free VIP by inviting friends (InviteFriendsFragment, which shares its FreeVipViewModel).
 */
class FreeVipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_vip)
        findViewById<View>(R.id.close).setOnClickListener(ActionClickListener(0, this))
        // When the activity is recreated, the FragmentManager restores the fragment itself. Adding
        // it only on a fresh start avoids replacing the restored fragment with a new instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.invite_container, InviteFriendsFragment()).commit()
        }
    }
}
