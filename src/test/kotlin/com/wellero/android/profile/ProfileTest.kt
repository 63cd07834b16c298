/*
 * Exercises the profile screen and everything reached from it, starting from the main screen's
 * toolbar profile action. The header shows the server's user and each row starts its own activity.
 * Logout and account deletion clear the stored user and send the main screen to login. The
 * translation language round-trips through the picker, the preferences and the server settings.
 * The invite and PC-intro screens share through WeChat or copy the link. The profile helper keeps
 * the launched main activity in a field, because the logout and delete tests later feed results
 * back into it. WeChat counts as present only after weChatInstalled registers its package, so
 * tests that skip that call see it missing.
 */
package com.wellero.android.profile

import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.account.AccountSheetFragment
import app.share.SettingsFragment
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.StubBackend.open
import com.wellero.android.StubBackend.returnResult
import com.wellero.android.StubBackend.server
import com.wellero.android.StubBackend.settle
import com.wellero.android.login.LoginActivity
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Language
import com.wellero.android.model.UserSettings
import io.sentry.hints.ApiRepository
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Referral

// From the program's start: the main screen's profile item opens the profile.
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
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
     * Set by profile() and read after a flow ends, when returnResult hands the finished profile's
     * result back to it. It is lateinit, so reading it before profile() runs throws.
     */
    private lateinit var main: MainActivity

    /**
     * When a name is given, it is written to the server's user record before launch, together with
     * an avatar URL pointing at the server's poster file, so the header has both a name and an
     * image to load. settle() lets the refresh finish before the caller asserts.
     */
    private fun profile(phone: String, name: String? = null): ProfileActivity {
        val user = StubBackend.signInDone(phone)
        name?.let { server.users[user.userId]!!.apply { displayName = it; avatar_url = server.baseUrl() + "files/referral/poster.png" } }
        main = StubBackend.launch()
        main.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_profile, 0)
        return open(main, ProfileActivity::class.java).also { settle() }
    }

    /**
     * The sheet is found by its fragment tag after the click settles; requireView throws if its
     * view has not been created yet.
     */
    private fun accountSheet(profile: ProfileActivity): View {
        profile.findViewById<View>(R.id.account).performClick()
        settle()
        return (profile.supportFragmentManager.findFragmentByTag(AccountSheetFragment.TAG) as AccountSheetFragment).requireView()
    }

    /**
     * Settings can only be reached through the account sheet, so the sheet is opened first.
     */
    private fun settings(profile: ProfileActivity): SettingActivity {
        accountSheet(profile).findViewById<View>(R.id.settings).performClick()
        return open(profile, SettingActivity::class.java)
    }

    /**
     * Registers only the package name with the shadow package manager; no WeChat activity is
     * added.
     */
    private fun weChatInstalled(activity: android.app.Activity) =
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    @Test
    fun profileShowsTheRefreshedUserAndOpensEachEntry() {
        val activity = profile("13900000070", name = "Ada Lovelace")
        assertEquals("Ada Lovelace", activity.findViewById<TextView>(R.id.user_name).text)
        assertEquals(activity.getString(R.string.not_vip_member), activity.findViewById<TextView>(R.id.vip_state).text)
        // The avatar loads in the background, so the test waits for the drawable instead of
        // reading it at once.
        settle { activity.findViewById<ImageView>(R.id.avatar).drawable != null }
        assertNotNull(activity.findViewById<ImageView>(R.id.avatar).drawable)

        // Each click is checked through nextStartedActivity, which also removes that intent from
        // the queue, so every iteration sees only its own start. Guide, about and privacy all open
        // the same web screen.
        mapOf(R.id.user_info to UserInfoActivity::class.java, R.id.free_vip to FreeVipActivity::class.java,
            R.id.pc_intro to PCIntroActivity::class.java, R.id.contact_us to ContactUsActivity::class.java,
            R.id.guide to WebViewActivity::class.java, R.id.about to WebViewActivity::class.java,
            R.id.privacy to WebViewActivity::class.java).forEach { (entry, screen) ->
            activity.findViewById<View>(entry).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
        // Privacy is clicked again and actually opened, to check that the loaded URL carries the
        // zh language parameter.
        activity.findViewById<View>(R.id.privacy).performClick()
        val page = open(activity, WebViewActivity::class.java).findViewById<WebView>(R.id.web_view)
        assertEquals("https://www.scholar.example/privacy/android?lang=zh", shadowOf(page).lastLoadedUrl)
        // Opening the account sheet at the end only checks that it appears.
        accountSheet(activity)
    }

    @Test
    fun logoutClearsTheUserAndTheMainScreenAsksForLogin() {
        val activity = profile("13900000071")
        // The token is read before logout, so the test can check that the server revoked exactly
        // this token.
        val token = AppUtils.getUser(null)!!.token
        accountSheet(activity).findViewById<View>(R.id.logout).performClick()
        // Logout finishes the profile screen; waiting on isFinishing keeps the server and local
        // checks after it.
        settle { activity.isFinishing }
        assertTrue(token in server.revokedTokens)
        assertNull(AppUtils.getUser(null))

        // Delivering the profile's result to the kept main activity is what makes it start the
        // login screen.
        returnResult(main, activity)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun deletingTheAccountAsksFirstThenLogsOut() {
        val activity = profile("13900000072")
        val userId = AppUtils.getUser(null)!!.userId
        val setting = settings(activity)
        // the network fails first: said, and the screen stays
        server.unreachable = "v1/account/delete_user_api_v2_account_user__delete/"
        setting.findViewById<View>(R.id.delete_account).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The failure shows up only as a toast, so the test waits on the toast rather than on the
        // activity.
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(setting.getString(R.string.deleteAccount_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(setting.isFinishing)

        server.unreachable = null
        setting.findViewById<View>(R.id.delete_account).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { setting.isFinishing }
        // On success, settings finishes with a delete_account extra set to true in its result, and
        // the server no longer holds the user.
        assertTrue(shadowOf(setting).resultIntent.getBooleanExtra("delete_account", false))
        assertFalse(server.users.containsKey(userId))

        // The result travels up in two hops: settings to profile, which finishes and clears the
        // stored user, then profile to main, which starts login.
        returnResult(activity, setting)
        assertTrue(activity.isFinishing)
        assertNull(AppUtils.getUser(null))
        returnResult(main, activity)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun theTranslationLanguageIsPickedWithSearchStoredAndSent() {
        val setting = settings(profile("13900000073"))
        // The preference is looked up by key inside the settings fragment, so its click and its
        // later summary can be checked directly.
        val preferences = setting.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
        val preference = preferences.findPreference<Preference>("translate_language")!!
        preference.performClick()
        val picker = open(setting, LanguageSelectionActivity::class.java)
        // The language list fills in the background; searching before it has items would filter an
        // empty list.
        settle { picker.adapter.itemCount > 0 }
        // Searching for 'deu' leaves exactly one row, which is then clicked as the choice.
        picker.findViewById<EditText>(R.id.search_input).setText("deu")
        settle()
        val list = picker.findViewById<RecyclerView>(R.id.language_list)
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()

        // The picker's result goes back to settings. Settings then shows the language name as the
        // summary, stores the Language object under translate_language, and sends the code to the
        // server settings, which are read back here through a new ApiRepository call.
        returnResult(setting, picker)
        settle()
        assertEquals("Deutsch", preference.summary)
        assertEquals("de", (AppUtils.loadObject(Language::class.java, "translate_language") as Language).code)
        assertEquals("de", runBlocking { ApiRepository(3).getUserSettings().getOrThrow() as UserSettings }.google_translator_language)
    }

    @Test
    fun invitingFriendsSharesThePosterWithItsQrCodeToWeChat() {
        AppUtils.setStringPref(null, "ui_language", "zh-CN")
        val activity = profile("13900000074")
        // Installed before FreeVip opens, so that screen finds WeChat when it starts.
        weChatInstalled(activity)
        activity.findViewById<View>(R.id.free_vip).performClick()
        val freeVip = open(activity, FreeVipActivity::class.java)
        freeVip.findViewById<View>(R.id.invite_friends).performClick()
        // The share is prepared in the background, so the test waits until an activity start is
        // queued and then takes it.
        settle { shadowOf(freeVip).peekNextStartedActivity() != null }

        val request = shadowOf(freeVip).nextStartedActivity
        // The intent targets the WeChat package, and its extras, decoded through the SDK's own Req
        // constructor, give a chat-session share.
        assertEquals("com.tencent.mm", request.component?.packageName)
        assertEquals(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req(request.extras).scene)
        // the QR code of the share URL is drawn on the poster at the template's place
        val poster = BitmapFactory.decodeFile(File(freeVip.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png").path)
        // Corner checks on the drawn code: (100,260) is black, while (99,259) just outside that
        // corner and (201,361) past the opposite side still have the poster colour.
        assertEquals(Referral.POSTER_RGB, poster.getPixel(99, 259))
        assertEquals(Color.BLACK, poster.getPixel(100, 260))
        assertEquals(Referral.POSTER_RGB, poster.getPixel(201, 361))
        // Copies all pixels of a 300 by 400 poster with a row stride of 300, which is the size the
        // rest of the check assumes.
        val pixels = IntArray(300 * 400).also { poster.getPixels(it, 0, 300, 0, 0, 300, 400) }
        // read at its place alone: the whole poster's scan misses a few codes in a thousand
        val qr = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(300, 400, pixels).crop(90, 250, 120, 120))),
            mapOf(DecodeHintType.PURE_BARCODE to true))
        // The decoded text is the invite URL ending in the signed-in user's id.
        assertEquals("https://www.scholar.example/invite/" + AppUtils.getUser(null)!!.userId, qr.text)
    }

    @Test
    fun withoutWeChatTheLinkIsCopied() {
        val activity = profile("13900000075")
        activity.findViewById<View>(R.id.free_vip).performClick()
        val freeVip = open(activity, FreeVipActivity::class.java)
        // WeChat is not installed here, so the invite button is gone and copying the link is the
        // way left to share.
        assertEquals(View.GONE, freeVip.findViewById<View>(R.id.invite_friends).visibility)
        freeVip.findViewById<View>(R.id.copy_link).performClick()
        val clipboard = freeVip.getSystemService(ClipboardManager::class.java)
        // Waits because the clipboard may be written after the click returns.
        settle { clipboard.hasPrimaryClip() }
        assertEquals("https://www.scholar.example/invite/" + AppUtils.getUser(null)!!.userId, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun pcIntroShowsItsPagesOpensTheOfficeLinkAndSharesIt() {
        val activity = profile("13900000076")
        weChatInstalled(activity)
        activity.findViewById<View>(R.id.pc_intro).performClick()
        val intro = open(activity, PCIntroActivity::class.java)
        assertEquals(3, intro.findViewById<ViewPager2>(R.id.intro_pager).adapter!!.itemCount)

        // The office link starts an ACTION_VIEW intent whose data is the office_url string
        // resource.
        intro.findViewById<View>(R.id.office_link).performClick()
        val office = shadowOf(intro).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, office.action)
        assertEquals(intro.getString(R.string.office_url), office.dataString)

        intro.findViewById<View>(R.id.share_link).performClick()
        // With WeChat installed, the share link starts an activity in its package.
        assertEquals("com.tencent.mm", shadowOf(intro).nextStartedActivity.component?.packageName)
    }
}
