package com.wellero.android.login

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.util.AppUtils
import com.google.android.material.button.MaterialButton
import com.wellero.android.R
import com.wellero.android.databinding.ActivityProfileBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

// Draft (#4): runs once LoginActivity and its handlers compile; the backend is the stand-in
// server of stubs/server (system property wellero.base_url).
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private fun open(intent: Intent? = null) =
        (if (intent == null) Robolectric.buildActivity(LoginActivity::class.java)
        else Robolectric.buildActivity(LoginActivity::class.java, intent)).setup().get()

    @Test
    fun loginWaitsForPrivacyConsentWhichIsStored() {
        val activity = open()
        activity.binding.wechatLogin.performClick()
        assertTrue(ShadowToast.getLatestToast() == null)
        activity.continueLogin(false)
        activity.binding.privacyLink.setChecked(false)
        app.dialog2.PrivacyActionHandler(app.login.LoginHandler(activity), 1)
            .invoke(com.afollestad.materialdialogs.MaterialDialog(activity))
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("confirm_privacy", false))
        assertTrue(activity.binding.privacyLink.binding.checkBox.isChecked)
    }

    @Test
    fun phoneFormChecksInputAndDefaultsToChina() {
        val activity = open()
        activity.binding.privacyLink.setChecked(true)
        activity.binding.phoneLogin.performClick()
        val form = activity.loginForm!!
        val binding = form.binding as ActivityProfileBinding
        assertEquals("+86", binding.countryCode.text.toString())
        binding.phoneEditText.setText("1380000000012345")
        assertFalse(binding.loginButton.isEnabled)
        binding.phoneEditText.setText("13800000000")
        binding.codeEditText.setText("123")
        assertFalse(binding.loginButton.isEnabled)
        binding.codeEditText.setText("1234")
        assertTrue(binding.loginButton.isEnabled)
    }

    @Test
    fun weChatAbsentIsSaid() {
        val activity = open()
        activity.binding.privacyLink.setChecked(true)
        activity.binding.wechatLogin.performClick()
        assertEquals(activity.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatCodeFromWXEntryLogsIn() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
            .putExtra("wechat_login_code", "stand-in-code")
        val activity = open(intent)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertNotNull(AppUtils.getUser(null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun googleWithoutProviderTakesNoCredentialBranch() {
        val activity = open()
        activity.binding.privacyLink.setChecked(true)
        activity.binding.googleLogin.performClick()
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowToast.getLatestToast() != null || shadowOf(activity).lastShownDialog != null)
    }

    @Test
    fun chinaHidesOtherLogins() {
        val activity = open()
        activity.binding.regionSpinner.setSelection(0)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, (activity.binding.otherLogin as LinearLayout).visibility)
    }
}
