package com.wellero.android.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.backnav.DialogClickHandler
import app.dialog2.PrivacyActionHandler
import app.dialog2.WebDialog
import app.login.CredentialLoginCoroutine
import app.login.GoogleSignInHelper
import app.login.LoginCallbacks
import app.login.LoginClickHandler
import app.login.LoginHandler
import app.login.LoginToastCoroutine
import app.login.RegionSpinnerListener
import app.login2.LoginForm
import app.login3.LoginViewModel
import app.login3.wechatLoginToken
import app.network.ClientHolder
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

/**
 * Login by WeChat (app or QR code), phone and SMS code, or Google. Opened by MainActivity for
 * its result, and by WXEntryActivity with the code of an approved WeChat login.
 */
class LoginActivity : BaseActivity() {
    companion object {
        val privacyUrl get() = ClientHolder.setting("privacy_page", "https://www.scholar.example/privacy/android?lang=zh")

        /**
         * Opens a page of the service in a WebDialog; page 3 is the privacy policy.
         */
        @JvmStatic
        fun openPage(activity: LoginActivity, page: Int) {
            WebDialog(activity, privacyUrl, null, null).show()
        }
    }

    lateinit var loginViewModel: LoginViewModel
    lateinit var binding: ActivityLoginBinding
    lateinit var googleSignInHelper: GoogleSignInHelper
    lateinit var webviewDialog: WebDialog
    // The open phone login dialog, if any
    var loginForm: LoginForm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        googleSignInHelper = GoogleSignInHelper(this)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.privacyLink.setAgreement(getString(R.string.login_privacy_agreement), link = privacyUrl)
        binding.privacyLink.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("confirm_privacy", false))
        binding.wechatLogin.setOnClickListener(LoginClickHandler(this, 0))
        binding.phoneLogin.setOnClickListener(LoginClickHandler(this, 1))
        binding.privacyPolicy.setOnClickListener(LoginClickHandler(this, 2))
        binding.googleLogin.setOnClickListener {
            if (!binding.privacyLink.binding.checkBox.isChecked) showPrivacyNotice()
            else lifecycleScope.launch { CredentialLoginCoroutine(true, this@LoginActivity, false).run() }
        }
        val regions = resources.getStringArray(R.array.regionList)
        binding.regionSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, regions)
        binding.regionSpinner.onItemSelectedListener = RegionSpinnerListener(regions, this)

        loginViewModel.countdown.observe(this) { LoginCallbacks(this, 0).invoke(it) }
        loginViewModel.events.observe(this) { LoginCallbacks(this, 1).invoke(it) }
        loginViewModel.loginResult.observe(this) { LoginCallbacks(this, 2).invoke(it) }
        loginViewModel.loginState.observe(this) { LoginCallbacks(this, 3).invoke(it) }
        handleWeChatCode(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleWeChatCode(intent)
    }

    // WXEntryActivity brings the code of an approved WeChat login.
    private fun handleWeChatCode(intent: Intent) {
        val code = intent.getStringExtra("wechat_login_code") ?: return
        intent.removeExtra("wechat_login_code")
        loginViewModel.viewModelScope.launch { loginViewModel.wechatLoginToken(code) }
    }

    /**
     * Called with false once a login has stored its user: back to MainActivity, which loads it.
     */
    fun setLoginInProgress(inProgress: Boolean) {
        if (!inProgress && AppUtils.getUser(null) != null) {
            setResult(Activity.RESULT_OK, Intent().setAction(LoginActivity::class.java.name))
            finish()
        }
    }

    // Login waits for the privacy consent; the notice's links open in a WebDialog.
    fun showPrivacyNotice() {
        val holder = LoginHandler(this)
        MaterialDialog(this).show {
            title(R.string.privacy_dialog_title)
            message(R.string.privacy_notice) { PrivacyActionHandler(holder, 0).invoke(this) }
            positiveButton(R.string.agree) {
                PrivacyActionHandler(holder, 1).invoke(it)
                PrivacyActionHandler(holder, 2).invoke(it)
            }
            negativeButton(R.string.cancel)
        }
    }

    // After the consent in the notice, the login goes on with WeChat, the screen's first choice.
    fun continueLogin(agreed: Boolean) {
        if (agreed) LoginClickHandler(this, 0).onClick(binding.wechatLogin)
    }

    fun showGoogleLoginToast() {
        LoginToastCoroutine(this, 0).showToast()
    }

    fun showGoogleLoginToast(@StringRes messageId: Int) {
        AppUtils.showToast(this, messageId)
    }

    /**
     * No Google account has signed in here before: offer to sign up with any account once, then
     * say how to add one.
     */
    fun handleNoSignInData(forceSignUp: Boolean) {
        if (forceSignUp) {
            showGoogleLoginToast()
            return
        }
        AlertDialog.Builder(this)
            .setMessage(R.string.login_google_sign_up)
            .setPositiveButton(R.string.ok, DialogClickHandler(this, 1))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun login(forceSignUp: Boolean) {
        lifecycleScope.launch { CredentialLoginCoroutine(false, this@LoginActivity, forceSignUp).run() }
    }
}
