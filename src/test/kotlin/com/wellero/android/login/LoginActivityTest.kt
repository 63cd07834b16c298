package com.wellero.android.login

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.credentials.GetCredentialResponse
import androidx.preference.PreferenceManager
import app.biblio.BiblioListFragment
import app.dialog2.WebDialog
import app.login.GoogleSignInHelper
import app.login.WeChatLoginClient
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.StubBackend.server
import com.wellero.android.StubBackend.settle
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.main.MainActivity
import com.wellero.android.wxapi.WXEntryActivity
import java.lang.reflect.Proxy
import java.net.URL
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Accounts

// From the program's start: the main screen without a stored user opens LoginActivity.
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * JUnit needs the getter annotated so the shared rule from StubBackend runs after each test.
     */
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    /**
     * Set by login(), so it can be used only after login() has run; returnResult hands results
     * back to it.
     */
    private lateinit var main: MainActivity
    /**
     * Stays null when a test fails before the screen opens, so leave() then does nothing.
     */
    private var opened: LoginActivity? = null

    /**
     * With consent true, ticking the privacy checkbox lets the login buttons go on to their forms
     * instead of showing the privacy notice.
     */
    private fun login(consent: Boolean = true): LoginActivity {
        main = StubBackend.launch()
        // open() requires that the main screen's last started activity is LoginActivity and fails
        // with that intent otherwise.
        return StubBackend.open(main, LoginActivity::class.java).also {
            opened = it
            if (consent) it.binding.privacyLink.binding.checkBox.performClick()
        }
    }

    // leaving the screen clears its view model, as Android does: the code countdown stops ticking
    // into the tests that follow
    @After
    fun leave() {
        // The view model store exists only if the screen was opened.
        opened?.viewModelStore?.clear()
    }

    private fun phoneForm(activity: LoginActivity): ActivityProfileBinding {
        // The click creates loginForm only once consent is given; without consent, the !! below
        // throws.
        activity.binding.phoneLogin.performClick()
        return activity.loginForm!!.binding as ActivityProfileBinding
    }

    // Android's credential service, which Robolectric does not answer: it answers this error
    private fun credentialServiceAnswers(activity: LoginActivity, error: String) {
        // The system service is looked up by its name string.
        val service = activity.getSystemService("credential")
        val manager = Class.forName("android.credentials.ICredentialManager")
        // Reflection swaps the manager's private binder field for a proxy of the interface. The
        // proxy answers executeGetCredential by calling onError on its second argument, the
        // callback, with the exception type name built from `error`.
        service.javaClass.getDeclaredField("mService").apply { isAccessible = true }.set(service,
            Proxy.newProxyInstance(manager.classLoader, arrayOf(manager)) { _, method, args ->
                if (method.name == "executeGetCredential") args[1].javaClass.getMethod("onError", String::class.java, String::class.java)
                    .invoke(args[1], "android.credentials.GetCredentialException.$error", error)
                // The proxy returns null for every call, executeGetCredential included.
                null
            })
    }

    // WeChat's answer to WXEntryActivity, as the opensdk checks it
    private fun weChatAnswer(activity: LoginActivity, answer: SendAuth.Resp): Intent {
        // The SendAuth response is written into the bundle that WXEntryActivity reads.
        val bundle = Bundle().also { answer.toBundle(it) }
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        // The content, sdk version 1 and package given to the checksum call repeat the extras next
        // to it, so they have to change together.
        return Intent(activity, WXEntryActivity::class.java).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 1)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", 1)
    }

    @Test
    fun loginWaitsForThePrivacyConsent() {
        // Opened without consent, so the phone login click below only shows the privacy notice.
        val activity = login(consent = false)
        activity.binding.phoneLogin.performClick()
        assertNull(activity.loginForm)
        val notice = ShadowDialog.getLatestDialog() as MaterialDialog

        // a link of the notice opens in a WebDialog
        val message = notice.view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)
        // The spans are read from the text after the TextView's transformation, which is the text
        // that carries the clickable links.
        val shown = message.transformationMethod.getTransformation(message.text, message) as Spanned
        // Index 1 is the notice's second link.
        shown.getSpans(0, shown.length, ClickableSpan::class.java)[1].onClick(message)
        assertEquals("https://www.scholar.example/privacy/android", (ShadowDialog.getLatestDialog() as WebDialog).url)

        // Agreeing both stores confirm_privacy in the default preferences and ticks the screen's
        // checkbox.
        notice.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("confirm_privacy", false))
        assertTrue(activity.binding.privacyLink.binding.checkBox.isChecked)
    }

    @Test
    fun phoneLoginWithTheSmsCodeReturnsToTheLibrary() {
        // Marking the profile form as done for this phone's user keeps the login from ending in
        // the questionnaire.
        server.users[Accounts.phoneUser(server, "86", "13900000050")]!!.profile_form_completed = true
        val activity = login()
        val form = phoneForm(activity)
        // The form starts on the +86 country code.
        assertEquals("+86", form.countryCode.text.toString())
        form.phoneEditText.setText("13900000050")
        form.sendMessageButton.performClick()
        // Waits until the resend countdown has started at 60 seconds.
        settle { form.sendMessageButton.text.startsWith("60") }
        assertEquals("60" + activity.getString(R.string.get_code_again), form.sendMessageButton.text.toString())
        assertFalse(form.sendMessageButton.isEnabled)

        // The server logs "<phone>: login code <code>", so the code is the last word of the newest
        // matching line.
        val code = server.log.last { it.contains("13900000050: login code") }.substringAfterLast(' ')
        // With only three characters of the code, login stays disabled.
        form.codeEditText.setText(code.take(3))
        assertFalse(form.loginButton.isEnabled)
        form.codeEditText.setText(code)
        form.loginButton.performClick()
        // A successful login finishes LoginActivity.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)

        // back on the main screen the user is loaded and the library shows
        StubBackend.returnResult(main, activity)
        settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment }
        assertEquals(AppUtils.getUser(null)!!.userId, Accounts.phoneUser(server, "86", "13900000050"))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment)
    }

    @Test
    fun phoneFormChecksItsInputAndAWrongCodeFails() {
        val activity = login()
        val form = phoneForm(activity)
        // The country picker's first entry, position 0, sets +93.
        form.selectCountry.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals("+93", form.countryCode.text.toString())

        // Sixteen digits is rejected: the field shows invalid_phone and sending is disabled.
        form.phoneEditText.setText("1234567890123456")
        assertEquals(activity.getString(R.string.invalid_phone), form.phoneEditText.error)
        assertFalse(form.sendMessageButton.isEnabled)
        form.phoneEditText.setText("13900000051")
        // No code was ever sent for this phone, so the server refuses "0000" and the screen stays
        // open.
        form.codeEditText.setText("0000")
        form.loginButton.performClick()
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun weChatLoginAsksWeChatAndItsAnswerLogsIn() {
        val activity = login()
        activity.binding.wechatLogin.performClick()
        // With no com.tencent.mm package installed, the click only shows a toast.
        assertEquals(activity.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast())

        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        activity.binding.wechatLogin.performClick()
        // Once the package is installed, the click starts an activity in WeChat's package, with a
        // SendAuth request in its extras.
        val request = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.mm", request.component?.packageName)
        assertEquals("snsapi_userinfo", SendAuth.Req(request.extras).scope)

        // WeChat answers WXEntryActivity with the code of the approved login
        val intent = weChatAnswer(activity, SendAuth.Resp().apply { errCode = 0; code = "wx-approved-1" })
        // WXEntryActivity takes the answer and starts LoginActivity, which open() checks.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        val back = StubBackend.open(entry, LoginActivity::class.java)
        settle { back.isFinishing }
        assertTrue(back.isFinishing)
        // The server records each WeChat login under "wechat:<code>".
        assertEquals(server.logins["wechat:wx-approved-1"], AppUtils.getUser(null)!!.userId)
    }

    @Test
    @Config(qualifiers = "xlarge")
    fun weChatQrLoginOnALargeScreen() {
        val activity = login()
        activity.binding.wechatLogin.performClick()
        val dialog = ShadowDialog.getLatestDialog() as WeChatLoginClient
        settle()
        // Follows the first child at each level until it reaches a WebView; first() throws if the
        // chain ends without one.
        val webView = dialog.window!!.decorView.findViewById<View>(android.R.id.content).let {
            generateSequence(it) { v -> (v as? android.view.ViewGroup)?.getChildAt(0) }.first { v -> v is WebView }
        } as WebView
        val page = shadowOf(webView).lastLoadedUrl
        // The dialog loads the server's wechat_mp login page.
        assertEquals(server.baseUrl() + "v1/account/social/login/wechat_mp/", page)

        // scanned: the page goes to the redirect, whose cookies the WebView keeps
        val redirect = URL(URL(page), Regex("href=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1])
        val connection = redirect.openConnection()
        // The redirect's Set-Cookie headers go into CookieManager under the redirect URL, where
        // the dialog reads the session once the page finishes.
        connection.headerFields.entries.first { it.key.equals("Set-Cookie", true) }.value.forEach { CookieManager.getInstance().setCookie(redirect.toString(), it) }
        shadowOf(webView).webViewClient.onPageFinished(webView, redirect.toString())
        settle()
        assertTrue(activity.isFinishing)
        // The user stored from the cookie session has a CSRF token.
        assertTrue(AppUtils.getUser(null)!!.csrf_token!!.isNotEmpty())
    }

    @Test
    fun googleSignInWithoutACredentialOffersSignUpAndItsTokenLogsIn() {
        val activity = login()
        // With no credential found, the app offers to sign up.
        credentialServiceAnswers(activity, "TYPE_NO_CREDENTIAL")
        activity.binding.googleLogin.performClick()
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.login_google_sign_up), offer.findViewById<TextView>(android.R.id.message)!!.text)
        // signing up with any account finds none either
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.login_google_hint), ShadowToast.getTextOfLatestToast())

        // an ID token that reaches handleCredential is sent to the backend
        val claims = Base64.getUrlEncoder().encodeToString("""{"sub":"g-1","name":"G User"}""".toByteArray())
        val credential = GoogleIdTokenCredential.Builder().setId("g@example.com").setIdToken("h.$claims.s").build()
        // Calls the handler directly, skipping the credential service.
        GoogleSignInHelper.handleCredential(GetCredentialResponse(credential), activity)
        settle { activity.isFinishing }
        // The server records Google logins under "google:<sub>".
        assertEquals(server.logins["google:g-1"], AppUtils.getUser(null)!!.userId)
    }

    @Test
    fun refusedCodeAndCancelledLoginsFailQuietlyOrSaySo() {
        val activity = login()
        // the server refuses to send a code: said, and sending may be tried again
        val form = phoneForm(activity)
        // The server refuses "12ab"; the send button is enabled again so the user can retry.
        form.phoneEditText.setText("12ab")
        form.sendMessageButton.performClick()
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.sendMessage_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(form.sendMessageButton.isEnabled)
        // Clears the toast so that the assertNull below sees only toasts shown after this point.
        ShadowToast.reset()

        // the user cancels in WeChat: its answer just closes
        val cancelled = weChatAnswer(activity, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, cancelled).setup().get()
        // A cancelled answer finishes the entry screen without opening LoginActivity.
        assertTrue(entry.isFinishing)
        assertNull(shadowOf(entry).nextStartedActivity)

        // the user cancels Google's sign-in: nothing is said
        credentialServiceAnswers(activity, "TYPE_USER_CANCELED")
        activity.binding.googleLogin.performClick()
        settle()
        // A user cancel is silent, and no user gets stored.
        assertNull(ShadowToast.getLatestToast())
        assertNull(AppUtils.getUser(null))
    }

    @Test
    fun chinaHidesTheOtherLogins() {
        val activity = login()
        // Position 1 shows the other logins and position 0 hides them, once the selection has been
        // handled on the main looper.
        activity.binding.regionSpinner.setSelection(1)
        settle()
        assertEquals(View.VISIBLE, activity.binding.otherLogin.visibility)
        activity.binding.regionSpinner.setSelection(0)
        settle()
        assertEquals(View.GONE, activity.binding.otherLogin.visibility)
    }
}
