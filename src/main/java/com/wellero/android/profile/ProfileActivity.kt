/*
 * Shows the stored user's name, avatar and VIP state, and gives each profile entry a
 * ProfileClickListener whose mode is the entry's position in the list. Refresh and logout results
 * from ProfileViewModel both go to LogoutHandler, with mode 1 for a refresh and mode 0 for a
 * logout. The settings screen's delete_account flag takes the same mode-0 path. onCreate fills the
 * views once through refreshState and then runs the header's listener directly.
 */
package com.wellero.android.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.account.AccountSheetFragment
import app.backnav.ActionClickListener2
import app.backnav.LogoutHandler
import app.backnav.ProfileClickListener
import app.network.ClientHolder
import app.result.Success
import app.subscription.SubscriptionHolder
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import kotlinx.coroutines.launch
import viewmodel.ProfileViewModel

/**
 * The user's name, avatar and VIP state, and the entries of ProfileClickListener (modes 0-8).
 * Returns logout=true to MainActivity when the user logs out or deletes the account.
 */
class ProfileActivity : BaseActivity() {
    lateinit var profileViewModel: ProfileViewModel
    var accountSheet: AccountSheetFragment? = null

    // Settings answers delete_account=true once the account is gone: the user is logged out here.
    val settingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data?.getBooleanExtra("delete_account", false) == true) {
            // Success(true) goes straight to LogoutHandler mode 0, without going through
            // profileViewModel.logout.
            LogoutHandler(this, 0).invoke(Success(true))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        setupToolbar(findViewById(R.id.toolbar))
        profileViewModel = ViewModelProvider(this)[ProfileViewModel::class.java]

        // The order of the entries is the mode of each
        intArrayOf(R.id.profile_header, R.id.user_info, R.id.account, R.id.free_vip, R.id.pc_intro,
            R.id.contact_us, R.id.guide, R.id.about, R.id.privacy).forEachIndexed { mode, id ->
            findViewById<View>(id).setOnClickListener(ProfileClickListener(this, mode))
        }
        // The help entry stays outside the indexed loop, so reordering or inserting entries there
        // changes the other modes but not this one.
        findViewById<View>(R.id.help).setOnClickListener(
            ActionClickListener2(this, 0, ClientHolder.setting("help_page", "https://help.scholar.example/"))
        )
        profileViewModel.refreshResult.observe(this) { LogoutHandler(this, 1).invoke(it) }
        profileViewModel.logoutResult.observe(this) { LogoutHandler(this, 0).invoke(it) }
        refreshState()
        // Runs the mode-0 listener with the header view as if the header were tapped, on every
        // onCreate, including after a rotation.
        ProfileClickListener(this, 0).onClick(findViewById(R.id.profile_header))
    }

    /**
     * Reads the stored user and the subscription each time it is called, so calling it again
     * redraws the screen after either changes.
     */
    fun refreshState() {
        val user = AppUtils.getUser(null)
        // Falls back to the phone display and then to an empty string, so a missing user or name
        // still clears the text.
        findViewById<TextView>(R.id.user_name).text = user?.displayName ?: user?.phone_number_display ?: ""
        Glide.with(this).load(user?.avatar_url).into(findViewById<ImageView>(R.id.avatar))
        // Only an explicit isVip() of true counts as VIP; a null subscription shows the not-VIP
        // text.
        findViewById<TextView>(R.id.vip_state).setText(
            if (SubscriptionHolder.subscription?.isVip() == true) R.string.vip_member else R.string.not_vip_member
        )
    }

    // PUT v1/account/user/logout/, then LogoutHandler mode 0
    fun logout() {
        // Runs in viewModelScope, so the request continues across a rotation; its outcome arrives
        // through logoutResult, which onCreate observes.
        profileViewModel.viewModelScope.launch { profileViewModel.logout() }
    }
}
