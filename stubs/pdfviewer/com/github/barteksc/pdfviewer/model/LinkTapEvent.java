// Stand-in for AndroidPdfViewer's LinkTapEvent (the fork is not served): only named by
// PDFViewCallback.handleLinkEvent; the stand-in view has no links to tap.
package com.github.barteksc.pdfviewer.model;

public class LinkTapEvent {
}
