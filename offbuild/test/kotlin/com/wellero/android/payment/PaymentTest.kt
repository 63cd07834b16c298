package com.wellero.android.payment

import android.app.Activity
import android.os.Message
import app.subscription.SubscriptionHolder
import com.alipay.sdk.app.PayTask
import com.wellero.android.R
import com.wellero.android.model.Subscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import payment.PaymentResultHandler

// Draft (#12): runs once PaymentActivity compiles; goods and orders come from stubs/server.
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    @Test
    fun agreementGatesTheButton() {
        val activity = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        assertFalse(activity.binding.upgradeButton.isEnabled)
        activity.binding.privacyView.setChecked(true)
        assertTrue(activity.binding.upgradeButton.isEnabled)
    }

    @Test
    fun unpaidShowsMemoAndPaidReturnsIsPaySuccess() {
        val activity = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        val handler = PaymentResultHandler(activity)
        handler.handleMessage(Message().apply { what = activity.requestCode; obj = PayTask(activity).payV2("order", true) })
        assertEquals(null, SubscriptionHolder.subscription?.takeIf { it.isVip() })

        PayTask.answerPaidOnce()
        handler.handleMessage(Message().apply { what = activity.requestCode; obj = PayTask(activity).payV2("order", true) })
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("is_pay_success", false))
    }

    @Test
    fun educationDiscountPicksItsText() {
        SubscriptionHolder.subscription = Subscription("free", true, null, emptyList())
        val activity = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.education_discount_applied), activity.binding.educationDiscount.text)
    }
}
