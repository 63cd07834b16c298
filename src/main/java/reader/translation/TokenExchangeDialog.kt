package reader.translation

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.afollestad.materialdialogs.MaterialDialog
import com.wellero.android.R
import com.wellero.android.payment.PaymentActivity

/**
 * The "not enough" (402) dialog of the translation: it leads to the payment screen, whose result
 * comes back through launcher (ResultContract).
 */
fun Context.showTokenExchangeDialog(launcher: ActivityResultLauncher<Intent>) {
    MaterialDialog(this).show {
        title(R.string.prompt)
        message(R.string.translation_not_enough_token)
        positiveButton(R.string.upgrade) { launcher.launch(Intent(context, PaymentActivity::class.java)) }
        negativeButton(R.string.cancel)
    }
}
