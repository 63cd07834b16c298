/*
 * Handles two taps on a highlight row, chosen by mode. Mode 0 moves the reader's PDF view to the
 * highlight's page, turning the 1-based page into a 0-based index. Any other value asks the
 * fragment's view model to translate the highlight text under the key "highlight_" plus its id.
 */
package app.reader.annotation

import android.view.View
import com.wellero.android.model.Highlight

class HighlightClickListener(
    private val adapter: HighlightAdapter,
    private val highlight: Highlight,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> adapter.readerNav?.let { nav -> nav.activity.binding.pdfView.jumpTo(highlight.page - 1) }
            else -> {
                // If viewModel was never set, the tap does nothing.
                val vm = adapter.viewModel ?: return
                vm.fragment.viewModelLazy.value.translateFree(
                    "highlight_" + highlight.id, highlight.text
                )
            }
        }
    }
}
