package app.selection

import app.textblock.OriginalTextFragment
import com.wellero.android.model.MarkdownInitState
import kotlinx.coroutines.channels.ProducerScope

/**
 * A (start, end) callback, kind picks the target:
 * 3 - an OCR task's polling progress (attempt, of max) sent into the markdown flow;
 * 4 - a part selected in the text block's original text becomes the reader's selected text, so the
 *     translate button translates that part (all of it again once the selection collapses);
 * otherwise (5, the translation panes) the selection changes nothing.
 */
class SelectionChangeListener(
    private val kind: Int,
    private val target: Any,
) : (Int, Int) -> Unit {
    override fun invoke(start: Int, end: Int) {
        when (kind) {
            3 -> {
                @Suppress("UNCHECKED_CAST")
                (target as ProducerScope<MarkdownInitState>).trySend(MarkdownInitState.PollingProgress(start, end))
            }
            4 -> {
                val fragment = target as OriginalTextFragment
                val text = fragment.selectedText
                fragment.readerViewModel.selectedText.value =
                    if (start in 0 until end && end <= text.length) text.substring(start, end) else text
            }
        }
    }
}
