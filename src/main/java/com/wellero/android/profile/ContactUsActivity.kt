/*
 * Shows the contact screen and sends each of its two entries to another activity. Feedback opens
 * FeedbackActivity, and WeChat opens ProfileSuccessActivity.
 */
package com.wellero.android.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.question.ProfileSuccessActivity

/**
 * Ways to reach the team: the feedback page, and WeChat (the page that opens it).
 */
class ContactUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        // setupToolbar comes from BaseActivity and is given the layout's toolbar.
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.feedback).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        // The WeChat entry goes through ProfileSuccessActivity, and no extras are passed.
        findViewById<View>(R.id.wechat).setOnClickListener {
            startActivity(Intent(this, ProfileSuccessActivity::class.java))
        }
    }
}
