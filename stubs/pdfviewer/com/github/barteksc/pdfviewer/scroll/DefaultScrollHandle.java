// Stand-in for AndroidPdfViewer's DefaultScrollHandle (the library is not served): the stand-in
// view has no scroll handle to draw, so it is only accepted by the Configurator.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
