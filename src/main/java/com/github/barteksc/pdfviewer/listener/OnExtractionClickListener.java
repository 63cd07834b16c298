package com.github.barteksc.pdfviewer.listener;

import com.github.barteksc.pdfviewer.model.PdfExtraction;

/**
 * Interface definition for a callback to be invoked when a extraction is clicked
 */
public interface OnExtractionClickListener {
    /**
     * Callback to be called when a extraction is tapped
     *
     * @param extraction tapped extraction.
     */
    void onExtractionClick(PdfExtraction extraction);
}
