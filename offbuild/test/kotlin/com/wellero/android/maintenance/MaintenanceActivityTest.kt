package com.wellero.android.maintenance

import android.content.Intent
import com.wellero.android.R
import com.wellero.android.model.Maintenance
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// #14 job 4: the end of the maintenance window is shown in Beijing time.
@RunWith(RobolectricTestRunner::class)
class MaintenanceActivityTest {
    @Test
    fun endTimeInBeijingTime() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity::class.java)
            .putExtra("maintenance", Maintenance("2026-01-01T00:00:00Z", "2026-01-01T12:00:00Z"))
        val activity = Robolectric.buildActivity(MaintenanceActivity::class.java, intent).setup().get()
        val text = activity.binding.endTime.text.toString()
        assertTrue(text, text.contains("2026-01-01 20:00:00"))
        assertTrue(text.contains(activity.getString(R.string.beijing_time)))
    }
}
