package loading

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A wait dialog with a message; back closes it.
 */
class Holder(val context: Context) {
    var dialog: Dialog? = null

    fun show(message: String) {
        dialog = AlertDialog.Builder(context).setMessage(message).show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
