/*
 * Records one search hit on a page: its word index range, the text of its line and the rects that
 * cover it.
 */
package com.github.barteksc.pdfviewer.search;

import android.graphics.RectF;

import java.util.List;

public class SearchSelection {
    public int page;
    public int wordStartIndex;
    public int wordEndIndex;
    public String lineText;
    public List<RectF> rects;

    public SearchSelection(int page, int wordStartIndex, int wordEndIndex, String text, List<RectF> rects) {
        this.page = page;
        this.wordStartIndex = wordStartIndex;
        this.wordEndIndex = wordEndIndex;
        // Removes every CR LF pair, while a lone CR or LF stays; a null text throws.
        this.lineText = text.replaceAll("\\r\\n", "");
        this.rects = rects;
    }
}
