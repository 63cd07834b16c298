package app.ui

import android.view.View
import callbacks.ButtonCallbacks
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout
import com.afollestad.materialdialogs.internal.list.DialogAdapter
import dialogs.DialogAction
import dialogs.MaterialDialog

/**
 * Custom OnClickListener for dialog buttons (positive, negative, neutral).
 * Handles click events for the buttons in the dialog's button layout, invoking the
 * appropriate callback based on the clicked button. Also handles dismissing the dialog
 * based on its auto-dismiss configuration.
 */
class DialogButtonClickListener(
    val buttonLayout: DialogActionButtonLayout, // The layout containing the buttons
    val action: DialogAction // The action associated with this button (positive, negative, neutral)
) : View.OnClickListener {

    /**
     * The matching button callback always runs before any auto-dismiss, so callbacks see the
     * dialog still open.
     */
    override fun onClick(v: View) {
        val dialog: MaterialDialog = buttonLayout.dialog // Get the MaterialDialog instance
        when (action) {
            DialogAction.POSITIVE -> {
                ButtonCallbacks.invokeCallback(dialog.l, dialog)
                val adapter = dialog.i.contentLayout.recyclerView?.adapter
                // A choice list hands its checked items to its own callback.
                (adapter as? DialogAdapter<*, *>)?.positiveButtonClicked()
            }
            DialogAction.NEGATIVE ->
                // Invoke the callback for the negative button, if set.
                ButtonCallbacks.invokeCallback(dialog.m, dialog)
            DialogAction.NEUTRAL ->
                // Invoke the callback for the neutral button, if set.
                ButtonCallbacks.invokeCallback(dialog.n, dialog)
            else -> {}
        }

        // Dismiss the dialog if auto-dismiss is enabled.
        if (dialog.b) {
            // When dialog.b is false the dialog stays open after any button, and closing it is
            // left to the callback.
            dialog.dismiss()
        }
    }
}
