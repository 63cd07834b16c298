/*
 * Stand-in for the backend's reader endpoints (see StubServer): the page layout and the analysis
 * of a stored PDF, computed from the file with PDFBox (text blocks, figure captions with the image
 * above them, the reference list and the citation marks that point into it), the saved page of a
 * PDF per user, papers by DOI or title from the biblios the server holds, and biblio share links.
 * Boxes go out as the backend sends them: 96-dpi pixels from the page's top left (the app divides
 * by 1.3333 to get PDF points); pages count from 1.
 */
package stubserver;

import com.wellero.android.model.Biblio;
import com.wellero.android.model.BiblioShare;
import com.wellero.android.model.Figure;
import com.wellero.android.model.Journal;
import com.wellero.android.model.PDFLayout;
import com.wellero.android.model.PDFLayouts;
import com.wellero.android.model.PaginatedNonIdPaperList;
import com.wellero.android.model.Paginator;
import com.wellero.android.model.Paper;
import com.wellero.android.model.PdfAnalysis;
import com.wellero.android.model.PdfAnalysisCoord;
import com.wellero.android.model.PdfAnalysisFigure;
import com.wellero.android.model.PdfAnalysisGraphic;
import com.wellero.android.model.PdfAnalysisRef;
import com.wellero.android.model.PdfAnalysisTable;
import com.wellero.android.model.PdfState;
import com.wellero.android.model.Reference;
import com.wellero.android.model.ShareTypeEnum;
import com.wellero.android.model.SimpleUser;
import com.wellero.android.model.TextBlock;
import com.wellero.android.model.UserFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves the reader routes from state held by StubServer. The layout and analysis routes find the
 * caller's stored PDF by md5 among biblios in projects the caller owns, and parse it anew on each
 * request with PDFBox. Stripper lines become blocks by vertical gap and left edge. A "Figure N"
 * caption with at least 20 points free above it yields a full-width PNG crop from a 2x render.
 * "[n]" entries after a References heading yield references, which in-text "[n]" marks and figure
 * mentions then point to. Boxes are scaled by 1.3333 and pages count from 1. Saved pages live in a
 * map keyed by user and md5.
 */
