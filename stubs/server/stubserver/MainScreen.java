/*
 * Stand-in endpoints of the library home (see StubServer): the activity reports the app sends,
 * the reading time of papers and the count of translated characters. They are only logged
 * ("activity <user> <json>"), for tests to read.
 */
package stubserver;

import com.google.gson.JsonObject;

public class MainScreen implements StubServer.Routes {
    @Override
    public void register(StubServer server) {
        server.route("POST", "v2/activities/", call -> {
            String userId = call.userId();
            JsonObject activity = call.json(JsonObject.class);
            if (!activity.has("type")) throw new StubServer.HttpError(400, "type is required");
            server.log("activity " + userId + " " + activity);
            return null;
        });
    }
}
