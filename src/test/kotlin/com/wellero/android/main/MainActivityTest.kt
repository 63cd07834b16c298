package com.wellero.android.main

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.biblio.BiblioListFragment
import app.biblio.TagListFragment
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.FirebaseApp
import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.StubBackend.launch
import com.wellero.android.StubBackend.server
import com.wellero.android.login.LoginActivity
import com.wellero.android.model.Language
import com.wellero.android.question.ProfileQuestionActivity
import io.sentry.Sentry
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

// The main screen opening and its start-up routing, from the program's start.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    private fun started(activity: MainActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun mainScreenOpensInTheStoredLanguageAndAsksForLogin() {
        AppUtils.setStringPref(null, "ui_language", "zh-CN")
        val activity = launch()
        assertEquals(Locale.SIMPLIFIED_CHINESE, activity.resources.configuration.locales[0])
        val menu = activity.findViewById<MaterialToolbar>(R.id.toolbar).menu
        assertNotNull(menu.findItem(R.id.action_search))
        assertNotNull(menu.findItem(R.id.action_profile))
        // no user stored: the user request answers 401
        assertEquals(LoginActivity::class.java.name, started(activity))
    }

    @Test
    fun signedInUserGetsTheLibraryAndBackClosesTheDrawer() {
        // the user comes from the server with the stored token in the request's headers
        server.users[StubBackend.signInDone("13900000040").userId]!!.displayName = "Read Back"
        val activity = launch()
        StubBackend.settle { AppUtils.getUser(null)!!.displayName == "Read Back" && activity.supportActionBar!!.title == "My Library" && ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Read Back", AppUtils.getUser(null)!!.displayName)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.left_drawer) is TagListFragment)
        assertEquals("My Library", activity.supportActionBar!!.title)

        // a user in China is asked once to translate into Chinese
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.change_translate_language_to_chinese), shadowOf(prompt).message)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubBackend.settle()
        assertEquals("zh-CN", (AppUtils.loadObject(Language::class.java, "translate_language") as Language).code)

        // crash reporting is set up and off (no DSN); analytics from the settings, not collecting
        assertNotNull(activity.pendingState)
        assertFalse(Sentry.isEnabled())
        assertEquals("wellero-local", FirebaseApp.getInstance().options.projectId)

        // the toolbar's drawer toggle opens the drawer, back closes it
        val drawer = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        slide(drawer)
        assertTrue(drawer.isOpen)
        activity.onBackPressedDispatcher.onBackPressed()
        slide(drawer)
        assertFalse(drawer.isOpen)
        assertFalse(activity.isFinishing)
    }

    // the drawer slides over the next frames (computeScroll runs when a frame is drawn)
    private fun slide(drawer: DrawerLayout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun routingBranches() {
        // a new user in China whose profile form is not done gets the questionnaire
        StubBackend.signIn("13900000041")
        assertEquals(ProfileQuestionActivity::class.java.name, started(launch()))

        // a token that the server no longer takes: 401, login
        server.revokedTokens.add(AppUtils.getUser(null)!!.token)
        assertEquals(LoginActivity::class.java.name, started(launch()))

        // a newer version in the update JSON: the update prompt
        StubBackend.signInDone("13900000042")
        server.latestVersion = "99.0.0"
        launch()
        StubBackend.settle { ShadowDialog.getShownDialogs().any { it is MaterialDialog } }
        server.latestVersion = "1.0.0"
        // (the user's country may bring a prompt of its own beside it)
        val update = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().single()
        val title = update.view.titleLayout.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title)
        assertEquals(update.context.getString(R.string.update_title), title.text.toString())
        // (a maintenance window: MaintenanceActivityTest)
    }
}
