/*
 * Handles the clicks on the project list screen. The action code picks the behaviour:
 * ProjectListFragment passes 0 for its create button and 1 for its close button, and any value
 * other than 0 pops the back stack. Action 0 builds a modal dialog around a text field. The dialog
 * stays open when its buttons are pressed, and its OK button hands the binding, dialog and length
 * hint to InputDialog, whose onSubmitListener forwards a name to createProject.
 */
package app.biblio

import android.view.LayoutInflater
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.customview.customView
import com.wellero.android.R
import com.wellero.android.databinding.DialogCreateProjectBinding
import ui.InputDialog

class ProjectListClickListener(private val fragment: ProjectListFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Create new project
                val context = fragment.requireActivity()
                val inputDialog = InputDialog(context)
                inputDialog.onSubmitListener = { name ->
                    fragment.mainViewModel.createProject(name)
                }

                // No parent view is given because the dialog's customView attaches the view
                // itself.
                val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_create_project, null, false)
                val binding = DialogCreateProjectBinding.bind(dialogView)

                val hint = context.getString(R.string.min_input_hint)
                val dialog = MaterialDialog(context, ModalDialog)
                dialog.title(R.string.create_new_project)
                dialog.customView(view = binding.root, horizontalPadding = true)
                // The input is checked before the dialog is closed
                dialog.noAutoDismiss()
                // Since the dialog does not dismiss itself, closing it on valid input is left to
                // the submit call.
                dialog.positiveButton(R.string.ok) {
                    inputDialog.submit(binding, dialog, hint)
                }
                dialog.negativeButton(R.string.cancel) {
                    dialog.dismiss()
                }
                dialog.show()

                // The min_input_hint text is inserted into create_project_hint to form the field's
                // hint.
                binding.message.hint = context.getString(R.string.create_project_hint, hint)
                binding.message.requestFocus()
                // post runs showKeyboard after the pending layout pass, once the field has focus
                // and the dialog is on screen.
                binding.message.post { inputDialog.showKeyboard(binding) }
            }
            else -> {
                // Close the project list
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }
}
