// The replacement server's beacon-analytics paths. Its licence check always refuses: /license
// names no application, so the app never ranges beacons.
package m76server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Map;

import static m76server.ReplacementServer.NODE_DATE;
import static m76server.ReplacementServer.format;
import static m76server.ReplacementServer.ok;
import static m76server.ReplacementServer.success;

class AnalyticsRoutes {

    AnalyticsRoutes(final ReplacementServer s) {
        s.route("GET", "/license/(.+)", req -> ok(new JsonArray()));
        s.route("POST", "/user_information_add", req -> record(s, "userInformation", req.form));
        s.route("POST", "/device_type_add", req -> record(s, "devices", req.form));
        s.route("POST", "/user_analytics_update_usage", req -> {
            stat(s, req.form).addProperty("count", Double.parseDouble(req.form.get("count")));
            return ok(success());
        });
        s.route("POST", "/user_analytics_update_stats", req -> {
            JsonObject stat = stat(s, req.form);
            stat.addProperty("count", stat.get("count").getAsDouble() + 1);
            if ("checkin".equals(req.form.get("field"))) {
                JsonObject checkin = new JsonObject();
                checkin.addProperty("id", s.list("checkins").size() + 1);
                checkin.addProperty("applicationID", req.form.get("appid"));
                checkin.addProperty("user_id", Integer.parseInt(req.form.get("user")));
                checkin.addProperty("checkin", 1);
                checkin.addProperty("lastUpdate", format(NODE_DATE, Calendar.getInstance()));
                s.list("checkins").add(checkin);
            }
            return ok(success());
        });
        s.route("POST", "/user_analytics", req -> {
            JsonObject day = new JsonObject();
            for (JsonElement e : s.list("analytics")) {
                JsonObject stat = e.getAsJsonObject();
                if (sameDay(stat, req.form)) {
                    day.add(stat.get("field").getAsString(), stat.get("count"));
                }
            }
            return ok(day);
        });
    }

    static ReplacementServer.Res record(ReplacementServer s, String name, Map<String, String> form) {
        JsonObject item = new JsonObject();
        form.forEach(item::addProperty);
        s.list(name).add(item);
        return ok(success());
    }

    static boolean sameDay(JsonObject stat, Map<String, String> form) {
        return stat.get("appid").getAsString().equals(form.get("appid")) && stat.get("user").getAsString().equals(form.get("user"))
                && stat.get("day").getAsString().equals(form.get("day"));
    }

    /** The member's figure for this field and day, made at 0 when there is none yet. */
    static JsonObject stat(ReplacementServer s, Map<String, String> form) {
        for (JsonElement e : s.list("analytics")) {
            JsonObject stat = e.getAsJsonObject();
            if (sameDay(stat, form) && stat.get("field").getAsString().equals(form.get("field"))) {
                return stat;
            }
        }
        JsonObject stat = new JsonObject();
        for (String key : new String[]{"appid", "user", "day", "field"}) {
            stat.addProperty(key, form.get(key));
        }
        stat.addProperty("count", 0);
        s.list("analytics").add(stat);
        return stat;
    }
}
