// The replacement of the app's servers (app server, node server, check-in, ASF club system,
// Perkville, MyZone data, the beacon-analytics server) in one process, routing by path. Its state
// is loaded from stubs/server/data.json and kept in memory; it answers from that state.
// Run: mvn -B -ntp test-compile exec:java -Dexec.args="8090 stubs/server/data.json"
package m76server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs every imitated server inside one HttpServer. Each request is matched against the routes in
 * the order the route groups registered them, and the first match receives its decoded path
 * groups. Handlers run one at a time under the server's lock and change the JSON state in place;
 * reset reloads that state from the data file, and seeded entries with inDays get their dates from
 * today at load.
 */
public class ReplacementServer {

    static final String NODE_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** A request as the handlers see it: path groups, query, headers and body. */
    public static class Req {
        public final String[] path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        final HttpExchange exchange;
        final String body;

        Req(HttpExchange exchange, String[] path, String body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            this.form = decodeForm(body);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public JsonObject json() {
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** An answer: a status code and a JSON body (none for 204), or the bytes of a file. */
    public static class Res {
        public final int code;
        public final JsonElement body;
        byte[] file;

        public Res(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    private final List<Object[]> routes = new ArrayList<>();
    private final String dataFile;
    private HttpServer http;
    /** The state: the data file's collections, and what the app has posted since. */
    public JsonObject data;
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Images uploaded since the data file was loaded, by file name. */
    public final Map<String, byte[]> images = new HashMap<>();
    /** Each request answered, as "METHOD /path", once its answer is sent. */
    public final List<String> log = new ArrayList<>();

    public ReplacementServer(String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        new NodeRoutes(this);
        new WebRoutes(this);
        new AsfRoutes(this);
        new AnalyticsRoutes(this);
        new PerkvilleRoutes(this);
        // The image host: the data's image files, and those uploaded since.
        route("GET", "/images/([^/]+)", req -> {
            Res res = new Res(200, null);
            res.file = images.containsKey(req.path[0]) ? images.get(req.path[0])
                    : Files.readAllBytes(Paths.get(dataFile).resolveSibling("images").resolve(req.path[0]));
            return res;
        });
    }

    /** Reloads the data file, forgetting what was posted. */
    public synchronized void reset() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        images.clear();
        log.clear();
        // Seeded reservations and bookings name a day relative to today.
        for (String name : new String[]{"reservations", "asfBookings"}) {
            for (JsonElement e : list(name)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("inDays")) {
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DAY_OF_MONTH, o.remove("inDays").getAsInt());
                    o.addProperty(name.equals("reservations") ? "date" : "instanceid", format(name.equals("reservations") ? "yyyy-MM-dd" : "yyyyMMdd", day));
                }
            }
        }
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(regex), handler});
    }

    public int start(int port) throws IOException {
        // Only the loopback address is bound, so unlike the servers it replaces it answers this
        // machine alone. Port 0 asks the system for a free port, which start returns.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Res res = new Res(404, error("not_found"));
        try {
            String path = exchange.getRequestURI().getRawPath();
            String body = read(exchange.getRequestBody());
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (r[0].equals(exchange.getRequestMethod()) && m.matches()) {
                    String[] groups = new String[m.groupCount()];
                    for (int i = 0; i < groups.length; i++) {
                        groups[i] = URLDecoder.decode(m.group(i + 1), "UTF-8");
                    }
                    synchronized (this) {
                        res = ((Handler) r[2]).handle(new Req(exchange, groups, body));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, error("server_error"));
        }
        byte[] out = res.file != null ? res.file : res.body == null ? new byte[0] : new Gson().toJson(res.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", res.file != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(res.code, res.code == 204 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath());
        }
    }

    // ---- helpers shared by the route groups ----

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The items of a collection whose key equals value, compared as text. */
    public JsonArray where(String name, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject first(String name, String key, String value) {
        JsonArray found = where(name, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The member that an X-Auth-Token names, or null. */
    JsonObject member(Req req) {
        Integer id = tokens.get(req.header("X-Auth-Token"));
        return id == null ? null : first("members", "id", String.valueOf(id));
    }

    public String newToken(int memberId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, memberId);
        return token;
    }

    static Res ok(JsonElement body) {
        return new Res(200, body);
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        o.addProperty("message", code.replace('_', ' '));
        return o;
    }

    static JsonArray sorted(JsonArray items, final String key) {
        List<JsonElement> copy = new ArrayList<>();
        items.forEach(copy::add);
        copy.sort(Comparator.comparingDouble(e -> e.getAsJsonObject().get(key).getAsDouble()));
        JsonArray out = new JsonArray();
        copy.forEach(out::add);
        return out;
    }

    static String format(String pattern, Calendar when) {
        return new SimpleDateFormat(pattern).format(when.getTime());
    }

    /** A day given as yyyy-MM-dd, yyyyMMdd or M/d/yyyy (anything after it ignored), however often it was percent-encoded. */
    static Calendar parseDay(String text) throws IOException {
        while (text.contains("%")) {
            text = URLDecoder.decode(text, "UTF-8");
        }
        Matcher m = Pattern.compile("^(\\d{4})-?(\\d{2})-?(\\d{2})").matcher(text);
        Matcher us = Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(text);
        Calendar day = Calendar.getInstance();
        day.clear();
        if (m.find()) {
            day.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        } else if (us.find()) {
            day.set(Integer.parseInt(us.group(3)), Integer.parseInt(us.group(1)) - 1, Integer.parseInt(us.group(2)));
        } else {
            throw new IllegalArgumentException("not a date: " + text);
        }
        return day;
    }

    /** That day at a time of day, "h:mm am" or "HH:mm". */
    static Calendar at(Calendar day, String time) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([ap]m)?").matcher(time.toLowerCase());
        if (!m.matches()) {
            throw new IllegalArgumentException("not a time: " + time);
        }
        int hour = Integer.parseInt(m.group(1)) % (m.group(3) == null ? 24 : 12) + ("pm".equals(m.group(3)) ? 12 : 0);
        Calendar when = (Calendar) day.clone();
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    static final String[] DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    static String dayName(Calendar day) {
        return DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty() || text.startsWith("{") || text.startsWith("[")) {
            return out;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return out;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        int bound = new ReplacementServer(file).start(port);
        System.out.println("m76 replacement server on http://127.0.0.1:" + bound + " (set -Dm76.server to it)");
    }
}
