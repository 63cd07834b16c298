package com.alipay

import app.subscription.SubscriptionHolder
import com.alipay.sdk.app.PayTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayTaskStandInTest {
    // The stand-in answers unpaid; only a test's own call makes the next answer paid, once. It
    // gives no VIP either way: that comes from the server's subscription.
    @Test
    fun answersUnpaidUnlessATestSaysPaid() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        assertNotEquals("9000", PayTask(activity).payV2("order", true)["resultStatus"])
        PayTask.answerPaidOnce()
        assertEquals("9000", PayTask(activity).payV2("order", true)["resultStatus"])
        assertNotEquals("9000", PayTask(activity).payV2("order", true)["resultStatus"])
        assertEquals(null, SubscriptionHolder.subscription)
    }
}
