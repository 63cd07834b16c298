/*
 * Stand-in for the backend's translation and OCR services (see StubServer), which cannot be had
 * here:
 * - POST v1/translate/?mode=stream (free) and v2/translate/ (AI): the "translation" is the text
 *   marked with the target language ("[zh-CN] text"), one server-sent event per line, in the form
 *   TranslateViewModel reads; the characters count against the plan's translated_characters (free)
 *   or ai_token (AI) allowance, and a spent allowance answers 402. POST v1/translate/ without the
 *   stream mode answers a TranslationResponse.
 * - OCR of a stored PDF: GET v2/ocred_pdfs/{fileId}/ (404 until a task has run), POST .../tasks/
 *   (preview: the first PREVIEW_PAGES pages), GET .../tasks/{taskId} (STARTED on the first poll,
 *   then SUCCESS with the pages, FAILURE when the file is no PDF). The markdown pages are the PDF's
 *   text per page, read with PDFBox, in the shape of MarkdownData.
 * The routes of StubServer answer JSON only, so the two event streams are contexts of their own on
 * the server's HttpServer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellero.android.model.ApiErrorResponse;
import com.wellero.android.model.Biblio;
import com.wellero.android.model.CreateOcredPdfTaskRequest;
import com.wellero.android.model.GetOcrResponse;
import com.wellero.android.model.MarkdownData;
import com.wellero.android.model.MarkdownDimensions;
import com.wellero.android.model.MarkdownImage;
import com.wellero.android.model.MarkdownPage;
import com.wellero.android.model.OcrTaskResponse;
import com.wellero.android.model.TranslationRequest;
import com.wellero.android.model.TranslationResponse;
import com.wellero.android.model.Usage;
import com.wellero.android.model.UserFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransMd implements StubServer.Routes {
    public static final int PREVIEW_PAGES = 3;

    /** Finished OCR of a file id: [preview, full]. */
    private final Map<Integer, MarkdownData[]> ocred = new HashMap<>();
    /** Running tasks by task id: file id, preview, polls so far. */
    private final Map<String, Object[]> tasks = new HashMap<>();

    @Override
    public void register(StubServer server) {
        try {
            Field field = StubServer.class.getDeclaredField("http");
            field.setAccessible(true);
            HttpServer http = (HttpServer) field.get(server);
            http.createContext("/api/v1/translate/", exchange -> translate(server, exchange, false));
            http.createContext("/api/v2/translate/", exchange -> translate(server, exchange, true));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }

        server.route("GET", "v2/ocred_pdfs/{fileId}/", call -> {
            call.userId();
            MarkdownData[] done = ocred.get(call.pathInt("fileId"));
            if (done == null) throw new StubServer.HttpError(404, "Not found.");
            return new GetOcrResponse(done[0], done[1]);
        });
        server.route("POST", "v2/ocred_pdfs/{fileId}/tasks/", call -> {
            call.userId();
            int fileId = call.pathInt("fileId");
            if (file(server, fileId) == null) throw new StubServer.HttpError(404, "Not found.");
            String taskId = "ocr-" + server.nextId();
            tasks.put(taskId, new Object[]{fileId, call.json(CreateOcredPdfTaskRequest.class).getPreview(), 0});
            return new OcrTaskResponse(taskId, "PENDING", null);
        });
        server.route("GET", "v2/ocred_pdfs/{fileId}/tasks/{taskId}", call -> {
            call.userId();
            Object[] task = tasks.get(call.path("taskId"));
            if (task == null) throw new StubServer.HttpError(404, "Not found.");
            int fileId = (Integer) task[0];
            boolean preview = (Boolean) task[1];
            task[2] = (Integer) task[2] + 1;
            if ((Integer) task[2] == 1) return new OcrTaskResponse(call.path("taskId"), "STARTED", null);
            MarkdownData pages;
            try {
                pages = pages(server.objects.get(file(server, fileId).getFile_key()), preview);
            } catch (IOException e) {
                return new OcrTaskResponse(call.path("taskId"), "FAILURE", null);
            }
            ocred.computeIfAbsent(fileId, k -> new MarkdownData[2])[preview ? 0 : 1] = pages;
            return new OcrTaskResponse(call.path("taskId"), "SUCCESS", pages);
        });
    }

    private static UserFile file(StubServer server, int fileId) {
        for (Biblio b : server.biblios.values()) {
            for (UserFile f : b.getFiles()) {
                if (f.getId() == fileId) return f;
            }
        }
        return null;
    }

    /** Each page's text as a markdown paragraph per line block; pages measured at 72 dpi. */
    static MarkdownData pages(byte[] pdf, boolean preview) throws IOException {
        List<MarkdownPage> pages = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            int count = preview ? Math.min(PREVIEW_PAGES, doc.getNumberOfPages()) : doc.getNumberOfPages();
            for (int i = 0; i < count; i++) {
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                String text = stripper.getText(doc).trim().replaceAll("\\r?\\n", "\n\n");
                PDRectangle box = doc.getPage(i).getMediaBox();
                pages.add(new MarkdownPage(i, text, new ArrayList<MarkdownImage>(),
                    new MarkdownDimensions(72, (int) box.getHeight(), (int) box.getWidth())));
            }
        }
        return new MarkdownData(pages);
    }

    private void translate(StubServer server, HttpExchange exchange, boolean ai) throws IOException {
        int status = 200;
        String type = "text/event-stream";
        StringBuilder out = new StringBuilder();
        synchronized (server) {
            String auth = exchange.getRequestHeaders().getFirst("authorization");
            String userId = auth != null && auth.startsWith("JWT ") ? server.verify(auth.substring(4)) : null;
            TranslationRequest req = server.gson.fromJson(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), TranslationRequest.class);
            String query = exchange.getRequestURI().getQuery();
            boolean stream = ai || (query != null && query.contains("mode=stream"));
            String resource = ai ? "ai_token" : "translated_characters";
            if (userId == null || req == null) {
                status = userId == null ? 401 : 400;
                type = "application/json";
                out.append(server.gson.toJson(new ApiErrorResponse(status, null, userId == null ? "Authentication credentials were not provided or are invalid." : "a JSON body is needed")));
            } else {
                Usage usage = Settings.usage(server, userId, resource);
                if (usage.getLimit() != null && usage.getUsage() + req.getText().length() > usage.getLimit()) {
                    status = 402;
                    type = "application/json";
                    out.append(server.gson.toJson(new ApiErrorResponse(402, null, "Not enough " + resource + " left.")));
                } else {
                    server.usages.computeIfAbsent(userId, k -> new HashMap<>()).merge(resource, (long) req.getText().length(), Long::sum);
                    String translated = "[" + req.getTo_lang() + "] " + req.getText();
                    if (stream) {
                        for (String line : translated.split("\n")) out.append("data: ").append(line).append("\n\n");
                    } else {
                        type = "application/json";
                        out.append(server.gson.toJson(new TranslationResponse(req.getFrom_lang() == null ? "auto" : req.getFrom_lang(), req.getTo_lang(), translated)));
                    }
                }
            }
        }
        server.log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
