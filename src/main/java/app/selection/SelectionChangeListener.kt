package app.selection

import app.textblock.OriginalTextFragment

/**
 * A selection (start, end) in a text block pane. kind 4: a part selected in the original text
 * becomes the reader's selected text and the range the highlight button keeps, so the translate
 * button translates that part (all of it again once the selection collapses); the translation
 * panes (kind 5) keep their text as it is.
 */
class SelectionChangeListener(
    private val kind: Int,
    private val target: Any,
) : (Int, Int) -> Unit {
    override fun invoke(start: Int, end: Int) {
        if (kind != 4) return
        val fragment = target as OriginalTextFragment
        val text = fragment.selectedText
        // The dialog's highlight button makes the highlight from these two (ClickActionListener 2)
        fragment.textBlockViewModel.scrollOffset = start
        fragment.textBlockViewModel.pageIndex = end
        fragment.readerViewModel.selectedText.value =
            if (start in 0 until end && end <= text.length) text.substring(start, end) else text
    }
}
