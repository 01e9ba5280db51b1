// Stand-in for the proximity campaigns service (its REST API), which is not served: campaigns from stubs/data/proximity.json, and the analytics, visits and beacon batteries clients post, kept while the server runs.
package cr.legend.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * apps/campaigns, apps/campaigns/{id}, data/actionTrigger, data/bounce and beacons/battery/{id}
 * of the proximity library. Form posts arrive as JSON objects of their fields.
 */
public final class ProximityRoutes {

    private static final Map<ContentServer, ProximityRoutes> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<ContentServer, ProximityRoutes>());

    private final ContentServer server;
    private final List<JsonObject> actionTriggers = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> bounces = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, Integer> batteries = Collections.synchronizedMap(new HashMap<String, Integer>());

    ProximityRoutes(ContentServer server) {
        this.server = server;
    }

    /** The proximity routes of a started server. */
    public static ProximityRoutes of(ContentServer server) {
        return BY_SERVER.get(server);
    }

    void register() {
        BY_SERVER.put(server, this);
        server.route("GET", "apps/campaigns", r -> data(campaigns()))
                .route("GET", "apps/campaigns/{id}", r -> data(campaign(r.path.get("id"))))
                .route("POST", "data/actionTrigger", r -> data(keep(r, actionTriggers)))
                .route("POST", "data/bounce", r -> data(keep(r, bounces)))
                .route("PUT", "beacons/battery/{id}", r -> data(battery(r)));
    }

    /** The action-trigger entries posted so far, each a JSON object of its fields. */
    public List<JsonObject> getActionTriggers() {
        return new ArrayList<>(actionTriggers);
    }

    /** The visit (bounce) entries posted so far. */
    public List<JsonObject> getBounces() {
        return new ArrayList<>(bounces);
    }

    /** The last battery level reported for a beacon, or null. */
    public Integer getBattery(String beaconId) {
        return batteries.get(beaconId);
    }

    private JsonObject campaigns() throws IOException {
        return server.data("proximity.json");
    }

    private JsonObject campaign(String id) throws IOException {
        JsonObject all = campaigns();
        for (String kind : new String[]{"beacons", "geofences"}) {
            for (JsonElement campaign : all.getAsJsonArray(kind)) {
                if (id.equals(campaign.getAsJsonObject().get("campaignId").getAsString())) {
                    return campaign.getAsJsonObject();
                }
            }
        }
        throw new ContentServer.HttpError(404, "No campaign " + id);
    }

    /** Splits the content[i][field] form fields into one object per entry and keeps them. */
    private static JsonObject keep(ContentServer.Request request, List<JsonObject> into) {
        Map<Integer, JsonObject> entries = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : request.bodyObject().entrySet()) {
            String key = field.getKey();
            if (!key.startsWith("content[")) continue;
            int close = key.indexOf(']');
            int index = Integer.parseInt(key.substring("content[".length(), close));
            String name = key.substring(key.indexOf('[', close) + 1, key.length() - 1);
            entries.computeIfAbsent(index, i -> new JsonObject()).add(name, field.getValue());
        }
        JsonArray received = new JsonArray();
        for (JsonObject entry : entries.values()) {
            into.add(entry);
            received.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("received", received);
        return result;
    }

    private JsonObject battery(ContentServer.Request request) {
        JsonObject body = request.bodyObject();
        if (!body.has("battery")) throw new ContentServer.HttpError(400, "battery is required");
        int level = body.get("battery").getAsInt();
        batteries.put(request.path.get("id"), level);
        JsonObject result = new JsonObject();
        result.addProperty("id", request.path.get("id"));
        result.addProperty("battery", level);
        return result;
    }

    private static JsonObject data(JsonElement content) {
        JsonObject result = new JsonObject();
        result.add("data", content);
        return result;
    }
}
