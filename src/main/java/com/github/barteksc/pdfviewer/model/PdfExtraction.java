/*
 * Holds one extracted item on a page: its target kind, target, text and TextSelection coordinates,
 * with the list stored by reference.
 */
package com.github.barteksc.pdfviewer.model;

import java.util.List;

public class PdfExtraction {
    public int page;
    public String target_kind;
    public String target;
    public String text;
    public List<TextSelection> coords;

    public PdfExtraction(int page, String target_kind, String target, String text, List<TextSelection> coords) {
        this.page = page;
        this.target_kind = target_kind;
        this.target = target;
        this.text = text;
        this.coords = coords;
    }
}
