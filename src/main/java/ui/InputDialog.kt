package ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.afollestad.materialdialogs.MaterialDialog
import com.wellero.android.databinding.DialogCreateProjectBinding

// The name field of the create-project dialog: its check and its keyboard.
class InputDialog(val context: Context) {
    // gets the accepted name
    var onSubmitListener: ((String) -> Unit)? = null

    // SearchSubmitListener checks the name (hint says how long it must be) and closes the dialog.
    fun submit(binding: DialogCreateProjectBinding, dialog: MaterialDialog, hint: String) {
        SearchSubmitListener(binding, dialog, hint, this).invoke(dialog)
    }

    fun showKeyboard(binding: DialogCreateProjectBinding) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.message, InputMethodManager.SHOW_IMPLICIT)
    }
}
