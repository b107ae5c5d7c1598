// The replacement server's app-server paths (/api/v1, /api/v2): member login and profile.
package m76server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static m76server.ReplacementServer.error;
import static m76server.ReplacementServer.ok;

class WebRoutes {

    WebRoutes(final ReplacementServer s) {
        s.route("POST", "/api/v2/member/login", req -> login(s, req.json()));
        s.route("GET", "/api/v1/profile", req -> {
            JsonObject member = s.member(req);
            return member == null ? new ReplacementServer.Res(401, error("unauthorized")) : ok(member);
        });
        s.route("POST", "/api/v1/profile/avatar", req -> {
            JsonObject member = s.member(req);
            if (member == null) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            // A new path for each upload, so that image caches keyed by URL show the new one.
            String name = "avatar-" + member.get("id").getAsString() + "-" + (s.images.size() + 1) + ".jpg";
            s.images.put(name, java.util.Base64.getMimeDecoder().decode(req.json().get("avatar").getAsString()));
            member.addProperty("avatar", "/images/" + name);
            return ok(ReplacementServer.success());
        });
        s.route("POST", "/api/v1/insurance/set", req -> {
            JsonObject member = s.member(req);
            JsonObject body = req.json();
            String id = body.get("health_member_id").getAsString().trim();
            if (member == null) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            if (!id.matches("\\d{1,9}")) {
                return new ReplacementServer.Res(422, error("health_member_id_not_a_number"));
            }
            member.addProperty("health_id", Integer.parseInt(body.get("health_id").getAsString()));
            member.addProperty("health_member_id", Integer.parseInt(id));
            return ok(ReplacementServer.success());
        });
        s.route("POST", "/api/v1/myzone/set", req -> {
            JsonObject member = s.member(req);
            JsonObject belt = s.first("mzBelts", "belt_id", req.json().get("myzone_id").getAsString());
            if (member == null || belt == null) {
                return new ReplacementServer.Res(member == null ? 401 : 404, error(member == null ? "unauthorized" : "belt_not_found"));
            }
            member.add("myzone_id", belt.get("belt_id"));
            belt.add("user_id", member.get("id"));
            return ok(ReplacementServer.success());
        });
    }

    /**
     * Field errors for empty fields; else the club's member with these names (ignoring case) and
     * member number gets a token, and anyone else user_not_found.
     */
    static ReplacementServer.Res login(ReplacementServer s, JsonObject body) {
        JsonObject errors = new JsonObject();
        String[][] fields = {{"first_name", "The first name is required."}, {"last_name", "The last name is required."}, {"memnum", "The member number is required."}};
        for (String[] field : fields) {
            if (!body.has(field[0]) || body.get(field[0]).getAsString().trim().isEmpty()) {
                JsonArray messages = new JsonArray();
                messages.add(field[1]);
                errors.add(field[0], messages);
            }
        }
        if (errors.size() > 0) {
            JsonObject out = error("validation_failed");
            out.add("errors", errors);
            return new ReplacementServer.Res(422, out);
        }
        String appId = body.has("appID") ? body.get("appID").getAsString() : "";
        for (JsonElement e : s.where("members", "applicationID", appId)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("fname").getAsString().equalsIgnoreCase(body.get("first_name").getAsString().trim())
                    && m.get("lname").getAsString().equalsIgnoreCase(body.get("last_name").getAsString().trim())
                    && m.get("memnum").getAsString().equals(body.get("memnum").getAsString().trim())) {
                JsonObject out = ReplacementServer.success();
                out.addProperty("token", s.newToken(m.get("id").getAsInt()));
                return ok(out);
            }
        }
        return new ReplacementServer.Res(404, error("user_not_found"));
    }
}