public class Reader implements StubServer.Routes {
    private static final double PX = 1.3333;
    private static final Pattern CAPTION = Pattern.compile("^(Fig\\.|Figure)\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern REFERENCES = Pattern.compile("^(References|Bibliography)\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTRY = Pattern.compile("^\\s*\\[(\\d+)]\\s*(.*)");
    private static final Pattern MARK = Pattern.compile("\\[(\\d+)]");
    private static final Pattern FIGURE_MENTION = Pattern.compile("(Fig\\.|Figure)\\s*(\\d+)");
    private static final Pattern DOI = Pattern.compile("10\\.\\d{4,9}/[^\\s,;]+");

    /** user id + " " + md5 -> saved page */
    private final Map<String, Integer> pdfStates = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "v2/scholardata/pdflayout/{md5}/", call -> {
            Doc doc = read(server, call.userId(), md5(call));
            List<PDFLayout> pages = new ArrayList<>();
            for (int p = 0; p < doc.pages.size(); p++) {
                List<TextBlock> blocks = new ArrayList<>();
                for (Block b : doc.pages.get(p)) blocks.add(new TextBlock(b.text(), b.coord(p)));
                int page = p + 1;
                pages.add(new PDFLayout(page, doc.figures.stream().filter(f -> f.getPage() == page).collect(Collectors.toList()), blocks));
            }
            return new PDFLayouts(pages);
        });
        server.route("GET", "v1/scholardata/pdfanalysis/{md5}/", call -> {
            String userId = call.userId();
            String md5 = md5(call);
            Doc doc = read(server, userId, md5);
            List<PdfAnalysisFigure> figures = new ArrayList<>();
            for (Figure f : doc.figures) {
                List<PdfAnalysisCoord> coords = List.of(f.getImage_coord(), f.getCaption_coord());
                figures.add(new PdfAnalysisFigure(f.getId(), f.getKind(), f.getPage(), coords, f.getCaption(), f.getCaption(),
                    new PdfAnalysisTable(List.of()), new PdfAnalysisGraphic("image", List.of(f.getImage_coord()))));
            }
            // The references are a VIP feature: a free user gets them with the payment flag set.
            return new PdfAnalysis(!Settings.isVip(server, userId), md5, doc.marks, figures, doc.references);
        });
        server.route("GET", "v1/userlibrary/pdf_states/{md5}/", call -> {
            Integer page = pdfStates.get(call.userId() + " " + md5(call));
            if (page == null) throw new StubServer.HttpError(404, "Not found.");
            return new PdfState(md5(call), page);
        });
        server.route("POST", "v1/userlibrary/pdf_states/", call -> {
            PdfState state = call.json(PdfState.class);
            pdfStates.put(call.userId() + " " + state.getMd5sum(), state.getPage_index());
            call.status = 201;
            return state;
        });
        server.route("PATCH", "v1/userlibrary/pdf_states/{md5}/", call -> {
            String key = call.userId() + " " + md5(call);
            if (!pdfStates.containsKey(key)) throw new StubServer.HttpError(404, "Not found.");
            PdfState state = call.json(PdfState.class);
            pdfStates.put(key, state.getPage_index());
            return new PdfState(md5(call), state.getPage_index());
        });
        server.route("GET", "v1/scholardata/papers/doi/{doi}/", call -> {
            call.userId();
            for (Biblio b : server.biblios.values()) {
                if (b.getDoi() != null && b.getDoi().equalsIgnoreCase(call.path("doi"))) return paper(b);
            }
            throw new StubServer.HttpError(404, "Not found.");
        });
        server.route("GET", "v1/scholardata/papers/search/", call -> {
            call.userId();
            String q = normalize(call.query("q") == null ? "" : call.query("q"));
            List<String> terms = Arrays.stream(q.split(" ")).filter(t -> !t.isEmpty()).collect(Collectors.toList());
            List<Paper> hits = new ArrayList<>();
            for (Biblio b : server.biblios.values()) {
                String title = normalize(String.valueOf(b.getTitle()));
                // the query is a title or a whole reference that holds the title
                if (!terms.isEmpty() && (q.contains(title) || terms.stream().allMatch(title::contains))) hits.add(paper(b));
            }
            int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
            int size = call.query("page_size") == null ? 10 : Integer.parseInt(call.query("page_size"));
            int from = Math.min(hits.size(), (page - 1) * size);
            return new PaginatedNonIdPaperList(new Paginator(page, size, hits.size()),
                new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + size))));
        });
        server.route("POST", "v1/userlibrary/biblios/share/", call -> {
            String userId = call.userId();
            Map<String, String> form = call.form();
            Biblio b = Library.ownBiblio(server, userId, Integer.parseInt(form.get("id")));
            String token = Integer.toHexString(Arrays.hashCode(server.hmac("share " + b.getId())));
            call.status = 201;
            return new BiblioShare(token, new SimpleUser(userId, null, null), ShareTypeEnum.BIBLIO, List.of(b.getId()),
                "/share/" + form.get("share_type") + "/" + token, null);
        });
    }

    // md5sums are Base64, whose '+' the path decoding turns into a space
    private static String md5(StubServer.Call call) {
        return call.path("md5").replace(' ', '+');
    }

    private static Paper paper(Biblio b) {
        Journal journal = b.getContainer_title() == null ? null
            : new Journal(0, b.getContainer_title(), b.getContainer_title(), b.getIssn(), null, null, null, null, "");
        return new Paper(b.getId(), b.getIssued(), b.getAuthors(), journal, null, b.getDoi(), null, null, null, null, null, null,
            null, "journal-article", b.getLanguage(), null, b.getAbstract(), String.valueOf(b.getTitle()), null,
            b.getContainer_title(), null, null, null, null, null, null, null);
    }

    private static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    /** The user's stored PDF with that md5sum, read into blocks, figures and references. */
    private static Doc read(StubServer server, String userId, String md5) throws IOException {
        for (Biblio b : server.biblios.values()) {
            if (!userId.equals(server.projectOwners.get(b.getProject_id()))) continue;
            for (UserFile f : b.getFiles()) {
                if (f.getMd5sum().equals(md5)) return new Doc(server, md5, server.objects.get(f.getFile_key()));
            }
        }
        throw new StubServer.HttpError(404, "Not found.");
    }

    /**
     * A text line with its box in PDF points, top-left origin; chars holds the position of each
     * character of text (null for the spaces put between words).
     */
    private static class Line {
        final StringBuilder text = new StringBuilder();
        final List<TextPosition> chars = new ArrayList<>();
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right, bottom;

        void add(TextPosition p) {
            for (int i = 0; i < p.getUnicode().length(); i++) {
                text.append(p.getUnicode().charAt(i));
                chars.add(p);
            }
            left = Math.min(left, p.getXDirAdj());
            right = Math.max(right, p.getXDirAdj() + p.getWidthDirAdj());
            top = Math.min(top, p.getYDirAdj() - p.getHeightDir());
            bottom = Math.max(bottom, p.getYDirAdj());
        }
    }

    /** Lines that follow one another closely form a block (a paragraph, a caption, a heading). */
    private static class Block {
        final List<Line> lines = new ArrayList<>();
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right, bottom;

        void add(Line l) {
            lines.add(l);
            left = Math.min(left, l.left);
            top = Math.min(top, l.top);
            right = Math.max(right, l.right);
            bottom = Math.max(bottom, l.bottom);
        }

        String text() {
            return lines.stream().map(l -> l.text.toString().trim()).collect(Collectors.joining("\n"));
        }

        PdfAnalysisCoord coord(int page) {
            return box(page, left, top, right, bottom);
        }
    }

    private static PdfAnalysisCoord box(int page, float left, float top, float right, float bottom) {
        return new PdfAnalysisCoord(page + 1, left * PX, top * PX, (right - left) * PX, (bottom - top) * PX);
    }

    private static PdfAnalysisRef mark(int page, Line l, Matcher m, String kind, String target) {
        TextPosition first = l.chars.get(m.start()), last = l.chars.get(m.end() - 1);
        PdfAnalysisCoord c = box(page, first.getXDirAdj(), l.top, last.getXDirAdj() + last.getWidthDirAdj(), l.bottom);
        return new PdfAnalysisRef(page + 1, kind, List.of(c), target, m.group());
    }

    private static class Doc {
        final List<List<Block>> pages = new ArrayList<>();
        final List<Figure> figures = new ArrayList<>();
        final List<Reference> references = new ArrayList<>();
        final List<PdfAnalysisRef> marks = new ArrayList<>();
        final List<Block> entries = new ArrayList<>();

        Doc(StubServer server, String md5, byte[] data) throws IOException {
            try (PDDocument document = Loader.loadPDF(data)) {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int p = 0; p < document.getNumberOfPages(); p++) {
                    List<Line> lines = lines(document, p);
                    pages.add(blocks(lines));
                    findFigures(server, md5, renderer, p);
                }
                findReferences();
            }
        }

        private static List<Line> lines(PDDocument document, int page) throws IOException {
            List<Line> lines = new ArrayList<>();
            PDFTextStripper stripper = new PDFTextStripper() {
                Line current;

                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    if (current == null) {
                        current = new Line();
                        lines.add(current);
                    } else if (current.text.length() > 0) {
                        current.text.append(' ');
                        current.chars.add(null);
                    }
                    for (TextPosition p : positions) current.add(p);
                }

                @Override
                protected void writeLineSeparator() {
                    current = null;
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page + 1);
            stripper.setEndPage(page + 1);
            stripper.getText(document);
            lines.removeIf(l -> l.chars.isEmpty() || l.text.toString().trim().isEmpty());
            return lines;
        }

        private static List<Block> blocks(List<Line> lines) {
            List<Block> blocks = new ArrayList<>();
            Block block = null;
            Line last = null;
            for (Line l : lines) {
                float height = l.bottom - l.top;
                boolean follows = last != null && l.top - last.bottom < 0.8f * height && Math.abs(l.left - last.left) < 4 * height;
                // a caption or a reference entry starts its own block
                if (!follows || CAPTION.matcher(l.text).find() || ENTRY.matcher(l.text).matches() || REFERENCES.matcher(l.text).matches()) {
                    block = new Block();
                    blocks.add(block);
                }
                block.add(l);
                last = l;
            }
            return blocks;
        }

        /** A caption "Figure N ..." with room above it: the figure is that room, rendered to a PNG. */
        private void findFigures(StubServer server, String md5, PDFRenderer renderer, int page) throws IOException {
            List<Block> blocks = pages.get(page);
            for (int i = 0; i < blocks.size(); i++) {
                Block caption = blocks.get(i);
                Matcher m = CAPTION.matcher(caption.text());
                if (!m.find()) continue;
                float above = i == 0 ? 0 : blocks.get(i - 1).bottom;
                if (caption.top - above < 20) continue;
                // the figure takes the page's width
                BufferedImage image = renderer.renderImage(page, 2);
                float left = 0, right = image.getWidth() / 2f;
                BufferedImage part = image.getSubimage(0, (int) (above * 2), image.getWidth(), (int) ((caption.top - above) * 2));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(part, "png", png);
                String id = "fig_" + m.group(2);
                String key = "figures/" + Integer.toHexString(md5.hashCode()) + "/" + id + ".png";
                server.objects.put(key, png.toByteArray());
                figures.add(new Figure(figures.size() + 1, id, "figure", page + 1, caption.text().replace('\n', ' '),
                    caption.coord(page), box(page, left, above, right, caption.top), server.baseUrl() + "files/" + key));
            }
        }

        /** The entries "[n] ..." after a "References" heading, and the marks "[n]" that cite them. */
        private void findReferences() {
            boolean inList = false;
            for (List<Block> blocks : pages) {
                for (Block b : blocks) {
                    String text = b.text();
                    if (REFERENCES.matcher(text).matches()) {
                        inList = true;
                        continue;
                    }
                    Matcher entry = ENTRY.matcher(text.replace('\n', ' '));
                    if (inList && entry.matches()) {
                        String raw = entry.group(2).trim();
                        Matcher doi = DOI.matcher(raw);
                        entries.add(b);
                        references.add(new Reference(null, raw, doi.find() ? doi.group().replaceAll("\\.$", "") : null, null, null, null));
                    }
                }
            }
            for (int p = 0; p < pages.size(); p++) {
                for (Block b : pages.get(p)) {
                    if (entries.contains(b)) continue;
                    for (Line l : b.lines) {
                        Matcher m = MARK.matcher(l.text);
                        while (m.find()) {
                            int n = Integer.parseInt(m.group(1));
                            if (n < 1 || n > references.size()) continue;
                            marks.add(mark(p, l, m, "bibr", "#b" + (n - 1)));
                        }
                        // "Figure N" in the text, not the caption itself, points to that figure
                        Matcher f = FIGURE_MENTION.matcher(l.text);
                        while (f.find()) {
                            String id = "fig_" + f.group(2);
                            boolean caption = f.start() == 0 && b.lines.get(0) == l;
                            if (!caption && figures.stream().anyMatch(x -> id.equals(x.getId()))) marks.add(mark(p, l, f, "figure", id));
                        }
                    }
                }
            }
        }
    }
}
