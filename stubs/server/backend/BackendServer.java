package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's PHP backend, which cannot be had. A JDK HttpServer on
 * 127.0.0.1 at a free port, with its data in memory, seeded from seed.json beside this file. It
 * answers each endpoint by the last path segment of the URL, whatever host or folder the app names;
 * Routing sends the app's URLs here. Every answer is computed from the data and the request
 * (form-encoded POST params as Volley sends them; GET query params too).
 *
 * Rules made up where the app implies none:
 * - Dates are strings dd-MM-yyyy, as the app sends them. "today" in seed.json is the day of the
 *   seeding; a user registered without a date joins today; a solve without a date is today's.
 * - Earnings are rows (user, date, kind, points), kinds refer, video_watch, captcha_solve,
 *   news_read, blog, survey, earn, social, shopping. A profile's refer_point, video_watch_point,
 *   captcha_solve_point, news_read_point, blog_point, survey_point, earn_more_point,
 *   social_media_point, shopping_point are the sums of its rows of that kind; get_today_income sums
 *   that day's rows (JSON null for a kind with none). captcha_count is the number of captcha_solve
 *   rows; each solve is one row of 0.83 points.
 * - Referral (refer rows are not stored, they follow from the sponsor tree): a member at level L
 *   (1-6) of a user's tree earns that user LEVEL_POINTS[L-1] points (50, 25, 15, 10, 5, 5) on the
 *   member's join date. get_level_members's point for level L is its member count times that.
 * - refer_income is refer_point / 1000 and other_income the other points / 1000 (dollars, as the
 *   app shows points / 1000).
 * - User fields, counts and sums are JSON strings, as PHP hands out database rows; level points
 *   are numbers.
 * - Writes answer "Data updated successfully"; an unknown user id gets "error: no such user";
 *   check_sponsor answers "exists" or "not exists"; an unknown endpoint or image is a 404.
 * - user_image is IMAGE_URL + the file name, or "" for none. An upload is stored as
 *   user-ID-N.jpg (N counts uploads, so each upload has a new URL); any request whose last path
 *   segment names a stored image (also MyTeamActivity's joined form) gets its bytes.
 * - get_app_version answers the System property backend.version, by default "1.0", the manifest's
 *   versionName.
 */
public final class BackendServer {

    public static final String IMAGE_URL = "https://earnapp.example/api/images/";
    static final int[] LEVEL_POINTS = {50, 25, 15, 10, 5, 5};
    static final String[][] KINDS = {
            {"refer", "refer_point"}, {"video_watch", "video_watch_point"},
            {"captcha_solve", "captcha_solve_point"}, {"news_read", "news_read_point"},
            {"blog", "blog_point"}, {"survey", "survey_point"}, {"earn", "earn_more_point"},
            {"social", "social_media_point"}, {"shopping", "shopping_point"}};
    static final String SOLVE_POINTS = "0.83";
    static final String UPDATED = "Data updated successfully";
    static final String NO_USER = "error: no such user";

    static final Object LOCK = new Object();
    static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    static final List<String[]> earnings = new ArrayList<>(); // user, date, kind, points
    static final Map<String, byte[]> images = new HashMap<>();
    static int uploads;
    static int received, answered;
    static HttpServer server;

    /**
     * Starts the server once (seeding its data), installs Routing, and points it at this server.
     * Safe to call before every test. Returns the port.
     */
    public static synchronized int start() {
        if (server == null) {
            reset();
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        // Robolectric may load this class once per sandbox; the routing follows the latest start().
        System.setProperty("backend.port", String.valueOf(port()));
        Routing.install();
        return port();
    }

    public static int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Drops every change and reloads seed.json. */
    public static void reset() {
        synchronized (LOCK) {
            users.clear();
            earnings.clear();
            images.clear();
            uploads = 0;
            try {
                JSONObject seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
                JSONArray list = seed.getJSONArray("users");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    Map<String, String> u = new LinkedHashMap<>();
                    for (String key : new String[]{"id", "name", "number", "email", "password", "gender", "nid",
                            "sponsor", "country", "joined", "image"}) {
                        u.put(key, o.getString(key));
                    }
                    u.put("joined", day(u.get("joined")));
                    if (!u.get("image").isEmpty()) {
                        images.put(u.get("image"), resource(u.get("image")));
                    }
                    users.put(u.get("id"), u);
                }
                list = seed.getJSONArray("earnings");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    String kind = o.getString("kind");
                    String points = kind.equals("captcha_solve") ? SOLVE_POINTS : o.getString("points");
                    for (int n = o.optInt("times", 1); n > 0; n--) {
                        earnings.add(new String[]{o.getString("user"), day(o.getString("date")), kind, points});
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException("bad seed.json", e);
            }
        }
    }

    static byte[] resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource backend/" + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    static String day(String date) {
        return date.equals("today") ? today() : date;
    }

    static void handle(HttpExchange exchange) throws IOException {
        synchronized (LOCK) {
            received++;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            byte[] body;
            String type = "text/html; charset=UTF-8";
            synchronized (LOCK) {
                body = images.get(name);
                if (body != null) {
                    type = "image/jpeg";
                } else {
                    String text = answer(name, params);
                    body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            synchronized (LOCK) {
                answered++;
            }
        }
    }

    static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The body for endpoint name, or null when there is no such endpoint. Called holding LOCK. */
    static String answer(String name, Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("id", "");
        Map<String, String> u = users.get(id);
        switch (name) {
            case "get_app_version.php":
                return new JSONArray().put(new JSONObject()
                        .put("version_name", System.getProperty("backend.version", "1.0"))).toString();
            case "get_profile_data.php": {
                JSONArray rows = new JSONArray();
                if (u != null) {
                    rows.put(user(u));
                }
                return rows.toString();
            }
            case "login_user.php": {
                JSONArray rows = new JSONArray();
                for (Map<String, String> each : users.values()) {
                    if (each.get("email").equals(p.get("email")) && each.get("password").equals(p.get("password"))) {
                        rows.put(new JSONObject().put("user_id", each.get("id")));
                        break;
                    }
                }
                return rows.toString();
            }
            case "check_sponsor.php":
                return u != null ? "exists" : "not exists";
            case "insert_user.php": {
                if (taken(null, p.get("number"), p.get("email"))) {
                    return "exists";
                }
                int max = 1000;
                for (String key : users.keySet()) {
                    try {
                        max = Math.max(max, Integer.parseInt(key));
                    } catch (NumberFormatException e) {
                        // not a numbered id
                    }
                }
                Map<String, String> added = new LinkedHashMap<>();
                added.put("id", String.valueOf(max + 1));
                fill(added, p);
                added.put("country", p.getOrDefault("country", ""));
                added.put("joined", p.containsKey("date") ? p.get("date") : today());
                added.put("image", "");
                users.put(added.get("id"), added);
                return added.get("id");
            }
            case "update_user.php":
                if (u == null) {
                    return NO_USER;
                }
                if (taken(id, p.get("number"), p.get("email"))) {
                    return "exists";
                }
                fill(u, p);
                return UPDATED;
            case "upload_user_image.php": {
                if (u == null) {
                    return NO_USER;
                }
                byte[] jpeg;
                try {
                    jpeg = Base64.getMimeDecoder().decode(p.getOrDefault("image", ""));
                } catch (IllegalArgumentException e) {
                    return "error: image is not base64";
                }
                if (jpeg.length == 0) {
                    return "error: no image";
                }
                String file = "user-" + id + "-" + (++uploads) + ".jpg";
                images.put(file, jpeg);
                u.put("image", file);
                return UPDATED;
            }
            case "recover_password.php": {
                JSONArray rows = new JSONArray();
                for (Map<String, String> each : users.values()) {
                    if (each.get("email").equals(p.get("email"))) {
                        rows.put(new JSONObject().put("user_id", each.get("id")).put("user_number", each.get("number")));
                        break;
                    }
                }
                return rows.toString();
            }
            case "update_password.php":
                if (u == null) {
                    return NO_USER;
                }
                u.put("password", p.getOrDefault("password", ""));
                return UPDATED;
            case "captcha_solve.php":
                if (u == null) {
                    return NO_USER;
                }
                earnings.add(new String[]{id, p.containsKey("date") ? p.get("date") : today(), "captcha_solve", SOLVE_POINTS});
                return UPDATED;
            case "today_captcha_solve.php": {
                JSONArray rows = new JSONArray();
                for (String[] row : rows(id)) {
                    if (row[1].equals(p.get("date")) && row[2].equals("captcha_solve")) {
                        rows.put(new JSONObject().put("user_id", row[0]).put("date", row[1]).put("point", row[3]));
                    }
                }
                return rows.toString();
            }
            case "get_today_income.php": {
                JSONObject sums = new JSONObject();
                for (String[] kind : KINDS) {
                    BigDecimal sum = sum(id, p.get("date"), kind[0]);
                    sums.put("sum(" + kind[0] + ")", sum == null ? JSONObject.NULL : plain(sum));
                }
                return new JSONArray().put(sums).toString();
            }
            case "get_level_data.php": {
                int level;
                try {
                    level = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    level = 0;
                }
                return new JSONArray().put(new JSONObject()
                        .put("members", String.join(",", level(p.getOrDefault("pid", ""), level)))).toString();
            }
            case "get_level_members.php": {
                JSONArray levels = new JSONArray();
                for (int level = 1; level <= 6; level++) {
                    List<String> members = level(id, level);
                    levels.put(new JSONArray().put(new JSONObject()
                            .put("members", String.join(",", members))
                            .put("point", members.size() * LEVEL_POINTS[level - 1])));
                }
                return levels.toString();
            }
            case "get_upline_info.php": {
                JSONArray levels = new JSONArray();
                Map<String, String> up = u;
                for (int level = 1; level <= 6; level++) {
                    up = up == null ? null : users.get(up.get("sponsor"));
                    levels.put(new JSONArray().put(up == null ? JSONObject.NULL : user(up)));
                }
                return levels.toString();
            }
            default:
                return null;
        }
    }

    static void fill(Map<String, String> u, Map<String, String> p) {
        u.put("number", p.getOrDefault("number", ""));
        u.put("nid", p.getOrDefault("nid", ""));
        u.put("gender", p.getOrDefault("gender", ""));
        u.put("sponsor", p.getOrDefault("sponsorID", ""));
        u.put("name", p.getOrDefault("name", ""));
        u.put("password", p.getOrDefault("password", ""));
        u.put("email", p.getOrDefault("email", ""));
    }

    /** Whether a user other than exceptId has this number or email. */
    static boolean taken(String exceptId, String number, String email) {
        for (Map<String, String> each : users.values()) {
            if (!each.get("id").equals(exceptId) && (same(each.get("number"), number) || same(each.get("email"), email))) {
                return true;
            }
        }
        return false;
    }

    static boolean same(String stored, String given) {
        return !stored.isEmpty() && stored.equals(given);
    }

    /** The ids whose sponsor chain reaches pid in exactly level steps, in joining order. */
    static List<String> level(String pid, int level) {
        List<String> members = new ArrayList<>();
        if (level < 1 || level > 6) {
            return members;
        }
        for (Map<String, String> each : users.values()) {
            Map<String, String> up = each;
            for (int step = 0; step < level && up != null; step++) {
                up = users.get(up.get("sponsor"));
            }
            if (up != null && up.get("id").equals(pid)) {
                members.add(each.get("id"));
            }
        }
        return members;
    }

    /** The user's earning rows: the stored ones and the refer rows its sponsor tree gives. */
    static List<String[]> rows(String id) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : earnings) {
            if (row[0].equals(id)) {
                rows.add(row);
            }
        }
        for (int level = 1; level <= 6; level++) {
            for (String member : level(id, level)) {
                rows.add(new String[]{id, users.get(member).get("joined"), "refer",
                        String.valueOf(LEVEL_POINTS[level - 1])});
            }
        }
        return rows;
    }

    /** Sum of the user's rows of kind on date (any date when null), or null when there are none. */
    static BigDecimal sum(String id, String date, String kind) {
        BigDecimal sum = null;
        for (String[] row : rows(id)) {
            if (row[2].equals(kind) && (date == null || row[1].equals(date))) {
                sum = (sum == null ? BigDecimal.ZERO : sum).add(new BigDecimal(row[3]));
            }
        }
        return sum;
    }

    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    static JSONObject user(Map<String, String> u) throws JSONException {
        String id = u.get("id");
        JSONObject o = new JSONObject()
                .put("user_id", id)
                .put("user_name", u.get("name"))
                .put("user_number", u.get("number"))
                .put("user_email", u.get("email"))
                .put("user_password", u.get("password"))
                .put("user_gender", u.get("gender"))
                .put("user_nid", u.get("nid"))
                .put("user_sponsor_id", u.get("sponsor"))
                .put("user_country", u.get("country"))
                .put("user_image", u.get("image").isEmpty() ? "" : IMAGE_URL + u.get("image"));
        BigDecimal refer = BigDecimal.ZERO;
        BigDecimal other = BigDecimal.ZERO;
        Map<String, BigDecimal> points = new LinkedHashMap<>();
        for (String[] kind : KINDS) {
            BigDecimal sum = sum(id, null, kind[0]);
            sum = sum == null ? BigDecimal.ZERO : sum;
            points.put(kind[1], sum);
            if (kind[0].equals("refer")) {
                refer = sum;
            } else {
                other = other.add(sum);
            }
        }
        int solves = 0;
        for (String[] row : rows(id)) {
            if (row[2].equals("captcha_solve")) {
                solves++;
            }
        }
        o.put("refer_income", plain(refer.movePointLeft(3)))
                .put("other_income", plain(other.movePointLeft(3)))
                .put("captcha_count", String.valueOf(solves));
        for (Map.Entry<String, BigDecimal> e : points.entrySet()) {
            o.put(e.getKey(), plain(e.getValue()));
        }
        return o;
    }
}
