/*
 * Stand-in for the backend's library (see StubServer): projects, biblios with their files (paging,
 * project and tag filters, search, bulk delete, field updates) and the stored PDFs by URL. A
 * folder of PDFs given at start is taken in as one user's papers, the way an upload is.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.wellero.android.model.Author;
import com.wellero.android.model.Biblio;
import com.wellero.android.model.BiblioSearchRequest;
import com.wellero.android.model.BiblioSearchResponse;
import com.wellero.android.model.DeleteBibliosRequest;
import com.wellero.android.model.Hits;
import com.wellero.android.model.MemberInfo;
import com.wellero.android.model.MemberRole;
import com.wellero.android.model.PaginatedBiblioList;
import com.wellero.android.model.Paginator;
import com.wellero.android.model.Project;
import com.wellero.android.model.SearchSimpleSuggest;
import com.wellero.android.model.UserFile;
import com.wellero.android.model.UserTag;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class Library implements StubServer.Routes {
    @Override
    public void register(StubServer server) {
        server.route("GET", "v2/projects/", call -> {
            String userId = call.userId();
            List<Project> list = new ArrayList<>();
            for (Project p : server.projects.values()) {
                if (userId.equals(server.projectOwners.get(p.getId()))) list.add(withCount(server, p));
            }
            return list;
        });
        server.route("POST", "v1/note/projects/", call -> {
            String userId = call.userId();
            Project req = call.json(Project.class);
            if (req.getName() == null || req.getName().trim().isEmpty()) throw new StubServer.HttpError(400, "name is required");
            return newProject(server, userId, req.getName().trim(), req.getNum_members_limit());
        });
        server.route("GET", "v1/userlibrary/biblios/", call -> {
            String userId = call.userId();
            String projectId = call.query("project_id");
            String tag = call.query("tag_id_with_descendants");
            String md5 = call.query("files__md5sum");
            List<Integer> tagIds = tag == null ? null : tagWithDescendants(server, Integer.parseInt(tag));
            List<Biblio> found = new ArrayList<>();
            for (Biblio b : server.biblios.values()) {
                if (!userId.equals(server.projectOwners.get(b.getProject_id()))) continue;
                if (projectId != null && b.getProject_id() != Integer.parseInt(projectId)) continue;
                if (tagIds != null && b.getTags().stream().noneMatch(t -> tagIds.contains(t.getId()))) continue;
                if ("true".equals(call.query("has_pdf")) && b.getFiles().isEmpty()) continue;
                if ("true".equals(call.query("no_tags")) && !b.getTags().isEmpty()) continue;
                if (md5 != null && b.getFiles().stream().noneMatch(f -> f.getMd5sum().equals(md5))) continue;
                found.add(b);
            }
            String ordering = call.query("ordering") != null ? call.query("ordering") : "-created";
            Comparator<Biblio> order = ordering.endsWith("title")
                ? Comparator.comparing(b -> String.valueOf(b.getTitle()).toLowerCase(Locale.ROOT))
                : Comparator.comparingInt(Biblio::getId);
            found.sort(ordering.startsWith("-") ? order.reversed() : order);
            int page = intOr(call.query("page"), 1);
            int size = intOr(call.query("page_size"), 10);
            return new PaginatedBiblioList(new Paginator(page, size, found.size()), page(found, page, size));
        });
        server.route("POST", "v1/userlibrary/biblios/search/", call -> {
            String userId = call.userId();
            BiblioSearchRequest req = call.json(BiblioSearchRequest.class);
            String[] terms = req.getQuery().getText().toLowerCase(Locale.ROOT).trim().split("\\s+");
            Integer projectId = req.getQuery().getProject_id();
            List<Biblio> hits = new ArrayList<>();
            for (Biblio b : server.biblios.values()) {
                if (!userId.equals(server.projectOwners.get(b.getProject_id()))) continue;
                if (projectId != null && b.getProject_id() != projectId) continue;
                String text = (b.getTitle() + " " + b.getContainer_title() + " " + b.getAbstract() + " " + b.getDoi() + " "
                    + (b.getAuthors() == null ? "" : b.getAuthors().stream().map(Author::getName).collect(Collectors.joining(" "))))
                    .toLowerCase(Locale.ROOT);
                if (Arrays.stream(terms).allMatch(text::contains)) hits.add(b);
            }
            List<SearchSimpleSuggest> suggest = hits.stream().limit(5).map(b -> new SearchSimpleSuggest(String.valueOf(b.getTitle())))
                .collect(Collectors.toList());
            return new BiblioSearchResponse(new Hits(new Paginator(req.getPage(), req.getPage_size(), hits.size()),
                page(hits, req.getPage(), req.getPage_size())), suggest);
        });
        server.route("POST", "v2/biblios/bulk_delete/", call -> {
            String userId = call.userId();
            for (Integer id : call.json(DeleteBibliosRequest.class).getBiblio_ids()) {
                ownBiblio(server, userId, id);
                server.biblios.remove(id);
            }
            return null;
        });
        server.route("PATCH", "v1/userlibrary/biblios/{id}/", call -> {
            Biblio b = ownBiblio(server, call.userId(), call.pathInt("id"));
            JsonObject json = server.gson.toJsonTree(b).getAsJsonObject();
            for (Map.Entry<String, String> field : call.form().entrySet()) {
                if (!field.getKey().equals("id") && !field.getKey().equals("project_id")) json.addProperty(field.getKey(), field.getValue());
            }
            Biblio updated = server.gson.fromJson(json, Biblio.class);
            server.biblios.put(updated.getId(), updated);
            return updated;
        });
        server.route("GET", "files/{key...}", call -> {
            byte[] data = server.objects.get(call.path("key"));
            if (data == null) throw new StubServer.HttpError(404, "no such file");
            return data;
        });
    }

    /** Takes in every PDF of the folder as papers of the user's first project. */
    public static void importFolder(StubServer server, File folder, String userId) throws Exception {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".pdf"));
        if (files == null) throw new IOException("not a folder: " + folder);
        Arrays.sort(files);
        int projectId = firstProject(server, userId);
        for (File f : files) {
            String key = "biblio_pdf/" + userId + "/" + f.getName();
            server.objects.put(key, Files.readAllBytes(f.toPath()));
            Biblio b = addPaper(server, projectId, newFile(server, f.getName(), key));
            server.log("paper " + b.getId() + ": " + b.getTitle());
        }
    }

    /** The file record of a stored PDF; md5sum as the app computes it (Base64 of the MD5 digest). */
    public static UserFile newFile(StubServer server, String fileName, String key) throws Exception {
        byte[] data = server.objects.get(key);
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
        return new UserFile(server.nextId(), md5, "application/pdf", data.length, fileName, key, server.baseUrl() + "files/" + key);
    }

    /**
     * Makes the biblio of a stored PDF: title and authors from the PDF's metadata, else the title
     * from the file name. A file that is no PDF throws.
     */
    public static Biblio addPaper(StubServer server, int projectId, UserFile file) throws Exception {
        String title = file.getFile_name().replaceFirst("(?i)\\.pdf$", "");
        List<Author> authors = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(server.objects.get(file.getFile_key()))) {
            PDDocumentInformation info = doc.getDocumentInformation();
            if (info.getTitle() != null && !info.getTitle().trim().isEmpty()) title = info.getTitle().trim();
            if (info.getAuthor() != null) {
                for (String name : info.getAuthor().split("\\s*(;|,| and )\\s*")) {
                    if (!name.isEmpty()) authors.add(new Author(name, null, null));
                }
            }
        }
        Biblio b = new Biblio(server.nextId(), projectId, title, null, null, 0, null, null, null, null, null, authors,
            new ArrayList<>(List.of(file)), file.getId(), null, new ArrayList<UserTag>());
        server.biblios.put(b.getId(), b);
        return b;
    }

    /** The user's first project; one named "My Library" is made for a user who has none. */
    public static int firstProject(StubServer server, String userId) {
        for (Map.Entry<Integer, String> e : server.projectOwners.entrySet()) {
            if (e.getValue().equals(userId)) return e.getKey();
        }
        return newProject(server, userId, "My Library", 6).getId();
    }

    /** A new project owned by the user. */
    public static Project newProject(StubServer server, String userId, String name, int membersLimit) {
        int id = server.nextId();
        Project p = new Project(id, name, null, Integer.toHexString(id * 7919), 0, 1, membersLimit,
            new MemberInfo(new MemberRole("owner", "Owner"), Instant.now().toString()));
        server.projects.put(id, p);
        server.projectOwners.put(id, userId);
        return p;
    }

    public static Biblio ownBiblio(StubServer server, String userId, int id) {
        Biblio b = server.biblios.get(id);
        if (b == null || !userId.equals(server.projectOwners.get(b.getProject_id()))) throw new StubServer.HttpError(404, "Not found.");
        return b;
    }

    private static Project withCount(StubServer server, Project p) {
        int count = (int) server.biblios.values().stream().filter(b -> b.getProject_id() == p.getId()).count();
        return new Project(p.getId(), p.getName(), p.getArchived_at(), p.getShare_code(), count, p.getNum_members(),
            p.getNum_members_limit(), p.getMe());
    }

    private static List<Integer> tagWithDescendants(StubServer server, int tagId) {
        List<Integer> ids = new ArrayList<>(List.of(tagId));
        for (UserTag t : server.tags.values()) {
            for (UserTag up = t; up != null && up.getParent_id() != null; up = server.tags.get(up.getParent_id())) {
                if (up.getParent_id() == tagId) {
                    ids.add(t.getId());
                    break;
                }
            }
        }
        return ids;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int intOr(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value);
    }
}
