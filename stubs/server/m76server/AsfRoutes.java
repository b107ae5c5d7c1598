// The replacement server's ASF club-system paths (/Rest/ASFPAYREST/np/...): every call must carry
// the club's apipw.
package m76server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

import static m76server.ReplacementServer.error;
import static m76server.ReplacementServer.ok;

class AsfRoutes {

    static final String BASE = "/Rest/ASFPAYREST/np";

    static final String ASF_DATE = "MM/dd/yyyy HH:mm:ss";

    AsfRoutes(final ReplacementServer s) {
        s.route("GET", BASE + "/club/([^/]+)/schedules", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            JsonArray out = new JsonArray();
            Calendar end = ReplacementServer.parseDay(req.query.get("endDateTime"));
            for (Calendar day = ReplacementServer.parseDay(req.query.get("startDateTime")); !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
                for (JsonElement e : s.list("asfSchedules")) {
                    JsonObject schedule = e.getAsJsonObject();
                    if (schedule.get("days").toString().contains(ReplacementServer.dayName(day))) {
                        out.add(instance(s, schedule, day, null));
                    }
                }
            }
            return ok(out);
        });
        s.route("GET", BASE + "/club/([^/]+)/([^/]+)/schedules", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            Calendar start = ReplacementServer.parseDay(req.query.get("startDateTime"));
            Calendar end = ReplacementServer.parseDay(req.query.get("endDateTime"));
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("asfBookings", "memberId", req.path[1])) {
                JsonObject booking = e.getAsJsonObject();
                Calendar day = ReplacementServer.parseDay(booking.get("instanceid").getAsString());
                if (!"Cancelled".equals(booking.get("status").getAsString()) && !day.before(start) && !day.after(end)) {
                    out.add(instance(s, s.first("asfSchedules", "id", booking.get("scheduleId").getAsString()), day, req.path[1]));
                }
            }
            return out.size() == 0 ? new ReplacementServer.Res(204, null) : ok(out);
        });
        s.route("GET", BASE + "/club/([^/]+)/schedule/([^/]+)", req -> {
            JsonObject schedule = s.first("asfSchedules", "id", req.path[1]);
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            if (schedule == null) {
                return new ReplacementServer.Res(204, null);
            }
            String member = req.query.get("club_member_id");
            String instanceId = req.query.get("instanceid");
            if (instanceId == null && member != null) {
                // Without an instance, the member's booking of this schedule names it.
                for (JsonElement e : s.where("asfBookings", "memberId", member)) {
                    if (e.getAsJsonObject().get("scheduleId").getAsString().equals(req.path[1])) {
                        instanceId = e.getAsJsonObject().get("instanceid").getAsString();
                    }
                }
            }
            Calendar day = ReplacementServer.parseDay(instanceId != null ? instanceId : req.query.get("startDateTime"));
            JsonObject detail = instance(s, schedule, day, member);
            detail.addProperty("canSchedule", !day.before(today()));
            JsonArray out = new JsonArray();
            out.add(detail);
            return ok(out);
        });
        s.route("POST", BASE + "/club/([^/]+)/schedule/([^/]+)", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            return book(s, s.first("asfSchedules", "id", req.path[1]), req.json());
        });
        s.route("GET", BASE + "/buckets/([^/]+)/([^/]+)/buckets", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            return ok(s.where("memberBuckets", "memid", req.path[1]));
        });
        s.route("GET", BASE + "/buckets/([^/]+)", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            String desc = req.query.containsKey("desc") ? req.query.get("desc").toLowerCase() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("posBuckets")) {
                if (e.getAsJsonObject().get("name").getAsString().toLowerCase().contains(desc)) {
                    out.add(e);
                }
            }
            return out.size() == 0 ? new ReplacementServer.Res(204, null) : ok(out);
        });
        s.route("POST", BASE + "/buckets/([^/]+)/([^/]+)/buckets", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            JsonObject pos = s.first("posBuckets", "id", req.json().get("id").getAsString());
            JsonObject member = s.first("asfMembers", "memberId", req.path[1]);
            if (pos == null || member == null) {
                return new ReplacementServer.Res(409, error("purchase_failed"));
            }
            if (!"valid".equals(member.get("card").getAsString())) {
                return new ReplacementServer.Res(304, null);
            }
            int sessions = Integer.parseInt(pos.get("amount").getAsString());
            Calendar expires = Calendar.getInstance();
            expires.add(Calendar.YEAR, 1);
            JsonObject bucket = new JsonObject();
            bucket.addProperty("id", String.valueOf(600 + s.list("memberBuckets").size()));
            bucket.addProperty("memid", req.path[1]);
            bucket.addProperty("description", pos.get("name").getAsString());
            bucket.addProperty("purchased", sessions);
            bucket.addProperty("used", 0);
            bucket.addProperty("adjusted", 0);
            bucket.addProperty("available", sessions);
            bucket.addProperty("purchaseclub", Integer.parseInt(req.path[0]));
            bucket.addProperty("purchasedate", ReplacementServer.format("MM/dd/yyyy", Calendar.getInstance()));
            bucket.addProperty("expirationdate", ReplacementServer.format("MM/dd/yyyy", expires));
            s.list("memberBuckets").add(bucket);
            JsonArray out = new JsonArray();
            out.add(ReplacementServer.success());
            return ok(out);
        });
    }

    static Calendar today() throws java.io.IOException {
        return ReplacementServer.parseDay(ReplacementServer.format("yyyyMMdd", Calendar.getInstance()));
    }

    /**
     * Books (type Book), joins the wait list (AddWL) or cancels (Cancel) the member's place in one
     * instance: 304 already booked or nothing to cancel, 406 full, 409 a paid class without a
     * session to use.
     */
    static ReplacementServer.Res book(ReplacementServer s, JsonObject schedule, JsonObject body) throws Exception {
        String id = schedule.get("id").getAsString();
        String instanceId = body.get("instanceid").getAsString();
        String member = body.get("id").getAsString();
        String type = body.get("type").getAsString();
        JsonObject booking = null;
        for (JsonElement e : s.where("asfBookings", "memberId", member)) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("scheduleId").getAsString().equals(id) && b.get("instanceid").getAsString().equals(instanceId)
                    && !b.get("status").getAsString().equals("Cancelled")) {
                booking = b;
            }
        }
        JsonObject bucket = schedule.get("paid").getAsBoolean() ? session(s, member, schedule.get("name").getAsString()) : null;
        if (type.equals("Cancel")) {
            if (booking == null || ReplacementServer.parseDay(instanceId).before(today())) {
                return new ReplacementServer.Res(304, null);
            }
            if (bucket != null && booking.get("status").getAsString().equals("Reserved")) {
                use(bucket, -1);
            }
            booking.addProperty("status", "Cancelled");
            return ok(ReplacementServer.success());
        }
        if (booking != null) {
            return new ReplacementServer.Res(304, null);
        }
        boolean waitlist = type.equals("AddWL");
        int taken = count(s, id, instanceId, waitlist ? "Waitlisted" : "Reserved");
        if (taken >= schedule.get(waitlist ? "waitlistCapacity" : "maxCapacity").getAsInt()) {
            return new ReplacementServer.Res(406, error("class_full"));
        }
        if (schedule.get("paid").getAsBoolean() && !waitlist) {
            if (bucket == null) {
                return new ReplacementServer.Res(409, error("no_session"));
            }
            use(bucket, 1);
        }
        JsonObject b = new JsonObject();
        b.addProperty("scheduleId", id);
        b.addProperty("memberId", member);
        b.addProperty("status", waitlist ? "Waitlisted" : "Reserved");
        b.addProperty("instanceid", instanceId);
        s.list("asfBookings").add(b);
        return ok(ReplacementServer.success());
    }

    /** The member's bucket with sessions left whose description names the class, or null. */
    static JsonObject session(ReplacementServer s, String member, String className) {
        for (JsonElement e : s.where("memberBuckets", "memid", member)) {
            JsonObject bucket = e.getAsJsonObject();
            if (bucket.get("description").getAsString().toLowerCase().contains(className.toLowerCase()) && bucket.get("available").getAsInt() > 0) {
                return bucket;
            }
        }
        return null;
    }

    static void use(JsonObject bucket, int sessions) {
        bucket.addProperty("used", bucket.get("used").getAsInt() + sessions);
        bucket.addProperty("available", bucket.get("available").getAsInt() - sessions);
    }

    /** The bookings of one instance of a schedule that have this status. */
    static int count(ReplacementServer s, String scheduleId, String instanceId, String status) {
        int n = 0;
        for (JsonElement e : s.where("asfBookings", "scheduleId", scheduleId)) {
            JsonObject b = e.getAsJsonObject();
            n += b.get("instanceid").getAsString().equals(instanceId) && b.get("status").getAsString().equals(status) ? 1 : 0;
        }
        return n;
    }

    /** A schedule on one day, with its counts and the member's enrollment when a member is named. */
    static JsonObject instance(ReplacementServer s, JsonObject schedule, Calendar day, String memberId) {
        JsonObject out = schedule.deepCopy();
        out.remove("days");
        String instanceId = ReplacementServer.format("yyyyMMdd", day);
        Calendar start = ReplacementServer.at(day, out.remove("start").getAsString());
        out.addProperty("instanceid", instanceId);
        out.addProperty("startDateTime", ReplacementServer.format(ASF_DATE, start));
        out.addProperty("endDateTime", ReplacementServer.format(ASF_DATE, ReplacementServer.at(day, out.remove("end").getAsString())));
        int booked = count(s, schedule.get("id").getAsString(), instanceId, "Reserved");
        out.addProperty("totalBooked", booked);
        out.addProperty("webBooked", booked);
        out.addProperty("waitlistBooked", count(s, schedule.get("id").getAsString(), instanceId, "Waitlisted"));
        out.addProperty("canCancel", start.after(Calendar.getInstance()));
        String status = "";
        for (JsonElement e : s.where("asfBookings", "memberId", String.valueOf(memberId))) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("scheduleId").equals(schedule.get("id")) && b.get("instanceid").getAsString().equals(instanceId)) {
                status = b.get("status").getAsString();
            }
        }
        out.addProperty("enrollStatus", status);
        return out;
    }

    static boolean authorized(ReplacementServer s, ReplacementServer.Req req, String clubId) {
        JsonObject club = s.first("asfClubs", "clubId", clubId);
        return club != null && club.get("apipw").getAsString().equals(req.header("apipw"));
    }
}
