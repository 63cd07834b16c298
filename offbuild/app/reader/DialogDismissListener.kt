package app.reader

import app.functions.OneArgCallback
import t2.AppDialog

/**
 * Closes the dialog on any callback and ignores the argument.
 */
class DialogDismissListener(val dialog: AppDialog) : OneArgCallback {
    override fun invoke(arg1: Any?) {
        dialog.dismiss()
    }
}
