/*
 * Tracks a text selection on one page of a PDFFile. It loads the page's native text handle and
 * full text lazily and maps touch points to char indices. It widens those indices to word bounds
 * with an ICU word BreakIterator, then asks the file for the rects of the selected range.
 * selectText(x, y, mode) drives drag selection and returns the mode the next call should pass
 * back, while selectTextBlock and selectText(start, end) set the range directly. clearSelect
 * resets the shared bounds and rects, and dispose frees the handle; set page before the first
 * load, since the handle is cached.
 */
package com.github.barteksc.pdfviewer.text;

import android.graphics.RectF;
import android.icu.text.BreakIterator;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFFile;
import com.github.barteksc.pdfviewer.util.Constants;

import gc.HandlerSize;

import java.util.ArrayList;
import java.util.List;

public class TextSelectionManager {

    private static final String TAG = "android-pdf-viewer";

    /**
     * Used for every load and getTextRects call; changing it after the handle is cached has no
     * effect on the handle until dispose resets it.
     */
    public int page = 0;
    private final PDFFile pdfFile;
    /**
     * Native page text handle, 0 while not loaded.
     */
    private long pageTextPtr;
    private String allText;
    private BreakIterator pageBreakIterator;

    /**
     * Selection bounds, with fields at -1 when empty; the start's word_start and the end's
     * word_end bound the selected range, with the end exclusive.
     */
    private TextPosition textStartPostion = new TextPosition();
    private TextPosition textEndPostion = new TextPosition();
    private TextPosition rectStartPositon = new TextPosition();
    private TextPosition rectEndPostion = new TextPosition();
    /**
     * Holds one merged rect per line; getRectList hands out this same list, so callers see later
     * changes.
     */
    private List<RectF> selectedTextRects = new ArrayList<>();
    /**
     * Handler rects are written in place, so references held by callers stay current.
     */
    public RectF leftHandlerRect = new RectF();
    public RectF rightHandlerRect = new RectF();

    public TextSelectionManager(PDFFile pdfFile) {
        this.pdfFile = pdfFile;
    }

    /**
     * following(charIndex) returns the first boundary after the char, which is the word end, and
     * previous() steps back one boundary to the word start. Example: in "hello world", charIndex 7
     * gives 11 and then 6, so the word spans 6..11. setPageBreakIterator must have run first,
     * because pageBreakIterator is null until then.
     */
    private TextPosition getWordPositionByIndex(int charIndex) {
        if (charIndex < 0) {
            return null;
        }
        int wordEndIndex = pageBreakIterator.following(charIndex);
        int wordStartIndex = pageBreakIterator.previous();
        return new TextPosition(charIndex, wordStartIndex, wordEndIndex);
    }

    /**
     * A single word iterator is created once and re-pointed at each new text; a null text leaves
     * the previous text in place.
     */
    private void setPageBreakIterator(String pageAllText) {
        if (pageAllText == null) {
            return;
        }
        if (pageBreakIterator == null) {
            pageBreakIterator = BreakIterator.getWordInstance();
        }
        pageBreakIterator.setText(pageAllText);
    }

    /**
     * Uses the first and last raw rects. Each handler is one handler width wide, centered on the
     * first rect's left edge or the last rect's right edge, and moved vertically by the handler
     * line height and gap. An empty list throws IndexOutOfBoundsException.
     */
    private void setSelectHandlerRect(List<RectF> list) {
        int size = list.size();
        RectF startRect = list.get(0);
        RectF endRect = list.get(size - 1);

        HandlerSize handlerSize = Constants.SELECT_HANDLER_SIZE;
        float halfHandlerWidth = handlerSize.width / 2.0f;

        // Left handler hangs below the first rect, right handler sits above the last rect
        leftHandlerRect.left = startRect.left - halfHandlerWidth;
        leftHandlerRect.right = startRect.left + halfHandlerWidth;
        leftHandlerRect.bottom = startRect.bottom + Constants.SELECT_HANDLER_LINE_HEIGHT;
        leftHandlerRect.top = leftHandlerRect.bottom + handlerSize.gap;

        rightHandlerRect.left = endRect.right - halfHandlerWidth;
        rightHandlerRect.right = endRect.right + halfHandlerWidth;
        rightHandlerRect.top = endRect.top - Constants.SELECT_HANDLER_LINE_HEIGHT;
        rightHandlerRect.bottom = rightHandlerRect.top - handlerSize.gap;
    }

