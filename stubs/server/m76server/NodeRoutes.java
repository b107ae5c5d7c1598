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

/**
 * Registers the node-server paths on the shared server and answers each one from its in-memory
 * collections. Seeded times are stored as offsets such as daysAgo or hoursAgo, and they are turned
 * into dates from the current clock on every request, so answers move with today instead of
 * staying fixed. Posted reservations, ratings, messages, exercise states and spin bookings are
 * written into the same collections that later reads filter, so a rating posted here changes the
 * average that occurrence reports.
 */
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
                if (r.has("known") && !r.get("known").getAsBoolean()) {
                    continue;
                }
                JsonObject c = occurrence(s, s.first("classes", "id", r.get("class_id").getAsString()), ReplacementServer.parseDay(r.get("date").getAsString()));
                c.add("instance_id", r.get("instance_id"));
                out.add(c);
            }
            return ok(out);
        });
        s.route("POST", "/hdn_save_myschedule/([^/]+)/([^/]+)/([^/]+)", req -> reserve(s, req.path[0], req.path[1], req.path[2]));
        s.route("POST", "/user_class_rating", req -> {
            JsonObject body = req.json();
            JsonObject rating = new JsonObject();
            rating.add("classid", body.get("classid"));
            rating.add("rate", body.get("rate"));
            s.list("ratings").add(rating);
            return ok(ReplacementServer.success());
        });
        s.route("GET", "/hdn_provider_credentials/([^/]+)", req -> ok(s.where("providerCredentials", "applicationID", req.path[0])));
        s.route("GET", "/hdn_provider_myzone_heart/([^/]+)/(\\d+)/(\\d+)", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject sample : myZoneDay(s, "mzSamples", req.path)) {
                JsonObject item = new JsonObject();
                item.add("hr", sample.get("hr"));
                item.add("time", sample.get("time"));
                out.add(item);
            }
            return ok(out);
        });
        s.route("GET", "/hdn_provider_myzone_user_data/([^/]+)/(\\d+)/(\\d+)", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : myZoneDay(s, "mzWorkouts", req.path)) {
                JsonObject item = w.deepCopy();
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -item.remove("daysAgo").getAsInt());
                item.addProperty("start", format(NODE_DATE, ReplacementServer.at(day, w.get("start").getAsString())));
                item.addProperty("end", format(NODE_DATE, ReplacementServer.at(day, w.get("end").getAsString())));
                int minutes = 0;
                int meps = 0;
                for (int zone = 0; zone <= 5; zone++) {
                    minutes += w.get("zone" + zone + "Minutes").getAsInt();
                    meps += w.get("zone" + zone + "MEPs").getAsInt();
                }
                item.addProperty("totalMinutes", minutes);
                item.addProperty("totalMEPs", meps);
                out.add(item);
            }
            return ok(out);
        });
        s.route("GET", "/hdn_phonebook/([^/]+)", req -> ok(s.where("contacts", "applicationID", req.path[0])));
        s.route("GET", "/hdn_videos/([^/]+)", req -> ok(s.where("videos", "applicationID", req.path[0])));
        s.route("GET", "/user_exrcices/(\\d+)", req -> ok(dated(s.where("exercises", "member_id", req.path[0]), "event")));
        s.route("POST", "/user_exrcices_status", req -> {
            JsonObject body = req.json();
            JsonObject exercise = s.first("exercises", "id", body.get("exerciseid").getAsString());
            if (exercise == null) {
                return new ReplacementServer.Res(404, ReplacementServer.error("not_found"));
            }
            exercise.add("completedstate", body.get("status"));
            exercise.add("sets", body.get("set"));
            return ok(ReplacementServer.success());
        });
        s.route("GET", "/hdn_messages/(\\d+)", req -> {
            JsonArray out = dated(s.where("messages", "member_id", req.path[0]), "created_at");
            for (JsonElement e : out) {
                JsonObject trainer = s.first("trainers", "id", e.getAsJsonObject().get("trainer_id").getAsString());
                e.getAsJsonObject().add("fname", trainer.get("fname"));
                e.getAsJsonObject().add("lname", trainer.get("lname"));
            }
            return ok(out);
        });
        s.route("POST", "/hdn_new_message", req -> {
            JsonObject body = req.json();
            JsonObject message = new JsonObject();
            message.addProperty("id", s.list("messages").size() + 1);
            message.addProperty("trainer_id", body.get("trainer_id").getAsInt());
            message.addProperty("member_id", body.get("member_id").getAsInt());
            message.add("subject", body.get("subject"));
            message.add("message", body.get("message"));
            message.addProperty("daysAgo", 0);
            if (s.first("trainers", "id", message.get("trainer_id").getAsString()) == null) {
                return new ReplacementServer.Res(404, ReplacementServer.error("trainer_not_found"));
            }
            s.list("messages").add(message);
            return ok(ReplacementServer.success());
        });
        s.route("POST", "/hdn_update_message", req -> {
            JsonObject body = req.json();
            JsonObject message = s.first("messages", "id", body.get("messageid").getAsString());
            if (message == null) {
                return new ReplacementServer.Res(404, ReplacementServer.error("not_found"));
            }
            message.add("message", body.get("message"));
            return ok(ReplacementServer.success());
        });
        s.route("GET", "/hdn_food/([^/]+)", req -> ok(s.where("food", "applicationID", req.path[0])));
        s.route("GET", "/hdn_promotions/([^/]+)", req -> ok(s.where("promotions", "applicationID", req.path[0])));
        s.route("GET", "/hdn_city_promotions/([^/]+)", req -> ok(s.where("cityPromotions", "company_id", req.path[0])));
        s.route("GET", "/hdn_day_temperature/([^/]+)", req -> {
            // Each reading at its hour before now, newest first.
            JsonArray out = new JsonArray();
            for (JsonElement e : sorted(s.where("poolReadings", "applicationID", req.path[0]), "hoursAgo")) {
                JsonObject reading = e.getAsJsonObject().deepCopy();
                Calendar time = Calendar.getInstance();
                time.add(Calendar.HOUR_OF_DAY, -reading.remove("hoursAgo").getAsInt());
                reading.addProperty("time", format(NODE_DATE, time));
                out.add(reading);
            }
            return ok(out);
        });
        s.route("GET", "/hdn_spin_class/([^/]+)", req -> ok(s.where("spinBookings", "class_id", req.path[0])));
        s.route("POST", "/hdn_reserve_spin_class/([^/]+)/([^/]+)/([^/]+)", req -> {
            JsonObject reservation = s.first("reservations", "instance_id", req.path[0]);
            int bike = Integer.parseInt(req.path[2]);
            int seats = reservation == null ? 0 : s.first("classes", "id", reservation.get("class_id").getAsString()).get("max_attendees").getAsInt();
            for (JsonElement e : s.where("spinBookings", "class_id", req.path[0])) {
                JsonObject taken = e.getAsJsonObject();
                if (taken.get("bike_id").getAsInt() == bike || taken.get("user_id").getAsString().equals(req.path[1])) {
                    return new ReplacementServer.Res(409, ReplacementServer.error("bike_taken"));
                }
            }
            if (bike < 1 || bike > seats) {
                return new ReplacementServer.Res(409, ReplacementServer.error("no_such_bike"));
            }
            JsonObject booking = new JsonObject();
            booking.addProperty("id", s.list("spinBookings").size() + 1);
            booking.addProperty("class_id", Integer.parseInt(req.path[0]));
            booking.addProperty("user_id", Integer.parseInt(req.path[1]));
            booking.addProperty("bike_id", bike);
            s.list("spinBookings").add(booking);
            return ok(ReplacementServer.success());
        });
    }

    /**
     * Keeps a member's reservation of a class on a day, refused when they hold it already or the
     * class is full. A class the node server does not know (a club-system schedule) is kept as
     * posted.
     */
    static ReplacementServer.Res reserve(ReplacementServer s, String classId, String userId, String date) {
        JsonObject c = s.first("classes", "id", classId);
        int taken = 0;
        for (JsonElement e : s.where("reservations", "class_id", classId)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("date").getAsString().equals(date)) {
                if (r.get("user_id").getAsString().equals(userId)) {
                    return new ReplacementServer.Res(409, ReplacementServer.error("already_reserved"));
                }
                taken++;
            }
        }
        if (c != null && taken >= c.get("max_attendees").getAsInt()) {
            return new ReplacementServer.Res(409, ReplacementServer.error("class_full"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("instance_id", String.valueOf(9001 + s.list("reservations").size()));
        r.addProperty("class_id", Integer.parseInt(classId));
        r.addProperty("user_id", Integer.parseInt(userId));
        r.addProperty("date", date);
        r.addProperty("known", c != null);
        s.list("reservations").add(r);
        return ok(ReplacementServer.success());
    }

    /**
     * The items of a belt recorded on a day of the year (path: belt, day, company), when the belt
     * is the company's. Each item names its day as days before today.
     */
    static java.util.List<JsonObject> myZoneDay(ReplacementServer s, String name, String[] path) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonObject belt = s.first("mzBelts", "belt_id", path[0]);
        if (belt == null || !belt.get("company_id").getAsString().equals(path[2])) {
            return out;
        }
        for (JsonElement e : s.where(name, "belt_id", path[0])) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -e.getAsJsonObject().get("daysAgo").getAsInt());
            if (day.get(Calendar.DAY_OF_YEAR) == Integer.parseInt(path[1])) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Copies of the items, each with its day before today (daysAgo) as a date under this key. */
    static JsonArray dated(JsonArray items, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -item.remove("daysAgo").getAsInt());
            item.addProperty(key, format(NODE_DATE, day));
            out.add(item);
        }
        return out;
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
            if (!c.get("lastUpdate").getAsString().startsWith(format("yyyy-MM", Calendar.getInstance()))) {
                continue; // the app reads the days of the current month only
            }
            byDay.put(c.get("lastUpdate").getAsString().substring(0, 10), c);
        }
        JsonArray out = new JsonArray();
        byDay.values().forEach(out::add);
        return out;
    }
}
