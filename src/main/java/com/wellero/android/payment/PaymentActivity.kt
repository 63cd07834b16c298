/*
 * Runs an Alipay upgrade purchase screen on top of StateViewModel's LiveData. The upgrade button
 * posts REQUEST_INFO, which the requests observer routes to alipayInfo, where ActionClickListener
 * kind 21 creates the order. REQUEST_ALIPAY then pays the order string from a successful
 * purchaseResult on a worker thread and hands the result back through the main-looper handler.
 * Status updates and QUERY/EXIT requests drive a single dialog kept in dialogHelper.
 */
package com.wellero.android.payment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import app.backnav.ActionClickListener
import app.result.Success

import com.alipay.sdk.app.PayTask
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.databinding.ActivityPaymentBinding
import com.wellero.android.model.PurchaseGoodsResponse

import loading.Holder

import payment.PaymentResultHandler
import payment.PaymentUiCallback

import app.purchase.StateViewModel
import app.purchase.loadPayInfo

import app.subscription.SubscriptionHolder

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PaymentActivity : BaseActivity() {
  lateinit var binding: ActivityPaymentBinding
  /**
   * Sent as the what of the payment-result Message built in alipay.
   */
  val requestCode = 1

  /**
   * Bound to the main looper, so a result posted from the payment thread reaches
   * PaymentResultHandler on the UI thread.
   */
  val handler = Handler(Looper.getMainLooper(), PaymentResultHandler(this))

 companion object{
    const val DEFAULT_STATE = 0
  }

  lateinit var paymentViewModel: StateViewModel

  /**
   * The one dialog loadDialogHelper keeps open; it is replaced on each call.
   */
  var dialogHelper: Holder ?= null
  // The wait while an order is created (ActionClickListener kind 21)
  var loadingDialog: Holder? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    paymentViewModel = ViewModelProvider(this)[StateViewModel::class.java]
    binding = ActivityPaymentBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupToolbar(binding.toolbar)

    // A null subscription or a null flag fails the == true test and shows the not-applied text.
    binding.educationDiscount.text =
      if(SubscriptionHolder.subscription?.has_edu_discount == true)
        getString(R.string.education_discount_applied)
      else getString(R.string.education_discount_not_applied)

    binding.upgradeButton.setOnClickListener {
      runBlocking {
        // Goes through the requests observer below, which calls alipayInfo.
        paymentViewModel.requests.setValue(StateViewModel.Requests.REQUEST_INFO)
      }
    }

    val htmlAgreement = getString(R.string.vip_agreement)
    binding.privacyView.apply {
      setAgreement(htmlAgreement, link = "https://www.app.example/privacy/vip")
      // The upgrade button's enabled state follows the agreement checkbox on each change.
      setOnCheckChangedListener { isChecked ->
        this@PaymentActivity.binding.upgradeButton.isEnabled = isChecked
      }
    }

    // Runs in viewModelScope, so the load is cancelled when the view model is cleared.
    paymentViewModel.viewModelScope.launch {
      paymentViewModel.loadPayInfo()
    }

    paymentViewModel.requests.observe(this) { request ->
      when (request) {
        // Needs a Success purchaseResult carrying a pay_order_string; if the result is not
        // Success, or the order string is null, this throws.
        StateViewModel.Requests.REQUEST_ALIPAY -> alipay(
          ((paymentViewModel.purchaseResult.value as? Success<*>)?.value as PurchaseGoodsResponse?)?.pay_order_string
            ?: throw IllegalStateException("request without data"))

        StateViewModel.Requests.REQUEST_INFO -> alipayInfo()

        // QUERY opens the processing dialog and EXIT closes it without opening another.
        StateViewModel.Requests.REQUEST_QUERY -> loadDialogHelper(R.string.processing)
        StateViewModel.Requests.REQUEST_EXIT -> loadDialogHelper(null)
        // alipayInfo and alipay reset requests to NOTHING, so the button's progress stops as each
        // of them starts.
        StateViewModel.Requests.NOTHING -> binding.upgradeButton.hideProgressBar()
        StateViewModel.Requests.REQUEST_RESUME -> binding.upgradeButton.hideProgressBar()
        StateViewModel.Requests.DEMAND_INFO -> alipayInfo()
        null -> {}
      }
    }

    // Each emission builds a new PaymentUiCallback that differs only in its second argument.
    paymentViewModel.goods.observe(this) { PaymentUiCallback(this, 0).invoke(it) }
    paymentViewModel.purchaseResult.observe(this) { PaymentUiCallback(this, 1).invoke(it) }

    paymentViewModel.statusLiveData.observe(this) {
      val (status, message) = it
      when (status) {
        StateViewModel.Status.INIT -> loadDialogHelper(R.string.processing)
        StateViewModel.Status.SUCCESS -> loadDialogHelper(null)
        // The string is picked only by whether message is null; null is passed as the appended
        // text.
        StateViewModel.Status.ERROR -> loadDialogHelper(if (message == null) R.string.network_err_msg
        else R.string.network_err_msg_header, null)
      }
    }


  }

  /**
   * Resets requests first, so a re-delivered request does not start a second order.
   */
  private fun alipayInfo() {
    paymentViewModel.requests.setValue(StateViewModel.Requests.NOTHING)
    if (alipayNotInstalled(this))
      binding.upgradeButton.hideProgressBar("Alipay not installed")
    else
      // The order for the offered goods is created by the purchase click (kind 21).
      ActionClickListener(21, this).onClick(binding.upgradeButton)

  }

  /**
   * Dismisses any open dialog first, so at most one is shown, and null leaves none. With msg
   * "timeout", the text is the resource string plus " timeout".
   */
  private fun loadDialogHelper(@StringRes resId: Int?, msg: String? = null) {
    dialogHelper?.dismiss()
    dialogHelper = if (resId == null) null
    else {
      Holder(this).also { it.show(getString(resId) + (msg?.let { " $it" } ?: "")) }
    }
  }

  /**
   * Takes the signed order string that is handed to Alipay.
   */
  private fun alipay(orderParam: String) {
    // Paid once: a re-attached observer must not pay the same order again.
    paymentViewModel.requests.setValue(StateViewModel.Requests.NOTHING)
    val payRunnable = Runnable {
      val alipay = PayTask(this)
      // payV2 blocks until the payment flow ends, which is why it runs inside the Runnable and not
      // on the main thread.
      val result: Map<String, String> = alipay.payV2(orderParam, true)
      // The raw result map travels as obj and is read back by the handler.
      val msg = Message().apply {
        what = requestCode
        obj = result
      }
      handler.sendMessage(msg)
    }

    // 必须异步调用
    Thread(payRunnable).start()
  }
}
