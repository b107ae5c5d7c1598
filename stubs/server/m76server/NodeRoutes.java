// The replacement server's node-server paths (/hdn_*, check-in) for the app's club data.
package m76server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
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
        s.route("GET", "/hdn_classes/([^/]+)/([^/]+)", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("classes", "location_id", req.path[0])) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("applicationID").getAsString().equals(req.path[1])) {
                    // The weekly class's occurrence in the current week.
                    Calendar day = Calendar.getInstance();
                    day.set(Calendar.DAY_OF_WEEK, Arrays.asList(ReplacementServer.DAYS).indexOf(c.get("dayname").getAsString()) + 1);
                    out.add(occurrence(s, c, day));
                }
            }
            return ok(out);
        });
        s.route("GET", "/hdn_myschedule/(\\d+)", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("reservations", "user_id", req.path[0])) {
                JsonObject r = e.getAsJsonObject();
                JsonObject c = occurrence(s, s.first("classes", "id", r.get("class_id").getAsString()), ReplacementServer.parseDay(r.get("date").getAsString()));
                c.add("instance_id", r.get("instance_id"));
                out.add(c);
            }
            return ok(out);
        });
    }

    /** A weekly class on a day: its event_date at its time, and its rating the average of its ratings. */
    static JsonObject occurrence(ReplacementServer s, JsonObject c, Calendar day) {
        JsonObject out = c.deepCopy();
        out.addProperty("event_date", format(NODE_DATE, ReplacementServer.at(day, c.get("time").getAsString())));
        JsonArray ratings = s.where("ratings", "classid", c.get("id").getAsString());
        double sum = 0;
        for (JsonElement r : ratings) {
            sum += r.getAsJsonObject().get("rate").getAsDouble();
        }
        out.addProperty("rating", ratings.size() == 0 ? 0 : sum / ratings.size());
        return out;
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
