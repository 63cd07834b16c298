package com.wellero.android.maintenance

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.model.Maintenance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// #14 job 4: the end of the window in Beijing time; refresh: 401 asks for login, a user closes it.
@RunWith(RobolectricTestRunner::class)
class MaintenanceActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    private fun open(): MaintenanceActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity::class.java)
            .putExtra("maintenance", Maintenance("2026-01-01T00:00:00Z", "2026-01-01T12:00:00Z"))
        return Robolectric.buildActivity(MaintenanceActivity::class.java, intent).setup().get()
    }

    private fun refresh(activity: MaintenanceActivity) {
        activity.binding.refreshButton.performClick()
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun endTimeInBeijingTime() {
        val activity = open()
        val text = activity.binding.endTime.text.toString()
        assertTrue(text, text.contains("2026-01-01 20:00:00"))
        assertTrue(text.contains(activity.getString(R.string.beijing_time)))
    }

    @Test
    fun refreshBranches() {
        val signedOut = open()
        refresh(signedOut)
        assertTrue(signedOut.isFinishing)
        assertEquals(true, shadowOf(signedOut).resultIntent.getBooleanExtra("isNeedLogin", false))

        StubBackend.signIn("13900000030")
        val signedIn = open()
        refresh(signedIn)
        assertEquals(Activity.RESULT_OK, shadowOf(signedIn).resultCode)
        assertEquals(false, shadowOf(signedIn).resultIntent.getBooleanExtra("isNeedLogin", true))
    }
}
