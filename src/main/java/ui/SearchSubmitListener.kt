package ui

import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.databinding.DialogCreateProjectBinding

class SearchSubmitListener(
    val binding: DialogCreateProjectBinding,
    val dialog: MaterialDialog,
    val emptyNameMessage: String,
    val mainViewModelHolder: InputDialog,
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        val et = binding.message as TextInputEditText
        // Empty input returns silently and leaves the dialog open.
        if (et.text.isNullOrEmpty()) return
        // One or two characters show the message and keep the dialog open.
        if (et.text!!.length < 3) {
            Toast.makeText(dialog.context, emptyNameMessage, Toast.LENGTH_LONG).show()
            return
        }
        // Without a submit listener no project is created, but the dialog is still dismissed.
        val holder = mainViewModelHolder.onSubmitListener
        if (holder != null) {
            val name = et.text.toString()
            // The listener creates the project in the view model's scope, so it is not tied to the
            // dialog's lifetime.
            holder(name)
        }
        dialog.dismiss()
    }
}
