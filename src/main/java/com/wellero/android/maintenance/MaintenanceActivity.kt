/*
 * Displays the maintenance screen from a Maintenance object passed in the launching intent.
 * onCreate inflates the view binding first, then converts the object's end timestamp to Shanghai
 * local time and shows it in bold between two localized strings. It also builds a contact line
 * whose trailing text carries a LinkSpan, attaches an ActionClickListener to the refresh button,
 * and observes the view model's userResult through a FunctionObserver tied to the activity's
 * lifecycle.
 */
package com.wellero.android.maintenance

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.backnav.ActionClickListener
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.databinding.ActivityMaintenanceBinding
import com.wellero.android.model.Maintenance
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import app.task.LinkSpan
import app.viewmodel.StateHolderViewModel

class MaintenanceActivity : BaseActivity() {

    lateinit var maintenceViewModel: StateHolderViewModel
    lateinit var binding: ActivityMaintenanceBinding

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maintenceViewModel = ViewModelProvider(this)[StateHolderViewModel::class]
        binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The typed getParcelableExtra overload exists only from API 33, and both branches yield
        // null when the extra is absent.
        val maintenance = if (Build.VERSION.SDK_INT < 33) {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Maintenance>("maintenance")
        } else {
            intent.getParcelableExtra("maintenance", Maintenance::class.java)
        }

        val endUtcString = maintenance?.end
        // This text stays as shown when the end value is null, empty or cannot be parsed.
        var formattedBjtString = "0000-00-00 00:00:00"

        // Show the end time converted to Beijing time
        if (!endUtcString.isNullOrEmpty()) {
            val apiFormatter = DateTimeFormatter.ISO_DATE_TIME
            val outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val bjtZoneId: ZoneId = try {
                ZoneId.of("Asia/Shanghai")
            } catch (e: Exception) {
                Log.e("IxriDex", "无效的时区 ID：" + "Asia/Shanghai")
                ZoneId.of("Asia/Shanghai")
            }
            try {
                // ISO_DATE_TIME input must carry an offset or zone to form a ZonedDateTime, and an
                // end of T16:00:00Z is shifted eight hours to 00:00:00 on the following day.
                val zonedDateTime = ZonedDateTime.parse(endUtcString, apiFormatter)
                formattedBjtString =
                    zonedDateTime.withZoneSameInstant(bjtZoneId).format(outputFormatter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // append translatable strings and add styles
        val endText = SpannableStringBuilder()
        endText.append("${getString(R.string.maintenance_message3)} ")
        // Only the text between start and end is bold, and the exclusive bounds keep the appended
        // suffix plain.
        val start = endText.length
        endText.append(formattedBjtString)
        val end = endText.length
        endText.append(" (${getString(R.string.beijing_time)})")

        endText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.endTime.text = endText

        val contactUsText = SpannableStringBuilder().apply {
            append("${getString(R.string.maintenance_message4)} ")
            val start = length
            append(getString(R.string.contact_us))
            val end = length
            setSpan(
                LinkSpan(this@MaintenanceActivity, 3),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.contactUs.setText(contactUsText)
        // Without this movement method the TextView does not pass taps to clickable spans in its
        // text.
        binding.contactUs.movementMethod = LinkMovementMethod.getInstance()

        binding.refreshButton.setOnClickListener(ActionClickListener(20, this))

        // Observation stops automatically once the activity's lifecycle is destroyed.
        maintenceViewModel.userResult.observe(
            this,
            FunctionObserver(ResultCallbackDispatcher(17, this), 7)
        )
    }
}
