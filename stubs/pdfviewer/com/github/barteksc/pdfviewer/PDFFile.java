// Stand-in for the AndroidPdfViewer fork's PDFFile (the fork and its pdfium text bindings are not
// served): the document, its page text and char boxes are read from the real file through Apache
// PDFBox. Boxes are in PDF points, origin at the page's top left.
package com.github.barteksc.pdfviewer;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFFile {
    private final PDDocument document;
    // page text "pointers" are page index + 1, so 0 stays "none" as with the native handles
    private final Map<Long, PageText> texts = new HashMap<>();

    public PDFFile(File file) throws IOException {
        document = Loader.loadPDF(file);
    }

    public int getPagesCount() {
        return document.getNumberOfPages();
    }

    public float getPageWidth(int page) {
        return document.getPage(page).getMediaBox().getWidth();
    }

    public long getPageTextPtr(int page) {
        if (page < 0 || page >= getPagesCount()) return 0;
        long ptr = page + 1;
        if (!texts.containsKey(ptr)) {
            try {
                texts.put(ptr, new PageText(document, page));
            } catch (IOException e) {
                return 0;
            }
        }
        return ptr;
    }

    public String getPageText(long ptr) {
        PageText t = texts.get(ptr);
        return t == null ? null : t.text.toString();
    }

    public int getCharsCount(long ptr) {
        PageText t = texts.get(ptr);
        return t == null ? 0 : t.text.length();
    }

    public RectF getCharBox(long ptr, int index) {
        PageText t = texts.get(ptr);
        RectF box = t == null || index < 0 || index >= t.boxes.size() ? null : t.boxes.get(index);
        return box == null ? new RectF() : box;
    }

    public int getCharIndexAtPos(long ptr, float x, float y) {
        PageText t = texts.get(ptr);
        if (t == null) return -1;
        for (int i = 0; i < t.boxes.size(); i++) {
            RectF box = t.boxes.get(i);
            if (box != null && box.contains(x, y)) return i;
        }
        return -1;
    }

    public List<RectF> getTextRects(int page, long ptr, int start, int length) {
        PageText t = texts.get(ptr);
        if (t == null) return null;
        List<RectF> rects = new ArrayList<>();
        for (int i = Math.max(start, 0); i < Math.min(start + length, t.boxes.size()); i++) {
            if (t.boxes.get(i) != null) rects.add(new RectF(t.boxes.get(i)));
        }
        return rects;
    }

    public void closePageTextPtr(long ptr) {
        texts.remove(ptr);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        PDOutlineNode outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) addBookmarks(outline, list);
        return list;
    }

    private void addBookmarks(PDOutlineNode node, List<PdfDocument.Bookmark> list) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            long pageIdx = 0;
            try {
                if (item.getDestination() instanceof PDPageDestination) {
                    pageIdx = Math.max(((PDPageDestination) item.getDestination()).retrievePageNumber(), 0);
                } else if (item.findDestinationPage(document) != null) {
                    pageIdx = document.getPages().indexOf(item.findDestinationPage(document));
                }
            } catch (IOException ignored) {
            }
            // pdfium's Bookmark has no setters: its fields are filled as its native loader does
            set(bookmark, "title", item.getTitle());
            set(bookmark, "pageIdx", pageIdx);
            addBookmarks(item, bookmark.getChildren());
            list.add(bookmark);
        }
    }

    private static void set(PdfDocument.Bookmark bookmark, String name, Object value) {
        try {
            Field field = PdfDocument.Bookmark.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(bookmark, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void dispose() {
        try {
            document.close();
        } catch (IOException ignored) {
        }
    }

    /** One page's text in reading order, with a box per char (null for inserted separators). */
    private static final class PageText extends PDFTextStripper {
        final StringBuilder text = new StringBuilder();
        final List<RectF> boxes = new ArrayList<>();
        PageText(PDDocument document, int page) throws IOException {
            setStartPage(page + 1);
            setEndPage(page + 1);
            setSortByPosition(true);
            getText(document);
            // the stripper ends a page with a line separator
            while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                text.setLength(text.length() - 1);
                boxes.remove(boxes.size() - 1);
            }
        }

        @Override
        protected void writeString(String string, List<org.apache.pdfbox.text.TextPosition> positions) {
            for (org.apache.pdfbox.text.TextPosition p : positions) {
                String unicode = p.getUnicode();
                float top = p.getYDirAdj() - p.getHeightDir();
                RectF box = new RectF(p.getXDirAdj(), top, p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
                for (int i = 0; i < unicode.length(); i++) {
                    text.append(unicode.charAt(i));
                    boxes.add(box);
                }
            }
        }

        @Override
        protected void writeWordSeparator() {
            text.append(' ');
            boxes.add(null);
        }

        @Override
        protected void writeLineSeparator() {
            text.append('\n');
            boxes.add(null);
        }
    }
}
