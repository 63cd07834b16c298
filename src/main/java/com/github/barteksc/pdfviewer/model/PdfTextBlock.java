/*
 * Pairs a text block's text with its TextSelection coordinates.
 */
package com.github.barteksc.pdfviewer.model;

public class PdfTextBlock {
    public String text;
    public TextSelection coord;

    public PdfTextBlock(String text, TextSelection coord) {
        this.text = text;
        this.coord = coord;
    }
}
