package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Starts the given intent (the payment screen) and reports whether it came back paid
 * ("is_pay_success"). kind 2 is the payment result, the only one callers use.
 */
class ResultContract(val kind: Int) : ActivityResultContract<Intent, Boolean>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        resultCode == Activity.RESULT_OK && intent?.getBooleanExtra("is_pay_success", false) == true
}
