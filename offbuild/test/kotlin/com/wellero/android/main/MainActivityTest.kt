package com.wellero.android.main

import android.os.Looper
import app.biblio.BiblioListFragment
import app.main.callbacks.MainResultHandler
import app.result.Success
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.login.LoginActivity
import com.wellero.android.maintenance.MaintenanceActivity
import com.wellero.android.model.Maintenance
import com.wellero.android.model.UpdateInfo
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// #2 job 2 (the main screen opens) and #5 job 1 (start-up routing), from the program's start.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the start-up requests answer on network threads
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return activity
    }

    @Test
    fun mainScreenOpensWithToolbarAndMenu() {
        val activity = launch()
        assertNotNull(activity.findViewById(R.id.left_drawer))
        assertNotNull(activity.supportActionBar)
        val menu = shadowOf(activity).optionsMenu
        assertNotNull(menu.findItem(R.id.action_search))
        assertNotNull(menu.findItem(R.id.action_profile))
    }

    @Test
    fun withoutUserLoginOpens() {
        val activity = launch()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun signedInUserGetsTheLibrary() {
        val user = StubBackend.signIn("13900000010")
        // a new user in China with the profile form not done gets the questionnaire instead
        StubBackend.server.users[user.userId]!!.profile_form_completed = true
        val activity = launch()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_content) is BiblioListFragment)
        assertNotNull(activity.supportFragmentManager.findFragmentById(R.id.left_drawer))
    }

    @Test
    fun maintenanceWindowOpensMaintenanceAndNewerVersionPrompts() {
        val activity = launch()
        shadowOf(activity).clearNextStartedActivities()
        val now = Instant.now()
        MainResultHandler(activity, 1).invoke(Success(Maintenance(now.minusSeconds(60).toString(), now.plusSeconds(3600).toString())))
        assertEquals(MaintenanceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        MainResultHandler(activity, 6).invoke(Success(UpdateInfo("99.0.0", false, false, "")))
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
