/*
 * Hosts a SettingsFragment in settings_container and a delete-account button using
 * ActionClickListener mode 2; events from SettingViewModel are passed to ResultCallbackDispatcher
 * mode 0.
 */
package com.wellero.android.profile

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.backnav.ActionClickListener
import app.backnav.ResultCallbackDispatcher
import app.share.SettingsFragment
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import viewmodel.SettingViewModel

/**
 * Settings (SettingsFragment) and the deletion of the account.
 */
class SettingActivity : BaseActivity() {
    lateinit var settingViewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupToolbar(findViewById(R.id.toolbar))
        settingViewModel = ViewModelProvider(this)[SettingViewModel::class.java]
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
        findViewById<View>(R.id.delete_account).setOnClickListener(ActionClickListener(2, this))
        settingViewModel.event.observe(this) { ResultCallbackDispatcher(0, this).invoke(it) }
    }
}