    /**
     * Merges rects into one per line: a rect joins the current line unless its bottom is more than
     * 5 below, or its top more than 5 above, the line's edges. Example: (top 100, bottom 90) and
     * (101, 91) merge into (101, 90); a rect (80, 70) has 70 < 85, so it starts a new line. The
     * rect that starts each line is widened in place in the input list.
     */
    private void setTextLineRectList(List<RectF> list) {
        if (!selectedTextRects.isEmpty()) {
            selectedTextRects.clear();
        }
        RectF firstRect = list.get(0);

        int len = list.size();
        for (int i = 1; i < len; i++) {
            RectF temp = list.get(i);
            // Not in same line;
            if ((temp.bottom < firstRect.bottom - 5) || (temp.top > firstRect.top + 5)) {
                // Stores a copy, so the entry in the result does not change along with the input
                // list.
                selectedTextRects.add(new RectF(firstRect));
                firstRect = temp;

            }
            // In same line;
            else {
                unionRect(firstRect, temp);
            }
        }

        selectedTextRects.add(new RectF(firstRect));
    }

    // determine if a text is being selected, or still moving;
    // @param curIndex     : current find word index;
    // @param curMode      : current mode; will be return if not determine;
    // @return             : selecting mode;
    private TextSelectingMode textMove(int curIndex, TextSelectingMode curMode) {
        if (curIndex < textStartPostion.charIndex) {
            return TextSelectingMode.LEFT;
        }
        if (curIndex > textEndPostion.charIndex) {
            return TextSelectingMode.RIGHT;
        }
        return curMode;
    }

    /**
     * Keeps the larger top and the smaller bottom, because in these rects top is numerically above
     * bottom.
     */
    private void unionRect(RectF startRect, RectF endRect) {
        startRect.left = Math.min(startRect.left, endRect.left);
        startRect.top = Math.max(startRect.top, endRect.top);
        startRect.right = Math.max(startRect.right, endRect.right);
        startRect.bottom = Math.min(startRect.bottom, endRect.bottom);
    }

    /**
     * Resets the bounds to -1, the handler rects to zeros and drops the line rects, while keeping
     * the cached handle and text.
     */
    public void clearSelect() {
        Log.d(TAG, "clearSelect");
        textStartPostion.setEmpty();
        textEndPostion.setEmpty();
        rectStartPositon.setEmpty();
        rectEndPostion.setEmpty();
        leftHandlerRect.setEmpty();
        rightHandlerRect.setEmpty();
        if (selectedTextRects.size() > 0) {
            selectedTextRects.clear();
        }
    }

    /**
     * Clears the selection before freeing the handle; zeroing pageTextPtr and allText makes the
     * next call reload both, possibly for another page.
     */
    public void dispose() {
        Log.d(TAG, "TextSelectionManager dispose");
        clearSelect();
        if (pageTextPtr != 0) {
            pdfFile.closePageTextPtr(pageTextPtr);
            pageTextPtr = 0;
        }
        if (allText != null) {
            allText = null;
        }
    }

    public int getEndCharIndex() {
        return textEndPostion.word_end;
    }

    /**
     * Once the text is cached, the argument is ignored until dispose clears allText.
     */
    public String getPageAllText(long pageTextPtr) {
        //  Getter does load;
        if (allText == null) {
            allText = pdfFile.getPageText(pageTextPtr);
        }
        return allText;
    }

    public BreakIterator getPageBreakIterator() {
        return pageBreakIterator;
    }

    /**
     * Once the handle is non-zero, the page argument is ignored until dispose zeroes it.
     */
    public long getPageTextPtr(int page) {
        //  Getter does load;
        if (pageTextPtr == 0) {
            pageTextPtr = pdfFile.getPageTextPtr(page);
        }
        return pageTextPtr;
    }

    public List<RectF> getRectList() {
        return selectedTextRects;
    }

    /**
     * Returns null while the text is not loaded or either bound is empty. Example: bounds 6..11
     * and 20..25 give substring(6, 25).
     */
    public String getSelectText() {
        if (allText == null || allText.isEmpty() || textStartPostion.isEmpty() || textEndPostion.isEmpty()) {
            return null;
        }
        return allText.substring(textStartPostion.word_start, textEndPostion.word_end);
    }

    /**
     * Bounding box of all line rects, using the largest top and smallest bottom to match
     * unionRect.
     */
    public RectF getSelectedTextParagraphRect() {
        if (isEmpty()) {
            return null;
        }
        float left = selectedTextRects.get(0).left;
        float top = selectedTextRects.get(0).top;
        float right = selectedTextRects.get(0).right;
        float bottom = selectedTextRects.get(0).bottom;
        for (RectF rect : selectedTextRects) {
            left = Math.min(left, rect.left);
            top = Math.max(top, rect.top);
            right = Math.max(right, rect.right);
            bottom = Math.min(bottom, rect.bottom);
        }

        return new RectF(left, top, right, bottom);
    }

