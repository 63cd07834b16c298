package com.github.barteksc.pdfviewer.listener;

import com.github.barteksc.pdfviewer.model.PDFSelection;

/**
 * Callback for taps on a text block, which is reported as a PDFSelection.
 */
public interface OnTextBlockClickListener {
    /**
     * Callback to be called when a text block is tapped
     *
     * @param textSelection tapped PDFSelection.
     */
    void onTextBlockClick(PDFSelection textSelection);
}
