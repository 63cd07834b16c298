/*
 * Handles a highlight's action buttons in EditHighlightFragment, chosen by type. Type 0 translates
 * the highlight text, 1 asks before deleting it, and any other value opens the tag sheet. Dialog
 * state lives on the fragment rather than here, so listeners built for different highlights share
 * one deleteDialog.
 */
package app.reader2

import android.os.Bundle
import android.view.View
import app.reader3.TranslateViewModel
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.model.Highlight
import reader.tagsheet.AddTagSheet
import java.util.ArrayList

class HighlightActionListener(
    val fragment: EditHighlightFragment,
    val highlight: Highlight,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val translateViewModel = fragment.viewModelLazy.value as TranslateViewModel
                // The cast fails unless fragment.viewModelLazy holds a TranslateViewModel.
                translateViewModel.translateFree("highlight_orignal_text", highlight.text)
            }

            1 -> {
                // A dialog already stored on the fragment blocks a second one. Repeated taps
                // therefore open at most one dialog until the close callback clears the field.
                if (fragment.deleteDialog == null) {
                    val context = fragment.context
                    fragment.deleteDialog = if (context != null) {
                        val title = fragment.getString(R.string.delete_highlight_title)
                        val message = fragment.getString(R.string.is_delete_highlight)
                        // OK deletes (DELETE v1/userlibrary/highlights/{id}/); closing clears the field.
                        AppUtils.showConfirmDialog(
                            context, title, message, null,
                            { fragment.readerViewModel.deleteHighlight(highlight) }, { fragment.deleteDialog = null }, 12
                        )
                    } else {
                        // Without a context nothing is shown and the field stays null, so the next
                        // tap tries again.
                        null
                    }
                }
            }

            else -> {
                // The sheet gets the tag type, the highlight id and, only when the highlight has
                // tags, a copied list of them. It is shown on the fragment's parent manager.
                AddTagSheet().also { sheet ->
                    val bundle = Bundle()
                    bundle.putString("tag_type", "EditHighlight")
                    highlight.tags?.let { highlightTags ->
                        bundle.putParcelableArrayList("tag_list", ArrayList(highlightTags))
                    }
                    bundle.putInt("id", highlight.id)
                    sheet.arguments = bundle
                    sheet.show(fragment.parentFragmentManager, AddTagSheet.TAG)
                }
            }
        }
    }
}
