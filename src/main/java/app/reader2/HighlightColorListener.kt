/*
 * Applies a colour picked for a highlight. It stores the colour as text on the highlight, tints
 * the preview and sends the change through the fragment's view model, doing nothing when the
 * colour is unchanged.
 */
package app.reader2

import android.content.res.ColorStateList
import app.ui.binding.HighlightItemBindingBase
import com.wellero.android.model.Highlight

class HighlightColorListener(
    val highlight: Highlight,
    val binding: HighlightItemBindingBase,
    val fragment: EditHighlightFragment
) : (Int, Int) -> Unit {

    override fun invoke(itemId: Int, color: Int) {
        val current = highlight
        // The picker gives the menu item and its colour; a highlight keeps "#rrggbb".
        val colorString = String.format("#%06x", color and 0xffffff)

        // The comparison is by exact string, and the formatted value is lower case, so a stored
        // upper-case colour never matches and is rewritten.
        if (current.color != colorString) {
            binding.previewView.imageTintList = ColorStateList.valueOf(color)
            current.color = colorString
            fragment.readerViewModel.updateHighlight(current.id, null, current.color)
        }
    }
}
