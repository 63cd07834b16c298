/*
 * Stand-in for the backend's highlights and tags (see StubServer): a user's highlights of a file
 * (list, add, note/colour change, delete), the tag list and tree, new tags, and the tagging of a
 * biblio or a highlight (bulk create/delete of tagged items).
 */
package stubserver;

import com.wellero.android.model.AddTagRequest;
import com.wellero.android.model.Biblio;
import com.wellero.android.model.GetTagListRequest;
import com.wellero.android.model.GetTagTreeRequest;
import com.wellero.android.model.Highlight;
import com.wellero.android.model.UpdateHighlightRequest;
import com.wellero.android.model.UpdateTagRequest;
import com.wellero.android.model.UserTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Annotations implements StubServer.Routes {
    /** Highlights by id, and the user each belongs to. */
    private final Map<Integer, Highlight> highlights = new LinkedHashMap<>();
    private final Map<Integer, String> highlightOwners = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "v2/biblios/{biblio_id}/files/{file_id}/highlights/", call -> {
            String userId = call.userId();
            int fileId = call.pathInt("file_id");
            List<Highlight> list = new ArrayList<>();
            for (Highlight h : highlights.values()) {
                if (h.getFile_id() == fileId && userId.equals(highlightOwners.get(h.getId()))) list.add(h);
            }
            return list;
        });
        server.route("POST", "v1/userlibrary/highlights/", call -> {
            String userId = call.userId();
            Highlight req = call.json(Highlight.class);
            Highlight h = new Highlight(server.nextId(), req.getFile_id(), req.getHighlight_type(), req.getPage(),
                req.getColor(), req.getRects(), req.getImage(), req.getImage_url(), req.getText_selections(),
                req.getText(), req.getTranslate_result(), req.getInk(), req.getNotes(), new ArrayList<UserTag>(),
                req.getFile(), req.getBiblio());
            highlights.put(h.getId(), h);
            highlightOwners.put(h.getId(), userId);
            return h;
        });
        server.route("PATCH", "v1/userlibrary/highlights/{id}/", call -> {
            Highlight h = owned(call);
            UpdateHighlightRequest req = call.json(UpdateHighlightRequest.class);
            // Fields left out (null) keep their value.
            if (req.getNotes() != null) h.setNotes(req.getNotes());
            if (req.getColor() != null) h.setColor(req.getColor());
            return new UpdateHighlightRequest(h.getNotes(), h.getColor(), null);
        });
        server.route("DELETE", "v1/userlibrary/highlights/{id}/", call -> {
            Highlight h = owned(call);
            highlights.remove(h.getId());
            highlightOwners.remove(h.getId());
            call.status = 204;
            return null;
        });
        server.route("POST", "v2/userlibrary/tags/list/", call -> {
            call.userId();
            String q = call.json(GetTagListRequest.class).getQ();
            String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
            List<UserTag> found = new ArrayList<>();
            for (UserTag t : server.tags.values()) {
                if (t.getName().toLowerCase(Locale.ROOT).contains(needle)) found.add(t);
            }
            return found;
        });
        server.route("POST", "v2/userlibrary/tags/tree/", call -> {
            String userId = call.userId();
            int projectId = call.json(GetTagTreeRequest.class).getTagged_item_filter().getProject_id();
            return children(server, userId, projectId, null);
        });
        server.route("POST", "v1/userlibrary/tags/", call -> {
            String userId = call.userId();
            AddTagRequest req = call.json(AddTagRequest.class);
            if (req.getName().trim().isEmpty()) throw new StubServer.HttpError(400, "A tag needs a name.");
            if (req.getParent_id() != null && !server.tags.containsKey(req.getParent_id())) {
                throw new StubServer.HttpError(400, "No such parent tag.");
            }
            UserTag tag = new UserTag(server.nextId(), req.getParent_id(), req.getName(), req.getColor(), null, 0);
            server.tags.put(tag.getId(), tag);
            server.tagOwners.put(tag.getId(), userId);
            return tag;
        });
        server.route("POST", "v1/userlibrary/taggeditems/bulk/create/", call -> {
            for (UpdateTagRequest item : items(call)) {
                List<UserTag> tags = taggedList(server, call.userId(), item);
                UserTag tag = server.tags.get(item.getTag_id());
                if (tags.stream().noneMatch(t -> t.getId() == tag.getId())) tags.add(tag);
            }
            return null;
        });
        server.route("POST", "v1/userlibrary/taggeditems/bulk/delete/", call -> {
            for (UpdateTagRequest item : items(call)) {
                taggedList(server, call.userId(), item).removeIf(t -> t.getId() == item.getTag_id());
            }
            return null;
        });
    }

    private Highlight owned(StubServer.Call call) {
        int id = call.pathInt("id");
        if (!call.userId().equals(highlightOwners.get(id))) throw new StubServer.HttpError(404, "Not found.");
        return highlights.get(id);
    }

    private static UpdateTagRequest[] items(StubServer.Call call) {
        UpdateTagRequest[] items = call.json(UpdateTagRequest[].class);
        for (UpdateTagRequest item : items) {
            if (!call.server.tags.containsKey(item.getTag_id())) throw new StubServer.HttpError(404, "No such tag.");
        }
        return items;
    }

    /** The tag list of the tagged biblio or highlight, which the tagging changes in place. */
    private List<UserTag> taggedList(StubServer server, String userId, UpdateTagRequest item) {
        if ("biblio".equals(item.getItem_type())) {
            Biblio b = Library.ownBiblio(server, userId, item.getObject_id());
            return b.getTags();
        }
        if (!userId.equals(highlightOwners.get(item.getObject_id()))) throw new StubServer.HttpError(404, "Not found.");
        Highlight h = highlights.get(item.getObject_id());
        if (h.getTags() == null) h.setTags(new ArrayList<>());
        return h.getTags();
    }

    /** The user's tags under parentId, each counting the papers of the project that carry it. */
    private static List<UserTag> children(StubServer server, String userId, int projectId, Integer parentId) {
        List<UserTag> list = new ArrayList<>();
        for (UserTag t : server.tags.values()) {
            if (userId.equals(server.tagOwners.get(t.getId())) && java.util.Objects.equals(t.getParent_id(), parentId)) {
                int count = (int) server.biblios.values().stream().filter(b -> b.getProject_id() == projectId
                    && b.getTags().stream().anyMatch(bt -> bt.getId() == t.getId())).count();
                list.add(new UserTag(t.getId(), t.getParent_id(), t.getName(), t.getColor(),
                    children(server, userId, projectId, t.getId()), count));
            }
        }
        return list;
    }
}
