package com.github.barteksc.pdfviewer.listener;

/**
 * Callback for taps on a highlight; only the highlight's id is passed, not the highlight itself.
 */
public interface OnHighlightClickListener {
    /**
     * Callback to be called when a highlight is tapped
     *
     * @param highlightId id of the tapped highlight.
     */
    void onHighlightClick(int highlightId);
}
