package com.github.barteksc.pdfviewer.listener;

import com.github.barteksc.pdfviewer.model.PDFSelection;

/**
 * Callback that receives the selection after text has been selected.
 */
public interface OnTextSelectedListener {
    /**
     * Callback to be called when text is selected
     *
     * @param textSelection selected PDFSelection.
     */
    void onTextSelected(PDFSelection textSelection);
}
