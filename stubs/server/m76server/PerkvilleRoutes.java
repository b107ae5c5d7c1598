// The replacement server's rewards-service paths (/api/token, /v2/...): OAuth password login with
// the club's client keys, the member's resources, perks, transactions, vouchers and referrals.
package m76server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static m76server.ReplacementServer.ok;

/**
 * Imitates the rewards service's OAuth password login and its v2 resources over the shared
 * in-memory collections. /api/token checks the Basic client keys and the user's password, then
 * keeps a random bearer token mapped to the user id; every v2 route finds its user through that
 * map. Redemption lowers the balance of the user's connection with the perk's business and adds an
 * UNUSED voucher, which the voucher PATCH can mark USED only once.
 */
class PerkvilleRoutes {

    /** Access tokens handed out, to their user's id. */
    final Map<String, String> tokens = new HashMap<>();

    PerkvilleRoutes(final ReplacementServer s) {
        s.route("POST", "/api/token", req -> {
            String[] client = new String(Base64.getDecoder().decode(String.valueOf(req.header("Authorization")).replace("Basic ", "")), StandardCharsets.UTF_8).split(":", 2);
            JsonObject known = s.first("pvClients", "client_id", client[0]);
            if (known == null || client.length < 2 || !known.get("client_secret").getAsString().equals(client[1])) {
                return refuse(401, "invalid_client");
            }
            JsonObject user = s.first("pvUsers", "username", String.valueOf(req.form.get("username")));
            // A grant_type other than password is refused here as invalid_grant, whereas OAuth 2.0
            // names that case unsupported_grant_type.
            if (!"password".equals(req.form.get("grant_type")) || user == null || !user.get("password").getAsString().equals(req.form.get("password"))) {
                return refuse(400, "invalid_grant");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user.get("user_id").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("token_type", "Bearer");
            return ok(out);
        });
        s.route("GET", "/v2/users/me/?", req -> {
            JsonObject user = user(s, req);
            if (user == null) {
                return refuse(401, "unauthorized");
            }
            JsonObject me = user.deepCopy();
            me.remove("password");
            me.addProperty("resource_uri", "/v2/users/" + me.get("user_id").getAsString() + "/");
            return ok(me);
        });
        s.route("GET", "/v2/perks/?", req -> {
            JsonArray perks = new JsonArray();
            for (JsonElement e : s.list("pvResources")) {
                if (e.getAsJsonObject().get("resource_uri").getAsString().startsWith("/v2/perks/")) {
                    perks.add(e);
                }
            }
            return user(s, req) == null ? refuse(401, "unauthorized") : ok(objects(perks));
        });
        s.route("GET", "/v2/transactions/?", req -> user(s, req) == null ? refuse(401, "unauthorized")
                : ok(objects(s.where("pvTransactions", "user", String.valueOf(req.query.get("user"))))));
        s.route("POST", "/v2/transactions/?", req -> redeem(s, user(s, req), req.json()));
        s.route("PATCH", "/v2/vouchers/([^/]+)/?", req -> {
            JsonObject voucher = s.first("pvResources", "voucher_id", req.path[0]);
            if (user(s, req) == null || voucher == null || !"UNUSED".equals(voucher.get("status").getAsString())) {
                return refuse(400, "voucher_not_claimable");
            }
            voucher.addProperty("status", "USED");
            return new ReplacementServer.Res(202, voucher);
        });
        s.route("POST", "/v2/referrals/?", req -> {
            JsonObject body = req.json();
            String email = body.get("referral_to_email").getAsString().toLowerCase();
            if (user(s, req) == null) {
                return refuse(401, "unauthorized");
            }
            if (s.first("pvReferrals", "referral_to_email", email) != null) {
                return all("This email has already been referred.");
            }
            JsonObject referral = body.deepCopy();
            referral.addProperty("referral_to_email", email);
            referral.addProperty("transaction_id", 5000 + s.list("pvReferrals").size());
            s.list("pvReferrals").add(referral);
            return ok(referral);
        });
        s.route("GET", "/v2/([a-z_]+)/([^/]+)/?", req -> {
            JsonObject resource = s.first("pvResources", "resource_uri", "/v2/" + req.path[0] + "/" + req.path[1] + "/");
            if (user(s, req) == null) {
                return refuse(401, "unauthorized");
            }
            return resource == null ? refuse(404, "not_found") : ok(resource);
        });
    }

    /** The user the request's bearer token names, or null. */
    JsonObject user(ReplacementServer s, ReplacementServer.Req req) {
        String id = tokens.get(String.valueOf(req.header("Authorization")).replace("Bearer ", ""));
        return id == null ? null : s.first("pvUsers", "user_id", id);
    }

    /**
     * Redeems a perk for the user: its points come off the connection with its business, and a
     * transaction with a new unused voucher is made. Too few points is refused.
     */
    static ReplacementServer.Res redeem(ReplacementServer s, JsonObject user, JsonObject body) {
        JsonObject perk = s.first("pvResources", "resource_uri", body.get("perk").getAsString());
        if (user == null || perk == null || !"REDEEM".equals(perk.get("classification").getAsString())) {
            return all("This perk can not be redeemed.");
        }
        JsonObject connection = null;
        for (JsonElement e : s.where("pvResources", "user_id", user.get("user_id").getAsString())) {
            if (e.getAsJsonObject().get("business").equals(perk.get("business"))) {
                connection = e.getAsJsonObject();
            }
        }
        int points = perk.get("points").getAsInt();
        if (connection == null || connection.get("point_balance").getAsInt() < points) {
            return all("Not enough points.");
        }
        connection.addProperty("point_balance", connection.get("point_balance").getAsInt() - points);
        int number = s.list("pvTransactions").size() + 1;
        JsonObject voucher = new JsonObject();
        voucher.addProperty("resource_uri", "/v2/vouchers/" + number + "/");
        voucher.addProperty("voucher_id", 1000 + number);
        voucher.addProperty("status", "UNUSED");
        voucher.add("perk", perk.get("resource_uri"));
        s.list("pvResources").add(voucher);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("id", number);
        transaction.add("user", user.get("user_id"));
        transaction.add("voucher", voucher.get("resource_uri"));
        transaction.addProperty("points", points);
        transaction.add("title", perk.get("title"));
        transaction.add("description", perk.get("description"));
        s.list("pvTransactions").add(transaction);
        return ok(transaction);
    }

    static JsonObject objects(JsonArray items) {
        JsonObject out = new JsonObject();
        out.add("objects", items);
        return out;
    }

    static ReplacementServer.Res refuse(int code, String error) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        return new ReplacementServer.Res(code, out);
    }

    /** A 400 with the service's form-wide error message. */
    static ReplacementServer.Res all(String message) {
        JsonObject item = new JsonObject();
        item.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject errors = new JsonObject();
        errors.add("__all__", list);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return new ReplacementServer.Res(400, out);
    }
}
