/*
 * Stand-in for the backend's upload (see StubServer): the OSS policy points at this server's own
 * upload URL, which takes the signed multipart form and stores the file under its key; an upload
 * task then makes the biblio and its file from the stored PDF in the background, and the app
 * polls it until it is done.
 */
package stubserver;

import com.wellero.android.model.Biblio;
import com.wellero.android.model.GetOSSRequest;
import com.wellero.android.model.OSSForm;
import com.wellero.android.model.OSSPolicy;
import com.wellero.android.model.TaskStateEnum;
import com.wellero.android.model.UploadBiblioTask;
import com.wellero.android.model.UploadRequest;
import com.wellero.android.model.UploadTaskArguments;
import com.wellero.android.model.UserFile;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Upload implements StubServer.Routes {
    /** How long an upload task takes before it runs (so that the app polls it at least once). */
    public static long taskMillis = 1000;

    private static class Task {
        String owner;
        String taskId;
        TaskStateEnum state = TaskStateEnum.PENDING;
        Biblio result;
        UserFile file;
        UploadTaskArguments arguments;
        String created = Instant.now().toString();
    }

    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-upload-tasks");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void register(StubServer server) {
        server.route("POST", "v2/oss/policies/", call -> {
            String userId = call.userId();
            String type = call.json(GetOSSRequest.class).getPolicy_type();
            String key = type + "/" + userId + "/" + UUID.randomUUID() + ".pdf";
            String expiration = Instant.now().plusSeconds(3600).toString();
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("expiration", expiration);
            doc.put("conditions", List.of(List.of("eq", "$key", key), List.of("eq", "$x-oss-meta-user-id", userId)));
            String policy = Base64.getEncoder().encodeToString(server.gson.toJson(doc).getBytes(StandardCharsets.UTF_8));
            String date = Instant.now().toString();
            OSSForm form = new OSSForm(key, policy, "OSS4-HMAC-SHA256", "stub/" + date.substring(0, 10) + "/oss/aliyun_v4_request",
                date, hex(server.hmac(policy)), "private", "true", "Standard", userId, "docuread-android-app",
                String.valueOf(call.headers.getFirst("X-Client-Version")));
            String url = server.baseUrl() + "oss/";
            return new OSSPolicy(url, url, expiration, form, server.baseUrl() + "files/" + key);
        });
        server.route("POST", "oss/", call -> {
            Map<String, byte[]> parts = multipart(call);
            String policy = text(parts, "policy");
            if (!hex(server.hmac(policy)).equals(text(parts, "x-oss-signature"))) throw new StubServer.HttpError(403, "SignatureDoesNotMatch");
            Map<?, ?> doc = server.gson.fromJson(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8), Map.class);
            if (Instant.parse((String) doc.get("expiration")).isBefore(Instant.now())) throw new StubServer.HttpError(403, "Policy expired");
            for (Object c : (List<?>) doc.get("conditions")) {
                List<?> cond = (List<?>) c;
                if (!cond.get(2).equals(text(parts, ((String) cond.get(1)).substring(1)))) throw new StubServer.HttpError(403, "AccessDenied: " + cond.get(1));
            }
            byte[] file = parts.get("file");
            if (file == null) throw new StubServer.HttpError(400, "no file");
            String userId = text(parts, "x-oss-meta-user-id");
            if (Settings.usage(server, userId, "monthly_upload_traffic").getLimit() != null
                && Settings.usage(server, userId, "monthly_upload_traffic").getUsage() + file.length
                    > Settings.usage(server, userId, "monthly_upload_traffic").getLimit()) {
                throw new StubServer.HttpError(403, "The monthly upload traffic of your plan is used up.");
            }
            server.usages.computeIfAbsent(userId, k -> new HashMap<>()).merge("monthly_upload_traffic", (long) file.length, Long::sum);
            server.objects.put(text(parts, "key"), file);
            call.status = parts.containsKey("success_action_status") ? Integer.parseInt(text(parts, "success_action_status")) : 204;
            return null;
        });
        server.route("POST", "v1/userlibrary/biblios/upload/", call -> {
            String userId = call.userId();
            UploadRequest req = call.json(UploadRequest.class);
            if (!userId.equals(server.projectOwners.get(req.getProject_id()))) throw new StubServer.HttpError(404, "no such project");
            if (!req.getFile_key().startsWith("biblio_pdf/" + userId + "/") || !server.objects.containsKey(req.getFile_key())) {
                throw new StubServer.HttpError(400, "no uploaded file under this key");
            }
            if (Settings.usage(server, userId, "biblio_count").getLimit() != null
                && Settings.usage(server, userId, "biblio_count").getUsage() >= Settings.usage(server, userId, "biblio_count").getLimit()) {
                throw new StubServer.HttpError(403, "The paper count limit of your plan is reached.");
            }
            Task task = new Task();
            task.owner = userId;
            task.taskId = UUID.randomUUID().toString();
            task.file = Library.newFile(server, req.getFile_name(), req.getFile_key());
            task.arguments = new UploadTaskArguments(req.getProject_id(), task.file.getId(), req.getDoi(), req.getAsync_analyze());
            tasks.put(task.taskId, task);
            worker.schedule(() -> run(server, task), taskMillis, TimeUnit.MILLISECONDS);
            return response(task);
        });
        server.route("GET", "v1/userlibrary/biblios/upload/", call -> {
            String userId = call.userId();
            int projectId = Integer.parseInt(call.query("project_id"));
            List<UploadBiblioTask> open = new ArrayList<>();
            for (Task t : tasks.values()) {
                if (t.owner.equals(userId) && t.arguments.getProject_id() == projectId
                    && (t.state == TaskStateEnum.PENDING || t.state == TaskStateEnum.STARTED)) {
                    open.add(new UploadBiblioTask(t.taskId, t.arguments, t.created, t.file));
                }
            }
            return open;
        });
        server.route("GET", "v1/userlibrary/biblios/upload/{task_id}/", call -> {
            Task task = tasks.get(call.path("task_id"));
            if (task == null || !task.owner.equals(call.userId())) throw new StubServer.HttpError(404, "Not found.");
            return response(task);
        });
    }

    private void run(StubServer server, Task task) {
        synchronized (server) {
            try {
                task.state = TaskStateEnum.STARTED;
                task.result = Library.addPaper(server, task.arguments.getProject_id(), task.file);
                task.state = TaskStateEnum.SUCCESS;
                server.log("upload task " + task.taskId + " done: biblio " + task.result.getId());
            } catch (Exception e) {
                task.state = TaskStateEnum.FAILURE;
                server.log("upload task " + task.taskId + " failed: " + e);
            }
        }
    }

    // An UploadResponse; a map, as a task has no result until it is done.
    private static Map<String, Object> response(Task t) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("task_id", t.taskId);
        map.put("state", t.state);
        map.put("result", t.result);
        map.put("file", t.file);
        map.put("arguments", t.arguments);
        map.put("created", t.created);
        return map;
    }

    // The parts of a multipart/form-data body by name.
    private static Map<String, byte[]> multipart(StubServer.Call call) {
        String type = String.valueOf(call.headers.getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) throw new StubServer.HttpError(400, "not a multipart form");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        byte[] body = call.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headStart);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            parts.put(name, java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = from; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
