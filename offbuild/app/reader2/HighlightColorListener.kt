package app.reader2

import android.content.res.ColorStateList
import app.ui.binding.HighlightItemBindingBase
import com.wellero.android.model.Highlight

class HighlightColorListener(
    val highlight: Highlight,
    val binding: HighlightItemBindingBase,
    val fragment: EditHighlightFragment
) : (Int, String) -> Unit {

    override fun invoke(color: Int, colorString: String) {
        val current = highlight

        // Picking the colour already set does nothing, so no repeat update is sent.
        if (current.color != colorString) {
            binding.colorIcon.imageTintList = ColorStateList.valueOf(color)
            current.color = colorString
            // Null is passed for the notes argument, and only the colour is given.
            fragment.readerViewModel.updateHighlight(current.id, null, current.color)
        }
    }
}
