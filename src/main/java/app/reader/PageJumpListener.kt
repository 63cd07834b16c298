package app.reader

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.reader.ReaderActivity
import app.ui.binding.ReaderBinding

/** Confirms a chosen page (the page-jump dialog's OK), then jumps the reader to it. */
class PageJumpListener(
    private val pageInput: TextInputEditText,
    private val reader: ReaderActivity?,
    private val dialog: MaterialDialog
) : (MaterialDialog) -> Unit {
    override fun invoke(arg1: MaterialDialog) {
        val input: CharSequence? = pageInput.text
        // Empty input leaves the dialog open.
        if (input != null && input.length != 0) {
            if (reader != null) {
                // parseInt throws on anything that is not an integer.
                val page = Integer.parseInt(input.toString())
                // Pages are entered starting at 1, the reader counts from 0
                (reader.binding as ReaderBinding).pdfView.jumpTo(page - 1)
            }
            // The dialog closes even when no reader is attached.
            dialog.dismiss()
        }
    }
}
