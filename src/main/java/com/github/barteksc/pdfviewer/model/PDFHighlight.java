/*
 * Holds one highlight on a page: its id, type, color string, rects, image URL and text selections,
 * all in public mutable fields. The constructor stores the given lists by reference, so later
 * changes to them show through.
 */
package com.github.barteksc.pdfviewer.model;

import android.graphics.RectF;

import java.util.List;

public class PDFHighlight {
    public int id;
    public int page;
    public int highlight_type;
    public String color;
    public List<RectF> rects;
    public String image_url;
    public List<TextSelection> textSelections;

    public PDFHighlight(int id, int page, int highlight_type, String color, List<RectF> rects, String image_url,
                        List<TextSelection> textSelections) {
        this.id = id;
        this.page = page;
        this.highlight_type = highlight_type;
        this.color = color;
        this.rects = rects;
        this.image_url = image_url;
        this.textSelections = textSelections;
    }
}
