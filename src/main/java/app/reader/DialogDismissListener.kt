/*
 * Dismisses the dialog given at construction, not the one passed to invoke.
 */
package app.reader

import com.afollestad.materialdialogs.MaterialDialog

class DialogDismissListener(val dialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(arg1: MaterialDialog) {
        dialog.dismiss()
    }
}
