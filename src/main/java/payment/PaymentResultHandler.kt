/*
 * Handles the message that carries a payment result for PaymentActivity. Only messages whose what
 * equals the activity's request code are acted on. The message object is read as a string map into
 * a PayResult, and a status of "9000" counts as success: pay info is refreshed and a confirmation
 * dialog is shown that the user cannot cancel. Any other status shows the memo, if there is one,
 * in a plain dialog.
 */
package payment

import android.os.Handler
import android.os.Message
import app.backnav.DialogClickHandler
import androidx.appcompat.app.AlertDialog
import app.purchase.refreshPayInfo
import com.wellero.android.R
import com.wellero.android.model.PayResult
import com.wellero.android.payment.PaymentActivity

/**
 * This suppression covers the cast of msg.obj to a string map, whose type arguments cannot be
 * checked at run time.
 */
@Suppress("UNCHECKED_CAST")
class PaymentResultHandler(val activity: PaymentActivity) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == activity.requestCode) {
            // The button is re-enabled before the status is looked at, so the user can press it
            // again whatever the outcome. PaymentUiCallback leaves it disabled after a successful
            // order so that this handler can do it.
            activity.binding.upgradeButton.isEnabled = true
            // The safe cast yields null when obj is not a Map, and PayResult is then built from
            // null.
            val payResult = PayResult(msg.obj as? Map<String, String>)
            val resultInfo = payResult.result
            val resultStatus = payResult.resultStatus
            when {
                resultStatus == "9000" -> {
                    // 支付成功
                    activity.paymentViewModel.refreshPayInfo()

                    AlertDialog.Builder(activity).apply {
                        setCancelable(false)
                        setMessage(activity.getString(R.string.payment_success))
                        // The OK click on the success dialog is routed to DialogClickHandler with
                        // the activity and the code 2.
                        setPositiveButton(R.string.ok, DialogClickHandler(activity, 2))
                    }.create().show()
                }
                else -> {
                    val errorMsg = payResult.memo
                    // When the result carries no memo, a failed payment shows nothing.
                    if (errorMsg != null) {
                        AlertDialog.Builder(activity).apply {
                            setCancelable(false)
                            setMessage(errorMsg)
                            // The button closes the dialog by itself.
                            setPositiveButton(R.string.ok, null)
                        }.create().show()
                    }
                }
            }
        }
        // Returning true marks every message as handled, including those with another what, so the
        // Handler never passes them to its own handleMessage.
        return true
    }

}
