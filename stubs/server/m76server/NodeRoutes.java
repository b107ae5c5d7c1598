// The replacement server's node-server paths (/hdn_*, check-in) for the app's club data.
package m76server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static m76server.ReplacementServer.NODE_DATE;
import static m76server.ReplacementServer.format;
import static m76server.ReplacementServer.ok;
import static m76server.ReplacementServer.sorted;

class NodeRoutes {

    NodeRoutes(final ReplacementServer s) {
        s.route("GET", "/hdn_appgen/([^/]+)", req -> ok(s.where("apps", "company_id", req.path[0])));
        s.route("GET", "/hdn_appgen_menu/([^/]+)", req -> ok(sorted(s.where("menu", "company_id", req.path[0]), "position")));
        s.route("GET", "/hdn_locations(?:_v2)?/([^/]+)", req -> ok(s.where("locations", "applicationID", req.path[0])));
        s.route("GET", "/user_information_checkin/(\\d+)", req -> ok(checkins(s, req.path[0])));
    }

    /**
     * The member's check-ins, one per day. A seeded check-in names its day of the current month;
     * one recorded by the analytics server carries its own lastUpdate.
     */
    static JsonArray checkins(ReplacementServer s, String userId) {
        Map<String, JsonObject> byDay = new LinkedHashMap<>();
        for (JsonElement e : s.where("checkins", "user_id", userId)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (c.has("day")) {
                Calendar when = Calendar.getInstance();
                when.set(Calendar.DAY_OF_MONTH, c.remove("day").getAsInt());
                when.set(Calendar.HOUR_OF_DAY, 9);
                c.addProperty("lastUpdate", format(NODE_DATE, when));
            }
            byDay.put(c.get("lastUpdate").getAsString().substring(0, 10), c);
        }
        JsonArray out = new JsonArray();
        byDay.values().forEach(out::add);
        return out;
    }
}
