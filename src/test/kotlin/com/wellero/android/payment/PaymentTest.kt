/*
 * Drives the upgrade path through real screens under Robolectric: a user signed in on the stub
 * backend goes from the main screen to the profile, then user info, then the payment screen. The
 * tests check the price, the discount label, the agreement gate and the order that a payment
 * sends. The payment helper relies on the server started once for the class. Each test uses its
 * own phone number, so the signed-in user and any discount entry stay separate between tests.
 * Orders are read from the stub payment record, and the latest entry is taken as the one this test
 * made.
 */
package com.wellero.android.payment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.subscription.SubscriptionHolder
import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.StubBackend.open
import com.wellero.android.StubBackend.server
import com.wellero.android.StubBackend.settle
import com.wellero.android.profile.ProfileActivity
import com.wellero.android.profile.UserInfoActivity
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
import stubserver.Pay

// From the program's start: main screen -> profile -> user info -> payment.
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * Comes from StubBackend and is applied around every test, the same rule the other screen
     * tests use.
     */
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once per class, so every test's sign-in and launch talk to the same running
            // stub server.
            StubBackend.start()
        }

        // Alipay is on this device
        fun installAlipay(context: Context) {
            // Registers the package, its activity and a MAIN/LAUNCHER filter, so lookups through
            // the shadow package manager find the Alipay app as installed and launchable.
            val alipay = ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin")
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = alipay.packageName })
            shadowOf(context.packageManager).addActivityIfNotPresent(alipay)
            shadowOf(context.packageManager).addIntentFilterForActivity(alipay,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /**
     * Walks the screens in order, because each open(...) expects the previous activity to have
     * just started the next one. When edu is true, the user id is put on the server's discount
     * list before any screen is launched, so the payment screen sees it from its first load.
     */
    private fun payment(phone: String, edu: Boolean = false): PaymentActivity {
        val user = StubBackend.signInDone(phone)
        if (edu) server.eduDiscount.add(user.userId)
        val main = StubBackend.launch()
        // Done before the payment screen is reached, so the app is already present when payment
        // begins.
        installAlipay(main)

        main.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_profile, 0)
        val profile = open(main, ProfileActivity::class.java)
        profile.findViewById<View>(R.id.user_info).performClick()
        val info = open(profile, UserInfoActivity::class.java)
        info.findViewById<View>(R.id.upgrade).performClick()
        // Waits until the card view is visible, so no assertion reads the price or the button
        // state before the screen has finished loading.
        return open(info, PaymentActivity::class.java).also { settle { it.binding.cardView.visibility == View.VISIBLE } }
    }

    private fun pay(activity: PaymentActivity): AlertDialog {
        // The dialog returned is the latest one shown once the button is enabled again; in the
        // first test it carries the cancelled memo.
        activity.binding.upgradeButton.performClick()
        // the button waits, disabled, for Alipay's answer
        assertFalse(activity.binding.upgradeButton.isEnabled)
        // settle polls until the button is enabled again, which marks the end of the Alipay round
        // trip.
        settle { activity.binding.upgradeButton.isEnabled }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun theAgreementGatesTheOrderAndAnUnpaidOrderShowsItsMemo() {
        // A user with no discount sees the full price of 168 and the not-applied label, and the
        // button stays disabled until the agreement is ticked.
        val activity = payment("13900000060")
        assertEquals(activity.getString(R.string.price_string, "168"), activity.binding.priceText.text.toString())
        assertEquals(activity.getString(R.string.education_discount_not_applied), activity.binding.educationDiscount.text)
        assertFalse(activity.binding.upgradeButton.isEnabled)
        // Ticking the agreement checkbox is what enables the upgrade button.
        activity.binding.privacyView.binding.checkBox.performClick()
        assertTrue(activity.binding.upgradeButton.isEnabled)

        val memo = pay(activity)
        assertEquals("Payment cancelled", memo.findViewById<TextView>(android.R.id.message)!!.text)
        // The order's goods end with the annual VIP identifier. Because the order was left unpaid,
        // the held subscription stays non-VIP and the screen does not close.
        assertTrue(Pay.orders.values.last().endsWith("subscription.vip.annually"))
        assertFalse(SubscriptionHolder.subscription!!.isVip())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theEducationDiscountPicksItsGoods() {
        // Same path, but the user is on the education discount list, which turns the label to
        // applied and the price from 168 to 98.
        val activity = payment("13900000062", edu = true)
        assertEquals(activity.getString(R.string.education_discount_applied), activity.binding.educationDiscount.text)
        assertEquals(activity.getString(R.string.price_string, "98"), activity.binding.priceText.text.toString())
        activity.binding.privacyView.binding.checkBox.performClick()
        pay(activity)
        // The discount also changes the goods in the order sent, to the education annual VIP.
        assertTrue(Pay.orders.values.last().endsWith("subscription.edu_vip.annually"))
    }
}
