/*
 * Groups the viewer's event callbacks in one interface, each with an empty default body so an
 * implementer overrides only the events it needs. The text-selection, highlight, text-block and
 * extraction methods have the same signatures as the single-method listener interfaces. onTap is
 * the only method that returns a result, and its default returns false.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.github.barteksc.pdfviewer.model.PDFSelection;
import com.github.barteksc.pdfviewer.model.PdfExtraction;

public interface PDFViewCallback {
    // PageChange
    default void onPageChanged(int page, int pageCount) {
    }

    // PageScroll
    default void onPageScrolled(int page, float positionOffset) {
    }

    // Error
    default void onError(Throwable t) {
    }

    // PageError
    default void onPageError(int page, Throwable t) {
    }

    // OnLayerDraw
    default void onLayerDrawn(Canvas canvas,
                              float pageWidth,
                              float pageHeight,
                              int displayedPage) {
    }

    // OnRender
    default void onInitiallyRendered(int nbPages) {
    }

    // Tap
    default boolean onTap(MotionEvent e) {
        return false;
    }

    //Load
    default void loadComplete(int nbPages) {

    }

    //longpress
    default void onLongPress(MotionEvent e) {

    }

    default void onTextSelected(PDFSelection textSelection) {
    }

    default void onHighlightClick(int highlightId) {
    }

    default void handleLinkEvent(LinkTapEvent event) {
    }

    default void onTextBlockClick(PDFSelection pdfSelection) {
    }

    default void onExtractionClick(PdfExtraction pdfExtraction) {
    }
}
