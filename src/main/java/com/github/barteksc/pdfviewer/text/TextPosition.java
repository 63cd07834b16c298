/*
 * Holds a char index and the word range around it, with -1 marking empty; the no-argument
 * constructor starts out empty.
 */
package com.github.barteksc.pdfviewer.text;

public class TextPosition {
    public int charIndex;
    public int word_start;
    public int word_end;

    public TextPosition() {
        setEmpty();
    }

    public int getWordLength() {
        return word_end - word_start;
    }

    /**
     * Any negative field counts as empty. Example: word 6..11 gives getWordLength 5.
     */
    public boolean isEmpty() {
        return charIndex < 0 || word_start < 0 || word_end < 0;
    }

    public void setEmpty() {
        charIndex = -1;
        word_start = -1;
        word_end = -1;
    }

    public TextPosition(int character_index, int word_start, int word_end) {
        this.charIndex = character_index;
        this.word_start = word_start;
        this.word_end = word_end;
    }
}
