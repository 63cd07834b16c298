package com.wellero.android.maintenance

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.biblio.BiblioListFragment
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.StubBackend.open
import com.wellero.android.StubBackend.returnResult
import com.wellero.android.StubBackend.server
import com.wellero.android.StubBackend.settle
import com.wellero.android.login.LoginActivity
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Maintenance
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// From the program's start: in a maintenance window the main screen opens the
// maintenance screen; refresh asks the server again.
@RunWith(RobolectricTestRunner::class)
class MaintenanceActivityTest {
    /**
     * Waits out the app's requests after each test so their answers cannot reach the next one.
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
     * Set by maintenance() and used by returnResult.
     */
    private lateinit var main: MainActivity

    private fun maintenance(): MaintenanceActivity {
        // The start is 60 s ago and the end far off, so the current time falls inside the window.
        server.maintenance = Maintenance(Instant.now().minusSeconds(60).toString(), "2099-01-01T12:00:00Z")
        main = StubBackend.launch()
        // Waits until the main screen has started its next activity, without taking it off the
        // queue.
        StubBackend.settle { shadowOf(main).peekNextStartedActivity() != null }
        return open(main, MaintenanceActivity::class.java)
    }

    private fun over() {
        // Both times are long past, so the window is over.
        server.maintenance = Maintenance("2000-01-01T00:00:00Z", "2000-01-01T01:00:00Z")
    }

    @After
    fun tearDown() = over()

    @Test
    fun showsTheEndInBeijingTimeAndClosesOnceTheServerIsBack() {
        StubBackend.signInDone("13900000030")
        val activity = maintenance()
        val end = activity.binding.endTime.text.toString()
        // The end, 12:00 UTC, is shown as 20:00 with the Beijing time label, which is UTC+8.
        assertTrue(end, end.contains("2099-01-01 20:00:00 (" + activity.getString(R.string.beijing_time)))
        val contact = activity.binding.contactUs.text as Spanned
        // The first link starts a view intent for the feedback page.
        contact.getSpans(0, contact.length, ClickableSpan::class.java)[0].onClick(activity.binding.contactUs)
        assertEquals("https://www.app-site.example/feedback?om=t", shadowOf(activity).nextStartedActivity.dataString)

        // still down: the server says so again
        activity.binding.refreshButton.performClick()
        // While the window is still open, refresh shows the maintenance alert and the screen
        // stays.
        settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(R.string.maintenance_alert_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        assertFalse(activity.isFinishing)

        over()
        // The server-side name change shows whether refresh loaded the user again.
        server.users[AppUtils.getUser(null)!!.userId]!!.displayName = "Back Again"
        activity.binding.refreshButton.performClick()
        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Back Again", AppUtils.getUser(null)!!.displayName)
        returnResult(main, activity)
        settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment)
    }

    @Test
    fun withoutAUserTheRefreshLeadsToLogin() {
        // No user is signed in here, unlike the test above.
        val activity = maintenance()
        over()
        activity.binding.refreshButton.performClick()
        settle { activity.isFinishing }
        // Without a user, the screen finishes with isNeedLogin set in its result.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("isNeedLogin", false))
        returnResult(main, activity)
        settle { shadowOf(main).peekNextStartedActivity() != null }
        // Handed that result, the main screen starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
