// Stand-in for the AndroidPdfViewer fork's util.Constants (the fork is not served): only the
// selection-handle sizes that TextSelectionManager reads.
package com.github.barteksc.pdfviewer.util;

import gc.HandlerSize;

public class Constants {
    public static HandlerSize SELECT_HANDLER_SIZE = new HandlerSize(40, 10);
    public static float SELECT_HANDLER_LINE_HEIGHT = 4;
}