    public int getStartCharIndex() {
        return textStartPostion.word_start;
    }

    /**
     * Emptiness follows the line rect list, not the bounds, so it is false after selectTextBlock
     * fills the list.
     */
    public boolean isEmpty() {
        return selectedTextRects.isEmpty();
    }

    // Select text by word;
    // @param x        : input x;
    // @param y        : input y;
    // @param curMode  : current selecting mode;
    // @return         : resulting selecting mode, NONE on failure;
    public TextSelectingMode selectText(float x, float y, TextSelectingMode curMode) {
        // NONE signals a hard failure (no handle, no text or no rects). A miss on a char or word
        // returns curMode, so a drag keeps its state.
        long pageTextPtr = getPageTextPtr(page);
        if (pageTextPtr == 0) {
            Log.e(TAG, "selectText cannot get page text pointer");
            return TextSelectingMode.NONE;
        }

        int charIndex = pdfFile.getCharIndexAtPos(pageTextPtr, x, y);
        if (charIndex == -1) {
            Log.d(TAG, "selectText cannot find char");
            return curMode;
        }
        String pageAllText = getPageAllText(pageTextPtr);
        if (pageAllText == null) {
            Log.e(TAG, "selectText getPageAllText is null");
            return TextSelectingMode.NONE;
        }
        // 1. Get word content by the index;
        setPageBreakIterator(pageAllText);
        TextPosition curPos = getWordPositionByIndex(charIndex);
        if (curPos == null) {
            Log.d(TAG, "selectText cannot find word");
            return curMode;
        }

        switch (curMode) {
            case ONE_WORD: {
                // 2.1 If never select yet, set current find word as input;
                if (textStartPostion.isEmpty() && textEndPostion.isEmpty()) {
                    // The end gets its own copy so the two bounds never share one object;
                    // selectTextBlock and selectText(start, end) write bound fields in place,
                    // which would otherwise move both bounds.
                    textStartPostion = curPos;
                    textEndPostion = new TextPosition(curPos.charIndex, curPos.word_start, curPos.word_end);
                    Log.d(TAG, "selectText first select");
                    break;
                }
                // 2.2 If select at least earlier, check if current is left to all or right to all,
                // select the outer and change mode if yes;
                int curIndex = curPos.charIndex;
                // A tap outside the selection extends it on that side and switches the mode, so
                // later drags move that bound; a tap inside changes nothing.
                if (curIndex < textStartPostion.charIndex) {
                    curMode = TextSelectingMode.LEFT;
                    textStartPostion = curPos;
                } else if (curIndex > textEndPostion.charIndex) {
                    curMode = TextSelectingMode.RIGHT;
                    textEndPostion = curPos;
                }
                break;
            }
            // 2.3 Move indicator of the selected by dragging, check LEFT/RIGHT status and then only change related INDEX;
            case LEFT:
                // Dragging the left handle past the start of the end word swaps the roles.
                // Example: start 0..5 and end 20..25 dragged onto 30..35 give start 20..25, end
                // 30..35 and mode RIGHT.
                if (curPos.word_start > textEndPostion.word_start) {
                    curMode = TextSelectingMode.RIGHT;
                    textStartPostion = textEndPostion;
                    textEndPostion = curPos;
                } else {
                    textStartPostion = curPos;
                }
                break;
            case RIGHT:
                // Mirrors LEFT: dropping the right handle before the end of the start word makes
                // the old start the end and the new word the start.
                if (curPos.word_end < textStartPostion.word_end) {
                    curMode = TextSelectingMode.LEFT;
                    textEndPostion = textStartPostion;
                    textStartPostion = curPos;
                } else {
                    textEndPostion = curPos;
                }
                break;
            default:
                break;
        }

        // 3 Get by render and calculate selected area;
        int start = textStartPostion.word_start;
        // Example: start 6..11 and end 20..25 give start 6 and length 19.
        int length = textEndPostion.word_end - start;
        List<RectF> rect_list = pdfFile.getTextRects(page, pageTextPtr, start, length);
        // The bounds are already updated when this returns NONE.
        if (rect_list == null) {
            Log.e(TAG, "selectText getTextRects is null");
            return TextSelectingMode.NONE;
        }
        // Order matters: line merging widens the first input rect in place, and the handlers are
        // then placed from it.
        setTextLineRectList(rect_list);
        setSelectHandlerRect(rect_list);
        return curMode;
    }

