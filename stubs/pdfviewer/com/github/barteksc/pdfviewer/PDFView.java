// Stand-in for the AndroidPdfViewer fork's PDFView (the fork is not served): only the members the
// app calls. The document's data (page count, page text, outline, search hits, text positions)
// comes from the real file through PDFFile (PDFBox); drawing is a plain stand-in: the current
// page as a blank sheet with its highlights, text blocks and page number. A tap hits an
// extraction, a highlight or a text block of that page; a vertical fling turns the page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.PDFViewCallback;
import com.github.barteksc.pdfviewer.model.PDFHighlight;
import com.github.barteksc.pdfviewer.model.PDFSelection;
import com.github.barteksc.pdfviewer.model.PdfExtraction;
import com.github.barteksc.pdfviewer.model.PdfTextBlock;
import com.github.barteksc.pdfviewer.model.TextSelection;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.search.SearchSelection;
import com.github.barteksc.pdfviewer.text.TextSelectionManager;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PDFView extends View {
    private PDFFile pdfFile;
    private TextSelectionManager selectionManager;
    private PDFViewCallback callback = new PDFViewCallback() {
    };
    private int currentPage;
    private boolean nightMode;
    private List<PdfTextBlock> textBlocks = Collections.emptyList();
    private List<PDFHighlight> highlights = Collections.emptyList();
    private List<PdfExtraction> extractions = Collections.emptyList();
    private final List<SearchSelection> searchSelectionList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTapAt(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                jumpTo(currentPage + (vy < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /**
     * The URI's path is opened as a plain file here, so only file URIs work. The library's fromUri
     * reads any URI through the content resolver, including content URIs.
     */
    public Configurator fromUri(Uri uri) {
        return new Configurator(new File(uri.getPath()));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (pdfFile == null) return;
        int count = pdfFile.getPagesCount();
        currentPage = Math.max(0, Math.min(page, count - 1));
        invalidate();
        callback.onPageChanged(currentPage, count);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return pdfFile == null ? new ArrayList<>() : pdfFile.getTableOfContents();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setTextBlockList(List<PdfTextBlock> list) {
        textBlocks = list;
        invalidate();
    }

    public void setHighlightList(List<PDFHighlight> list) {
        highlights = list;
        invalidate();
    }

    public void setExtractionList(List<PdfExtraction> list) {
        extractions = list;
        invalidate();
    }

    public List<SearchSelection> getSearchSelectionList() {
        return searchSelectionList;
    }

    public void clearSearchResult() {
        searchSelectionList.clear();
        invalidate();
    }

    /** Runs at once: the hits are in searchSelectionList when it returns. */
    public void startSearch(String query, boolean caseSensitive, boolean wholeWords) {
        searchSelectionList.clear();
        if (pdfFile == null || query.isEmpty()) return;
        String q = caseSensitive ? query : query.toLowerCase(Locale.ROOT);
        for (int page = 0; page < pdfFile.getPagesCount(); page++) {
            long ptr = pdfFile.getPageTextPtr(page);
            String text = pdfFile.getPageText(ptr);
            if (text == null) continue;
            String t = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
            for (int i = t.indexOf(q); i >= 0; i = t.indexOf(q, i + 1)) {
                int end = i + q.length();
                if (wholeWords && ((i > 0 && Character.isLetterOrDigit(t.charAt(i - 1)))
                        || (end < t.length() && Character.isLetterOrDigit(t.charAt(end))))) continue;
                int lineStart = text.lastIndexOf('\n', i) + 1;
                int lineEnd = text.indexOf('\n', end);
                String line = text.substring(lineStart, lineEnd < 0 ? text.length() : lineEnd);
                searchSelectionList.add(new SearchSelection(page, i - lineStart, end - lineStart, line,
                        pdfFile.getTextRects(page, ptr, i, q.length())));
            }
        }
        invalidate();
    }

    /** The text of a page; createPdfSelection's indexes refer to the page read last here. */
    public String getPageText(int page) {
        if (pdfFile == null) return null;
        if (selectionManager.page != page) {
            selectionManager.dispose();
            selectionManager.page = page;
        }
        return selectionManager.getPageAllText(selectionManager.getPageTextPtr(page));
    }

    public PDFSelection createPdfSelection(int start, int end) {
        if (pdfFile == null || selectionManager.getPageAllText(selectionManager.getPageTextPtr(selectionManager.page)) == null) {
            return null;
        }
        selectionManager.selectText(start, end);
        String text = selectionManager.getSelectText();
        if (text == null || selectionManager.isEmpty()) return null;
        ArrayList<TextSelection> selections = new ArrayList<>();
        for (RectF rect : selectionManager.getRectList()) {
            selections.add(new TextSelection(selectionManager.page, text, rect));
        }
        return new PDFSelection(text, selectionManager.page, start, end, selections);
    }

    private float scale() {
        return pdfFile == null ? 1f : getWidth() / pdfFile.getPageWidth(currentPage);
    }

    private boolean onTapAt(MotionEvent e) {
        float x = e.getX() / scale(), y = e.getY() / scale();
        for (PdfExtraction extraction : extractions) {
            if (extraction.page - 1 == currentPage && hit(extraction.coords, x, y)) {
                callback.onExtractionClick(extraction);
                return true;
            }
        }
        for (PDFHighlight highlight : highlights) {
            if (highlight.page - 1 == currentPage && hit(highlight.textSelections, x, y)) {
                callback.onHighlightClick(highlight.id);
                return true;
            }
        }
        for (PdfTextBlock block : textBlocks) {
            if (block.coord.page - 1 == currentPage && block.coord.deviceRect.contains(x, y)) {
                ArrayList<TextSelection> selections = new ArrayList<>(Collections.singletonList(block.coord));
                callback.onTextBlockClick(new PDFSelection(block.text, currentPage, 0, block.text.length(), selections));
                return true;
            }
        }
        return callback.onTap(e);
    }

    private static boolean hit(List<TextSelection> selections, float x, float y) {
        if (selections == null) return false;
        for (TextSelection selection : selections) {
            if (selection.deviceRect != null && selection.deviceRect.contains(x, y)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(nightMode ? Color.BLACK : Color.WHITE);
        if (pdfFile == null) return;
        canvas.save();
        canvas.scale(scale(), scale());
        for (PDFHighlight highlight : highlights) {
            if (highlight.page - 1 != currentPage || highlight.textSelections == null) continue;
            paint.setColor(Color.parseColor(highlight.color));
            paint.setAlpha(96);
            for (TextSelection selection : highlight.textSelections) canvas.drawRect(selection.deviceRect, paint);
        }
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        for (PdfTextBlock block : textBlocks) {
            if (block.coord.page - 1 == currentPage) canvas.drawRect(block.coord.deviceRect, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.restore();
        paint.setTextSize(32);
        canvas.drawText((currentPage + 1) + " / " + pdfFile.getPagesCount(), 24, getHeight() - 24, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pdfFile != null) pdfFile.dispose();
        super.onDetachedFromWindow();
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * The flag is ignored here. In the library, false stops swiping between pages.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * Ignored here. In the library, true has pdfium render the pages' annotations.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            PDFView.this.nightMode = nightMode;
            return this;
        }

        /**
         * The handle is dropped here. The library attaches it to the view to show a draggable
         * scroll handle beside the document.
         */
        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /**
         * Ignored here. The library puts this much space, in dp, between pages.
         */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator setCallback(PDFViewCallback callback) {
            PDFView.this.callback = callback;
            return this;
        }

        /** Loads at once; the callback hears of it on the next turn of the main loop. */
        public void load() {
            // The document is opened on the calling thread, and an error from opening it is caught
            // right here. The library instead decodes the document in a background task. Here only
            // the callbacks wait for the main looper.
            Handler main = new Handler(Looper.getMainLooper());
            try {
                pdfFile = new PDFFile(file);
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
                return;
            }
            selectionManager = new TextSelectionManager(pdfFile);
            main.post(() -> {
                callback.loadComplete(pdfFile.getPagesCount());
                jumpTo(defaultPage);
            });
        }
    }
}
