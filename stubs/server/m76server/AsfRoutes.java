// The replacement server's ASF club-system paths (/Rest/ASFPAYREST/np/...): every call must carry
// the club's apipw.
package m76server;

import com.google.gson.JsonObject;

import static m76server.ReplacementServer.error;
import static m76server.ReplacementServer.ok;

class AsfRoutes {

    static final String BASE = "/Rest/ASFPAYREST/np";

    AsfRoutes(final ReplacementServer s) {
        s.route("GET", BASE + "/buckets/([^/]+)/([^/]+)/buckets", req -> {
            if (!authorized(s, req, req.path[0])) {
                return new ReplacementServer.Res(401, error("unauthorized"));
            }
            return ok(s.where("memberBuckets", "memid", req.path[1]));
        });
    }

    static boolean authorized(ReplacementServer s, ReplacementServer.Req req, String clubId) {
        JsonObject club = s.first("asfClubs", "clubId", clubId);
        return club != null && club.get("apipw").getAsString().equals(req.header("apipw"));
    }
}
