package app.reader.annotation

import android.content.res.ColorStateList
import com.wellero.android.model.Highlight
import app.ui.binding.HighlightBindingBase
import app.reader2.HighlightsTabFragment

class ColorPickedCallback(
    private val position: Int,
    private val highlight: Highlight,
    private val holder: HighlightViewHolder,
    private val adapter: HighlightAdapter,
    private val binding: HighlightBindingBase
) : (Int, String) -> Unit {

    override fun invoke(colorInt: Int, colorString: String) {
        // Picking the current color does nothing.
        if (highlight.color != colorString) {
            binding.colorView.imageTintList = ColorStateList.valueOf(colorInt)
            highlight.color = colorString
            // Keeps the list entry in step with the bound highlight, so a rebind shows the new
            // color.
            holder.listAdapter.highlights[position].color = highlight.color
            // Local changes come first. Without a host no update is requested, and notes are
            // passed as null.
            val highlightFragment = adapter.host ?: return
            (highlightFragment.owner as HighlightsTabFragment).readerViewModel.requestHighlightUpdate(
                highlight.id,
                null,
                highlight.color
            )
        }
    }
}
