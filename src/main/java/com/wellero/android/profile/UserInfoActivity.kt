/*
 * Fills three text views once from the stored user and the current subscription, with each falling
 * back to an empty string when the value or its owner is null, and wires the upgrade button to
 * ActionClickListener mode 3.
 */
package com.wellero.android.profile

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.backnav.ActionClickListener
import app.subscription.SubscriptionHolder
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.base.BaseActivity

/**
 * The stored user and the VIP subscription; the upgrade button opens the payment screen.
 */
class UserInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        setupToolbar(findViewById(R.id.toolbar))
        val user = AppUtils.getUser(null)
        findViewById<TextView>(R.id.user_name).text = user?.displayName ?: ""
        findViewById<TextView>(R.id.phone).text = user?.phone_number_display ?: ""
        // Read only here, so a subscription change while this screen is open shows only once the
        // screen is created again.
        findViewById<TextView>(R.id.vip_end).text = SubscriptionHolder.subscription?.end ?: ""
        findViewById<View>(R.id.upgrade).setOnClickListener(ActionClickListener(3, this))
    }
}
