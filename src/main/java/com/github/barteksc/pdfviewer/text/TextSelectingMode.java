/*
 * Selection modes that TextSelectionManager returns and takes back; NONE marks a failure.
 */
package com.github.barteksc.pdfviewer.text;

public enum TextSelectingMode {
    NONE,
    LEFT,
    RIGHT,
    RECT,
    ONE_WORD;
}
