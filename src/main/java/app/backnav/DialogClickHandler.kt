/*
 * Handles a dialog button press by choosing on kind and casting the activity to the screen that
 * branch expects, so a mismatched pair throws ClassCastException. Kind 0 starts account deletion
 * in the settings view model's scope, kind 1 logs in, and any other kind closes the payment screen
 * with a success result.
 */
package app.backnav

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.share.SuspendTask
import kotlinx.coroutines.launch
import com.wellero.android.base.BaseActivity
import com.wellero.android.login.LoginActivity
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.profile.SettingActivity

class DialogClickHandler(
    val activity: BaseActivity,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val viewModel = (activity as SettingActivity).settingViewModel
                // launch returns at once, so the dialog is dismissed before the deletion finishes.
                viewModel.viewModelScope.launch { SuspendTask.deleteAccount(viewModel) }
                dialog.dismiss()
            }
            1 -> (activity as LoginActivity).login(true)
            else -> {
                val paymentActivity = activity as PaymentActivity
                val intent = Intent()
                intent.action = paymentActivity.javaClass.name
                intent.putExtra("is_pay_success", true)
                paymentActivity.setResult(Activity.RESULT_OK, intent)
                paymentActivity.finish()
            }
        }
    }
}
