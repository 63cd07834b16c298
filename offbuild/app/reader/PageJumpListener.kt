package app.reader

import app.functions.OneArgCallback
import app.upload.ReaderController
import com.google.android.material.textfield.TextInputEditText
import app.version.ReaderScreen
import t2.AppDialog
import x7.CollapsedSectionBinding
import app.ui.binding.ReaderBinding

/** Confirms a chosen page, then jumps the reader to it. */
class PageJumpListener(
    private val binding: CollapsedSectionBinding,
    private val controller: ReaderController,
    private val dialog: AppDialog
) : OneArgCallback {
    override fun invoke(arg1: Any?) {
        val input: CharSequence? = (binding.pageInput as TextInputEditText).text
        // Empty input leaves the dialog open.
        if (input != null && input.length != 0) {
            val reader = controller.reader as ReaderScreen?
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