    /**
     * Selects the chars inside a given rect. It probes along the top edge every 5 units from the
     * left for a first char, then extends char by char while each next char box stays within the
     * rect, with 10 units of tolerance. The rect list becomes just the passed rect, and the
     * handler rects keep their previous values.
     */
    public TextSelectingMode selectTextBlock(RectF rect) {
        long pageTextPtr = getPageTextPtr(page);
        if (pageTextPtr == 0) {
            Log.e(TAG, "selectTextBlock cannot get page text pointer");
            return TextSelectingMode.NONE;
        }

        int charIndex = -1;
        // from left to right, get a non-blank char index
        for (int i = 0; i < rect.width(); i += 5) {
            charIndex = pdfFile.getCharIndexAtPos(pageTextPtr, rect.left + i, rect.top);
            if (charIndex != -1) {
                break;
            }
        }
        if (charIndex == -1) {
            Log.e(TAG, "selectTextBlock cannot find char");
            return TextSelectingMode.NONE;
        }
        String pageAllText = getPageAllText(pageTextPtr);
        if (pageAllText == null) {
            Log.e(TAG, "selectTextBlock getPageAllText is null");
            return TextSelectingMode.NONE;
        }
        Log.d(TAG, "selectTextBlock first char=" + pageAllText.charAt(charIndex));
        // Bounds are written in place, and the start collapses to the first char found.
        textStartPostion.charIndex = charIndex;
        textStartPostion.word_start = charIndex;
        textStartPostion.word_end = charIndex;

        Log.d(TAG, "textStartPostion memory hashCode=" + System.identityHashCode(textStartPostion));
        Log.d(TAG, "textEndPostion memory hashCode=" + System.identityHashCode(textEndPostion));

        // from the first char index, scan all chars until there is one out of the TextSelection rect
        int charCount = pdfFile.getCharsCount(pageTextPtr);
        int lastIndex = charCount - 1;
        while (charIndex < lastIndex) {
            RectF charRect = pdfFile.getCharBox(pageTextPtr, charIndex + 1);
            Log.d(TAG, "selectTextBlock char=" + pageAllText.charAt(charIndex + 1) + " charRect=" + charRect);
            // A char is outside when it reaches more than 10 past any edge; since top is
            // numerically above bottom, past means a greater top or a smaller bottom. Example: a
            // rect with left 100 rejects a char whose left is 85.
            if (charRect.left < rect.left - 10
                    || charRect.top > rect.top + 10
                    || charRect.right > rect.right + 10
                    || charRect.bottom < rect.bottom - 10) {
                Log.d(TAG, "charRect=" + charRect);
                // The end is the last char inside, with exclusive end charIndex + 1.
                textEndPostion.charIndex = charIndex;
                textEndPostion.word_start = charIndex;
                textEndPostion.word_end = charIndex + 1;
                break;
            }
            charIndex++;
        }
        // Reached when the scan ran to the page's last char without leaving the rect, so that char
        // closes the selection.
        if (charIndex == lastIndex) {
            textEndPostion.charIndex = charIndex;
            textEndPostion.word_start = charIndex;
            textEndPostion.word_end = charIndex + 1;
        }

        selectedTextRects.clear();
        // Stores the caller's rect object itself, not a copy.
        selectedTextRects.add(rect);
        return TextSelectingMode.RECT;
    }

    /**
     * True only when all four edges are 0, which is the state RectF.setEmpty leaves, as
     * clearSelect does to the handler rects.
     */
    public boolean isEmpty(RectF rect){
        return rect.top == 0 && rect.bottom ==0 && rect.left == 0 && rect.right == 0;
    }

    /**
     * Selects the exact range from start (inclusive) to end (exclusive) with no word widening; for
     * example, 10 and 25 request 15 chars. It returns RIGHT so a following drag moves the end. It
     * does not load allText, so getSelectText returns null unless the text was loaded before.
     */
    public TextSelectingMode selectText(int startCharIndex, int endCharIndex) {
        long pageTextPtr = getPageTextPtr(page);
        if (pageTextPtr == 0) {
            Log.e(TAG, "selectText cannot get page text pointer");
            return TextSelectingMode.NONE;
        }

        textStartPostion.charIndex = startCharIndex;
        textStartPostion.word_start = startCharIndex;
        textStartPostion.word_end = startCharIndex;
        textEndPostion.charIndex = endCharIndex;
        textEndPostion.word_start = endCharIndex;
        textEndPostion.word_end = endCharIndex;

        // Get rects;
        int start = startCharIndex;
        int length = endCharIndex - startCharIndex;
        List<RectF> rectList = pdfFile.getTextRects(page, pageTextPtr, start, length);
        if (rectList == null) {
            Log.e(TAG, "selectText getTextRects is null");
            return TextSelectingMode.NONE;
        }

        setTextLineRectList(rectList);
        setSelectHandlerRect(rectList);
        return TextSelectingMode.RIGHT;
    }

}
