/*
 * Receives the colour chosen in the picker for one highlight row. When the colour differs from the
 * stored one, it updates the row's tint, the highlight and the adapter's entry at the same
 * position. It then asks the reader view model to save the colour, passing null for notes.
 */
package app.reader.annotation

import android.content.res.ColorStateList
import com.wellero.android.model.Highlight
import app.ui.binding.HighlightBindingBase

class ColorPickedCallback(
    private val position: Int,
    private val highlight: Highlight,
    private val holder: HighlightViewHolder,
    private val adapter: HighlightAdapter,
    private val binding: HighlightBindingBase
) : (Int, Int) -> Unit {

    override fun invoke(itemId: Int, colorInt: Int) {
        // The picker gives the menu item and its colour; a highlight keeps "#rrggbb".
        val colorString = String.format("#%06x", colorInt and 0xffffff)
        // Choosing the current colour, compared as the same lowercase string, changes nothing.
        if (highlight.color != colorString) {
            binding.colorView.imageTintList = ColorStateList.valueOf(colorInt)
            highlight.color = colorString
            holder.listAdapter.highlights[position].color = highlight.color
            // Without a host the change stays local and is not saved.
            val highlightFragment = adapter.host ?: return
            highlightFragment.fragment.readerViewModel.updateHighlight(
                highlight.id,
                null,
                highlight.color
            )
        }
    }
}
