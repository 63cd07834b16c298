/*
 * Covers three screens: the questionnaire that the main screen opens for a user signed in with
 * signIn, the success page reached from contact us, and the feedback web page. A WebView shadow,
 * installed for the whole class through @Config, records the last POST so the feedback test can
 * check its URL and form body. The pick helper drives the debounced suggestion fields by advancing
 * the main looper and then choosing a row by index. The questionnaire test first checks that
 * submit is refused with one hint per missing choice, in order, and then that the saved profile
 * and the completed flag reach both the server and the stored user.
 */
package com.wellero.android.question

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.backnav.ErrorLoggingWebViewClient
import app.biblio.BiblioListFragment
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.customView.DebouncedAutoCompleteTextView
import com.wellero.android.model.CommitProfileRequest
import com.wellero.android.StubBackend.open
import com.wellero.android.StubBackend.server
import com.wellero.android.StubBackend.settle
import com.wellero.android.profile.ContactUsActivity
import com.wellero.android.profile.FeedbackActivity
import com.wellero.android.profile.ProfileActivity
import java.net.URLEncoder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import stubserver.Accounts

// From the program's start: the questionnaire that a new user in China gets, and the
// success page and feedback behind profile -> contact us. (Job 4: MaintenanceActivityTest.)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProfileQuestionTest.PostingWebView::class])
class ProfileQuestionTest {
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    // Robolectric's WebView keeps no POST: this one keeps the last (url, body).
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        /**
         * Holds only the most recent post, since each call overwrites the pair; it stays null
         * until postUrl runs.
         */
        var posted: Pair<String, String>? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            // The body bytes are decoded with the platform's default charset.
            posted = url to String(postData)
        }
    }

    // typing asks for suggestions once the typing pauses; one of them is picked
    private fun pick(field: DebouncedAutoCompleteTextView, typed: String, index: Int): String {
        field.setText(typed)
        // Advancing the main looper by 600 ms lets any request the field delayed after typing run;
        // settle then waits until the suggestions adapter exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        settle { field.adapter != null }
        // listSelection picks the row by index, and performCompletion writes that row's text into
        // the field, which is then returned.
        field.listSelection = index
        field.performCompletion()
        return field.text.toString()
    }

    @Test
    fun questionnaireSuggestsChecksItsChoicesAndSubmits() {
        // Here the user is signed in with signIn rather than the signInDone used elsewhere, and
        // the questionnaire is taken from what the launched main screen starts.
        val user = StubBackend.signIn("13900000080")
        val main = StubBackend.launch()
        val activity = open(main, ProfileQuestionActivity::class.java)

        // Index 1 picks the second suggestion for each typed prefix.
        assertEquals("Computational Biology", pick(activity.binding.researchAutoComplete, "comp", 1))
        assertEquals("Peking University", pick(activity.binding.institutionAutoComplete, "univ", 1))

        // With no spinner chosen, submit is refused with the identity hint first; once identity is
        // set, the source hint follows, so the checks run in that order.
        activity.binding.submitButton.performClick()
        assertEquals(activity.getString(R.string.professional_identity_hint), ShadowToast.getTextOfLatestToast())
        // (Robolectric's one-argument setSelection tells the listener no view)
        activity.binding.professionalIdentity.setSelection(2, false)
        // settle lets the selection's listener take effect before the next submit.
        settle()
        activity.binding.submitButton.performClick()
        assertEquals(activity.getString(R.string.information_source_hint), ShadowToast.getTextOfLatestToast())
        activity.binding.informationSource.setSelection(1, false)
        settle()
        activity.binding.submitButton.performClick()
        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The server must hold this request field for field in constructor order, including the
        // codes 2 and 10 that come from the spinner picks.
        assertEquals(CommitProfileRequest(2, "Computational Biology", 10, "Peking University", true), Accounts.profiles[user.userId])
        assertTrue(AppUtils.getUser(null)!!.profile_form_completed)

        // back on the main screen the library opens
        StubBackend.returnResult(main, activity)
        // Once the result reaches main, the library fragment replaces the main content in the
        // background, so the test waits for it.
        settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment)
    }

    @Test
    fun skippingMarksTheFormDoneToo() {
        val user = StubBackend.signIn("13900000081")
        val activity = open(StubBackend.launch(), ProfileQuestionActivity::class.java)
        activity.binding.skipButton.performClick()
        settle { activity.isFinishing }
        // Checked on the server's user record, not on the locally stored user.
        assertTrue(server.users[user.userId]!!.profile_form_completed)
    }

    /**
     * Follows the same path a user takes: toolbar profile action, then the profile screen's
     * contact us row.
     */
    private fun contactUs(phone: String): ContactUsActivity {
        StubBackend.signInDone(phone)
        val main = StubBackend.launch()
        main.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_profile, 0)
        val profile = open(main, ProfileActivity::class.java)
        profile.findViewById<View>(R.id.contact_us).performClick()
        return open(profile, ContactUsActivity::class.java)
    }

    @Test
    fun successPageOpensWeChatOrElseJustCloses() {
        val contact = contactUs("13900000082")
        // Without WeChat installed, the success page's button reads as understood and only closes
        // the page.
        contact.findViewById<View>(R.id.wechat).performClick()
        val without = open(contact, ProfileSuccessActivity::class.java)
        assertEquals(without.getString(R.string.understood), without.binding.actionButton.text.toString())
        without.binding.actionButton.performClick()
        assertTrue(without.isFinishing)

        // The package is installed before the second click, so the next success page opens in its
        // WeChat form.
        shadowOf(contact.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        contact.findViewById<View>(R.id.wechat).performClick()
        val with = open(contact, ProfileSuccessActivity::class.java)
        assertEquals(with.getString(R.string.profile_success_tips), with.binding.tipsText.text.toString())
        with.binding.actionButton.performClick()
        // With WeChat present, the action button starts the WeChat LauncherUI activity.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(with).nextStartedActivity.component?.className)
    }

    @Test
    fun feedbackPostsTheUserToTheFeedbackPage() {
        val contact = contactUs("13900000083")
        contact.findViewById<View>(R.id.feedback).performClick()
        val feedback = open(contact, FeedbackActivity::class.java)
        val webView = feedback.binding.webView
        assertTrue(shadowOf(webView).webViewClient is ErrorLoggingWebViewClient)
        val user = AppUtils.getUser(null)!!
        // The PostingWebView shadow captured the POST made while the feedback screen opened.
        val (url, body) = (shadowOf(webView) as PostingWebView).posted!!
        assertEquals("https://support.qq.com/product/PRODUCT_ID", url)
        // The body is form encoded: it starts with the URL-encoded display name followed by the
        // avatar, and ends with the user id as openid. The body is also the failure message, so a
        // mismatch shows what was actually sent.
        assertTrue(body, body.startsWith("nickname=${URLEncoder.encode(user.displayName, "UTF-8")}&avatar=") && body.endsWith("&openid=${user.userId}"))
    }
}
