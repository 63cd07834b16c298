/*
 * Handles two buttons of a highlight row, chosen by mode. Mode 0 shows the highlight's image with
 * its text in a FigureCaptionDialog; any other value copies the translation to the clipboard.
 */
package app.reader.annotation

import android.view.View
import com.wellero.android.model.Highlight
import dialogs.FigureCaptionDialog
import app.ui.binding.HighlightBindingBase
import app.util.AppUtils

class HighlightActionListener(
    private val highlight: Highlight,
    private val binding: HighlightBindingBase,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // With no image URL the click does nothing.
                val imageUrl = highlight.image_url ?: return
                FigureCaptionDialog(
                    binding.root, highlight.text, imageUrl
                ).show()
            }
            else -> {
                // With no translation result the click likewise does nothing.
                val text = highlight.translate_result ?: return
                val context = binding.root.context
                AppUtils.copyToClipboard(context, text)
            }
        }
    }
}
