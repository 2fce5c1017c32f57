/*
 * Stand-in for the app's backend, which can't be had here: its REST API (ApiService, the two Ion
 * uploads, GetFavLocation), the files it serves (CVs, avatars, job pictures), its SignalR chat hub
 * (see ChatHub) and, for FavouriteLocationActivity, Google's reverse geocoding URL. Written from the
 * client's side of the contract: the JDK's HTTP server on
 * 127.0.0.1, state in memory, seeded from seed.json next to this file. The app finds it through the
 * system property api.base.url, which start() sets when it is unset.
 *
 * Tests and the start run it in-process: start() (idempotent per JVM, even across Robolectric's
 * class loaders; after stop() it serves again), reset() back to the seed, stop() for a server that
 * is down, companyMessage()/companyInbox() for the company side of a chat room, records() to see
 * what the app caused (applications, reports, subscriptions, checkins, inviteNotices,
 * passwordResets), delay() for a slow answer, applied() for an earlier application. main() runs it
 * alone. The company side has the same over HTTP: POST stub/company/message (roomId, message),
 * GET stub/company/messages?roomId=, GET stub/records?kind=, POST stub/reset.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request is routed by its lower-cased path to a handler, under the instance's lock. All data
 * is kept as Gson trees in the maps and arrays that reset0 rebuilds from seed.json. ChatHub calls
 * back through hubCall, and post pushes events out through ChatHub. The static methods reach the
 * one instance through a Function kept in the system properties, so command runs under the same
 * lock as requests.
 */
public final class StubServer {

    /**
     * JobTypeFilter is the sum of the ticked boxes (JobFilterDialogFragment): odd 1, flexi 2,
     * full-time 4, freelance 8. Each bit lets one jobAdType through: odd -> 1, flexi -> 4 (gig
     * economy), full-time -> 3, freelance -> 0. Internships (2) have no box and always pass.
     */
    private static final int[][] TYPE_BITS = {{1, 1}, {2, 4}, {4, 3}, {8, 0}};
    private static final String BRIDGE = "stubserver.bridge";
    private static final long TOKEN_LIFE = 14L * 24 * 3600 * 1000;
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String POSTED = "dd-MMM-yyyy HH:mm:ss";

    private record Token(String userId, long expires) {}
    private record Resp(int status, String type, byte[] body) {}
    private record Part(String name, String filename, String type, byte[] data) {}

    private final String base;
    private volatile boolean down;
    private final ChatHub hub = new ChatHub(this);
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Resp> files = new HashMap<>();
    private final Map<String, JsonArray> records = new HashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private JsonObject seed;
    private JsonArray jobs, rooms;
    private int seq;

    public static String start() {
        return start(0);
    }

    /** Binds 127.0.0.1 on the given port (0: a free one) once per JVM; returns the base URL. */
    public static String start(int port) {
        synchronized (System.getProperties()) {
            if (!(System.getProperties().get(BRIDGE) instanceof Function)) {
                try {
                    StubServer server = new StubServer(port);
                    System.getProperties().put(BRIDGE, (Function<String[], String>) server::command);
                    if (System.getProperty("api.base.url") == null) {
                        System.setProperty("api.base.url", server.base);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return bridge().apply(new String[] {"url"});
    }

    public static void reset() {
        call("reset");
    }

    /**
     * A server that is down: each connection is dropped a moment after it is taken, with no answer.
     * (A refused connection fails so fast that signalr4j's start can miss the failure and hang.)
     */
    public static void stop() {
        call("stop");
    }

    /** The company of the room posts a message: stored and delivered to the student like a chat. */
    public static JsonObject companyMessage(int roomId, String message) {
        return JsonParser.parseString(call("company", String.valueOf(roomId), message)).getAsJsonObject();
    }

    /** What the company of the room received from the student, oldest first. */
    public static JsonArray companyInbox(int roomId) {
        return JsonParser.parseString(call("inbox", String.valueOf(roomId))).getAsJsonArray();
    }

    /** applications, reports, subscriptions, checkins, inviteNotices or passwordResets. */
    public static JsonArray records(String kind) {
        return JsonParser.parseString(call("records", kind)).getAsJsonArray();
    }

    /** The android_version that api/version announces (the seed's until the next reset). */
    public static void setAndroidVersion(String version) {
        call("version", version);
    }

    /** Answers the path (lower case, e.g. "api/user/getalloptions") that much later until the next reset: a slow backend. */
    public static void delay(String path, long millis) {
        call("delay", path, String.valueOf(millis));
    }

    /** An application the user made earlier (ISO date), as ApplyJobV2 stored it then. */
    public static void applied(String userId, String jobAdId, String dateApplied) {
        call("applied", userId, jobAdId, dateApplied);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Stub server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    private static String call(String... args) {
        start();
        return bridge().apply(args);
    }

    // The instance is reached through a JDK type, so tests in another class loader share it.
    @SuppressWarnings("unchecked")
    private static Function<String[], String> bridge() {
        return (Function<String[], String>) System.getProperties().get(BRIDGE);
    }

    private synchronized String command(String[] args) {
        switch (args[0]) {
            case "url": down = false; return base;
            case "stop": down = true; return "";
            case "reset": reset0(); return "";
            case "company": return companyPost(Integer.parseInt(args[1]), args[2]).toString();
            case "inbox": return inbox(Integer.parseInt(args[1])).toString();
            case "records": return list(args[1]).toString();
            case "version": seed.getAsJsonObject("version").addProperty("android_version", args[1]); return "";
            case "delay": delays.put(args[1], Long.parseLong(args[2])); return "";
            case "applied": list("applications").add(obj("UserId", args[1], "JobAdId", args[2], "CVFiles", new JsonArray(), "DateApplied", args[3])); return "";
            default: throw new IllegalArgumentException(args[0]);
        }
    }

    private StubServer(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        reset0();
        http.start();
    }

    private void reset0() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        jobs = seed.getAsJsonArray("jobs");
        rooms = seed.getAsJsonArray("rooms");
        users.clear();
        tokens.clear();
        files.clear();
        records.clear();
        delays.clear();
        seq = 100;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u, "UserId"), u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            files.put("img/" + e.getKey(), new Resp(200, "image/png", Base64.getDecoder().decode(e.getValue().getAsString())));
        }
        for (JsonElement room : rooms) {
            for (JsonElement m : room.getAsJsonObject().getAsJsonArray("Messages")) {
                m.getAsJsonObject().addProperty("Id", ++seq);
                m.getAsJsonObject().addProperty("roomId", room.getAsJsonObject().get("RoomId").getAsInt());
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private final class Req {
        final HttpExchange ex;
        final String path;
        final byte[] body;
        final Map<String, String> query, form;

        Req(HttpExchange ex, String path, byte[] body) {
            this.ex = ex;
            this.path = path;
            this.body = body;
            query = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.contains("urlencoded") ? form(new String(body, UTF_8)) : Map.of();
        }

        String field(String key) {
            return form.getOrDefault(key, "");
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        }

        JsonObject user() {
            String h = ex.getRequestHeaders().getFirst("Authorization");
            Token t = h != null && h.regionMatches(true, 0, "bearer ", 0, 7) ? tokens.get(h.substring(7).trim()) : null;
            return t == null || t.expires < System.currentTimeMillis() ? null : users.get(t.userId);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("signalr/")) {
                hub.handle(ex, path.substring(8), form(ex.getRequestURI().getRawQuery()));
                return;
            }
            Req r = new Req(ex, path, ex.getRequestBody().readAllBytes());
            Thread.sleep(delays.getOrDefault(path.toLowerCase(Locale.ROOT), 0L));
            Resp resp;
            synchronized (this) {
                resp = route(r, path.toLowerCase(Locale.ROOT));
            }
            send(ex, resp.status, resp.type, resp.body);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private Resp route(Req r, String p) {
        if (p.startsWith("files/")) {
            return files.getOrDefault(r.path.substring(6), json(404, fail("Not found.")));
        }
        switch (p) {
            case "api/version": return json(merge(ok(), seed.getAsJsonObject("version")));
            case "token": return login(r);
            case "api/account/register": return register(r);
            case "api/account/resetpassword": return resetPassword(r);
            case "api/jobad/getjobads": return nearby(r);
            case "api/jobad/getalljobads": return search(r);
            case "api/jobad/getjobad": return jobDetail(r);
            case "api/jobad/reportabuse": return report(r);
            case "api/notification/v2/subscribe": return subscribe(r);
            case "api/user/getfavlocation": return json(ok("favloc", users.containsKey(r.query.get("userid")) ? arr(users.get(r.query.get("userid")), "FavLocations") : new JsonArray()));
            case "api/user/getalloptions": return auth(r, u -> options());
            case "api/user/getfaculties": return auth(r, u -> faculties(r));
            case "api/jobad/applyjobv2": return auth(r, u -> apply(r, u));
            case "api/user/getjobapplyhistory": return auth(r, this::history);
            case "api/user/getuserprofilewithcv": return auth(r, this::profile);
            case "api/user/updatestudentprofile": return auth(r, u -> updateProfile(r, u));
            case "api/user/adddetailcv": return auth(r, u -> saveCv(r, u));
            case "api/user/deleteexperience": return auth(r, u -> deleteCv(r, u));
            case "api/user/getuploadcvfiles": return auth(r, u -> json(ok("UploadedCVList", arr(u, "CVFiles"))));
            case "api/user/uploadcvfiles": return auth(r, u -> uploadCv(r, u));
            case "api/user/deletecvfile": return auth(r, u -> deleteCvFile(r, u));
            case "api/user/uploadavatar": return auth(r, u -> uploadAvatar(r, u));
            case "api/user/addfavlocation": return auth(r, u -> addFav(r, u));
            case "api/user/deletefavlocation": return auth(r, u -> deleteFav(r, u));
            case "api/account/changepassword": return auth(r, u -> changePassword(r, u));
            case "api/chat/getchatrooms": return auth(r, this::chatRooms);
            case "api/chat/getchathistory": return auth(r, u -> chatHistory(r, u));
            case "api/chat/updatechatinvitestatus": return auth(r, u -> invite(r, u));
            case "api/attendance/validateqrcode": return auth(r, u -> validateQr(r, u));
            case "api/attendance/getqrcurrentinfo": return auth(r, u -> qrInfo(r, u));
            case "maps/api/geocode/json": return geocode(r);
            case "stub/company/message": return json(companyPost(num(r.field("roomId")), r.field("message")));
            case "stub/company/messages": return json(inbox(num(r.query.get("roomId"))));
            case "stub/records": return json(list(r.query.get("kind")));
            case "stub/reset": reset0(); return json(ok());
            default: return json(404, fail("No such endpoint."));
        }
    }

    // A refused or expired token: 401, the reason in the body.
    private Resp auth(Req r, Function<JsonObject, Resp> handler) {
        JsonObject u = r.user();
        return u != null ? handler.apply(u) : json(401, obj("error", 401, "error_description", "Authorization has been denied for this request."));
    }

    // ---------------------------------------------------------------- accounts

    private Resp login(Req r) {
        JsonObject u = byEmail(r.field("username"));
        // A grant_type other than password gets invalid_grant here, whereas OAuth 2 defines
        // unsupported_grant_type for that case.
        if (u == null || !"password".equals(r.field("grant_type")) || !str(u, "Password").equals(r.field("password"))) {
            return json(400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        tokens.put(token, new Token(str(u, "UserId"), now + TOKEN_LIFE));
        return json(obj("access_token", token, "token_type", "bearer", "expires_in", TOKEN_LIFE / 1000 - 1,
                "userName", str(u, "Email"), ".issued", gmt(now), ".expires", gmt(now + TOKEN_LIFE),
                "UserId", str(u, "UserId"), "Name", nameOf(str(u, "UserId")), "Phone", str(u.getAsJsonObject("Profile"), "Phone")));
    }

    private Resp register(Req r) {
        String email = r.field("Email").trim();
        if (email.isEmpty() || r.field("Password").isEmpty()) {
            return json(fail("The email and the password are required."));
        }
        if (!r.field("Password").equals(r.field("ConfirmPassword"))) {
            return json(fail("The password and confirmation password do not match."));
        }
        if (byEmail(email) != null) {
            return json(fail("Email '" + email + "' is already taken."));
        }
        String id = "U-" + (++seq);
        users.put(id, obj("UserId", id, "Email", email, "Password", r.field("Password"), "Profile",
                obj("Firstname", r.field("Firstname"), "Lastname", r.field("Lastname"), "Phone", r.field("PhoneNo"), "DOB", r.field("DOB"),
                        "AboutMe", "", "WillingToRelocate", false, "IsSmoking", false, "IsVegetarian", false, "AvatarUrl", "")));
        return json(ok("error_description", "Your account has been created."));
    }

    private Resp resetPassword(Req r) {
        JsonObject u = byEmail(r.field("username"));
        if (u == null) {
            return json(fail("Invalid email address."));
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        u.addProperty("Password", password);
        list("passwordResets").add(obj("UserId", str(u, "UserId"), "Email", str(u, "Email"), "TemporaryPassword", password));
        System.out.println("Stub server: temporary password for " + str(u, "Email") + ": " + password);
        return json(ok("error_description", "A temporary password has been sent to your email."));
    }

    private Resp changePassword(Req r, JsonObject u) {
        if (!str(u, "Password").equals(r.field("OldPassword")) || r.field("NewPassword").isEmpty() || !r.field("NewPassword").equals(r.field("ConfirmPassword"))) {
            return json(fail("Incorrect password, or the new passwords do not match."));
        }
        u.addProperty("Password", r.field("NewPassword"));
        return json(ok("error_description", "Your password has been changed."));
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) {
            if (str(u, "Email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private String nameOf(String id) {
        if (users.containsKey(id)) {
            JsonObject p = users.get(id).getAsJsonObject("Profile");
            return (str(p, "Firstname") + " " + str(p, "Lastname")).trim();
        }
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            if (str(c, "UserId").equals(id)) {
                return str(c, "Name");
            }
        }
        return id;
    }

    // ---------------------------------------------------------------- jobs

    private Resp nearby(Req r) {
        double lat = dbl(r.field("Latitude")), lng = dbl(r.field("Longitude")), radius = dbl(r.field("Radius"));
        int mask = r.form.containsKey("JobTypeFilter") ? num(r.field("JobTypeFilter")) : -1;
        String category = r.form.getOrDefault("JobCategoryFilter", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : jobs) {
            JsonObject j = e.getAsJsonObject();
            double km = km(lat, lng, j.get("latitude").getAsDouble(), j.get("longitude").getAsDouble());
            if (active(j) && km <= radius && typePasses(mask, j.get("jobAdType").getAsInt())
                    && (category.equals("0") || category.equals(str(j, "categoryId")))) {
                JsonObject copy = j.deepCopy();
                copy.addProperty("distance", Math.round(km * 100) / 100.0);
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingDouble(j -> j.get("distance").getAsDouble()));
        return json(ok("jobs", page(found, r.field("Index"), r.field("Offset"))));
    }

    private static boolean typePasses(int mask, int jobAdType) {
        if (mask < 0 || jobAdType == 2) {
            return true;
        }
        for (int[] bit : TYPE_BITS) {
            if ((mask & bit[0]) != 0 && bit[1] == jobAdType) {
                return true;
            }
        }
        return false;
    }

    private Resp search(Req r) {
        JsonObject b = r.json();
        String q = str(b, "strquery").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : jobs) {
            JsonObject j = e.getAsJsonObject();
            if ((!"1".equals(str(b, "showActive")) || active(j))
                    && (str(j, "name").toLowerCase(Locale.ROOT).contains(q) || str(j, "description").toLowerCase(Locale.ROOT).contains(q))) {
                JsonObject copy = j.deepCopy();
                copy.addProperty("distance", 0);
                found.add(copy);
            }
        }
        return json(ok("jobs", page(found, str(b, "index"), str(b, "offset"))));
    }

    private Resp jobDetail(Req r) {
        JsonObject j = job(r.field("JobAdId"));
        return json(j != null ? ok("job", j) : fail("Job not found."));
    }

    private Resp report(Req r) {
        if (job(r.field("JobAdId")) == null) {
            return json(fail("Job not found."));
        }
        list("reports").add(obj("JobAdId", r.field("JobAdId"), "UserId", r.field("UserId"), "Title", r.field("Title"),
                "Description", r.field("Description"), "Date", fmt(ISO, System.currentTimeMillis())));
        return json(ok("error_description", "Thank you, your report has been sent."));
    }

    private Resp apply(Req r, JsonObject u) {
        JsonObject j = job(r.field("JobAdId"));
        if (j == null) {
            return json(fail("Job not found."));
        }
        for (JsonElement a : list("applications")) {
            if (str(a, "UserId").equals(str(u, "UserId")) && str(a, "JobAdId").equals(str(j, "jobAdId"))) {
                return json(fail("You have already applied for this job."));
            }
        }
        JsonArray cvs = new JsonArray();
        for (JsonElement f : arr(u, "CVFiles")) {
            cvs.add(str(f, "FileKeyName"));
        }
        list("applications").add(obj("UserId", str(u, "UserId"), "JobAdId", str(j, "jobAdId"), "name", r.field("name"),
                "phone", r.field("phone"), "email", r.field("email"), "CVFiles", cvs, "DateApplied", fmt(ISO, System.currentTimeMillis())));
        return json(ok("error_description", "Job applied!"));
    }

    // Oldest first; JobAdType an integer, Salary a number (a whole one without a fraction), the flags booleans.
    private Resp history(JsonObject u) {
        JsonArray history = new JsonArray();
        for (JsonElement a : list("applications")) {
            JsonObject j = job(str(a, "JobAdId"));
            if (str(a, "UserId").equals(str(u, "UserId")) && j != null) {
                BigDecimal salary = new BigDecimal(str(j, "salary")).stripTrailingZeros();
                history.add(obj("DateApplied", str(a, "DateApplied"), "DateAppliedFormatted", fmt("dd MMM yyyy", time(ISO, str(a, "DateApplied"))),
                        "JobId", str(j, "jobAdId"), "JobTitle", str(j, "name"), "JobCompany", str(j, "companyName"),
                        "JobAdType", j.get("jobAdType").getAsInt(), "SalaryCurrency", str(j, "salaryCurrency"),
                        "Salary", salary.setScale(Math.max(salary.scale(), 0)), "PostEndDate", str(j, "postEndDate"),
                        "IsEnabled", active(j), "IsDeleted", false, "IsFeatured", j.get("IsFeatured").getAsBoolean()));
            }
        }
        return json(ok("JobHistory", obj("History", history)));
    }

    private Resp subscribe(Req r) {
        JsonArray subs = list("subscriptions");
        for (int i = subs.size() - 1; i >= 0; i--) {
            if (str(subs.get(i), "Token").equals(r.field("Token"))) {
                subs.remove(i);
            }
        }
        subs.add(obj("Token", r.field("Token"), "DeviceOS", r.field("DeviceOS"), "UserId", r.form.get("UserId"),
                "Latitude", r.field("Latitude"), "Longitude", r.field("Longitude"),
                "AllowJobAlert", Boolean.parseBoolean(r.field("AllowJobAlert")), "AllowChatAlert", Boolean.parseBoolean(r.field("AllowChatAlert"))));
        return json(ok());
    }

    private JsonObject job(String id) {
        for (JsonElement j : jobs) {
            if (str(j, "jobAdId").equals(id)) {
                return j.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean active(JsonObject j) {
        long now = System.currentTimeMillis();
        return time(ISO, str(j, "postStartDate")) <= now && now <= time(ISO, str(j, "postEndDate"));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonArray page(List<JsonObject> all, String index, String offset) {
        int skip = Math.max(0, num(index)), take = offset.isEmpty() ? all.size() : num(offset);
        JsonArray out = new JsonArray();
        for (int i = skip; i < all.size() && i < skip + take; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- profile, CV, files

    private Resp profile(JsonObject u) {
        JsonArray work = new JsonArray(), education = new JsonArray();
        for (JsonElement e : arr(u, "CV")) {
            JsonObject c = e.getAsJsonObject();
            ("2".equals(str(c, "CVTypeId")) ? education : work).add(obj("Id", c.get("Id").getAsInt(), "Type", str(c, "CVTypeId"),
                    "StartDate", cvDate(c, "StartYear", "StartMonth"), "EndDate", cvDate(c, "EndYear", "EndMonth"),
                    "Desc", str(c, "Description"), "Title", str(c, "Title")));
        }
        return json(ok("Profile", u.getAsJsonObject("Profile"), "CVData", obj("WorkExprience", work, "Education", education)));
    }

    // Epoch milliseconds of the 15th at noon UTC, so no time zone shifts the month; no year, no date.
    private static String cvDate(JsonObject c, String year, String month) {
        int y = num(str(c, year)), m = num(str(c, month));
        return y <= 0 ? null : String.valueOf(ZonedDateTime.of(y, m >= 1 && m <= 12 ? m : 6, 15, 12, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli());
    }

    private static final String[][] PROFILE_TEXT = {{"FirstName", "Firstname"}, {"LastName", "Lastname"},
            {"IcPassportNo", "IDPassport"}, {"PhoneNo", "Phone"}, {"Gender", "Gender"}, {"StudentId", "StudentId"},
            {"BankAccNo", "AccountNo"}, {"BankName", "BankName"}, {"BankAccHolder", "AccountHolder"}, {"Height", "Height"},
            {"Weight", "Weight"}, {"EmergencyContactName", "EmergencyContactPersonName"},
            {"EmergencyContactNumber", "EmergencyContactPersonMobile"}, {"EmergencyContactRelation", "EmergencyContactPersonRelationship"},
            {"TShirtSize", "TShirtSize"}, {"PantSize", "PantSize"}, {"ShoeSize", "ShoeSize"}};
    private static final String[][] PROFILE_NUMBERS = {{"UniversitiId", "UniversityId"}, {"FacultyId", "FacultyId"},
            {"Language", "LanguageId"}, {"Race", "RaceId"}, {"Religion", "ReligionId"}, {"MaritalStatus", "MaritalStatusId"},
            {"Transport", "OwnTransport"}, {"DrivingLicense", "TypeOfLicense"}, {"ExpYearGrad", "ExpectedYearGrad"}};

    private Resp updateProfile(Req r, JsonObject u) {
        JsonObject b = r.json(), p = u.getAsJsonObject("Profile");
        for (String[] k : PROFILE_TEXT) {
            if (b.has(k[0])) {
                p.addProperty(k[1], str(b, k[0]));
            }
        }
        for (String[] k : PROFILE_NUMBERS) {
            if (b.has(k[0]) && str(b, k[0]).trim().matches("\\d+")) {
                p.addProperty(k[1], Integer.parseInt(str(b, k[0]).trim()));
            } else if (b.has(k[0])) {
                p.remove(k[1]);
            }
        }
        for (String k : new String[] {"IsSmoking", "IsVegetarian"}) {
            if (b.has(k)) {
                p.addProperty(k, Boolean.parseBoolean(str(b, k)));
            }
        }
        return json(ok("error_description", "Your profile has been updated."));
    }

    // cvlist is the whole set: known ids are kept, id 0 or unknown ones get new ids, the rest go.
    private Resp saveCv(Req r, JsonObject u) {
        JsonObject b = r.json(), p = u.getAsJsonObject("Profile");
        p.addProperty("AboutMe", str(b, "AboutMe"));
        p.addProperty("WillingToRelocate", Boolean.parseBoolean(str(b, "WillingToRelocate")));
        List<Integer> known = new ArrayList<>();
        for (JsonElement c : arr(u, "CV")) {
            known.add(c.getAsJsonObject().get("Id").getAsInt());
        }
        JsonArray cv = new JsonArray();
        for (JsonElement e : b.has("cvlist") ? b.getAsJsonArray("cvlist") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!known.contains(num(str(c, "Id")))) {
                c.addProperty("Id", ++seq);
            }
            cv.add(c);
        }
        u.add("CV", cv);
        return json(ok("error_description", "Your profile has been saved."));
    }

    private Resp deleteCv(Req r, JsonObject u) {
        int id = num(r.field("id"));
        JsonArray cv = arr(u, "CV");
        for (int i = 0; i < cv.size(); i++) {
            if (cv.get(i).getAsJsonObject().get("Id").getAsInt() == id) {
                cv.remove(i);
                return json(ok());
            }
        }
        return json(id == 0 ? ok() : fail("Entry not found."));
    }

    private Resp options() {
        JsonObject o = seed.getAsJsonObject("options").deepCopy();
        JsonArray unis = new JsonArray();
        for (JsonElement uni : seed.getAsJsonArray("universities")) {
            unis.add(obj("Id", uni.getAsJsonObject().get("Id"), "Name", str(uni, "Name")));
        }
        o.add("Univercities", unis);
        return json(ok("Options", o));
    }

    private Resp faculties(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement uni : seed.getAsJsonArray("universities")) {
            if (str(uni, "Id").equals(r.field("UnivercityId").trim())) {
                list = uni.getAsJsonObject().getAsJsonArray("Faculties");
            }
        }
        return json(ok("Options", obj("Faculties", list)));
    }

    private Resp uploadCv(Req r, JsonObject u) {
        Part file = part(r, "Files"), applying = part(r, "isApplyingJob");
        JsonArray list = arr(u, "CVFiles");
        if (file == null) {
            return json(fail("No file was uploaded."));
        }
        if (!"application/pdf".equalsIgnoreCase(file.type) && !file.filename.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            return json(fail("Only PDF file is supported."));
        }
        if (list.size() >= 5) {
            return json(fail("You can upload at most 5 CV files."));
        }
        String key = (++seq) + "-" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put("cv/" + key, new Resp(200, "application/pdf", file.data));
        list.add(obj("FileKeyName", key, "FileUrl", base + "files/cv/" + key,
                "IsApplyingJob", applying != null && "true".equals(new String(applying.data, UTF_8))));
        return json(ok());
    }

    private Resp deleteCvFile(Req r, JsonObject u) {
        JsonArray list = arr(u, "CVFiles");
        for (int i = 0; i < list.size(); i++) {
            if (str(list.get(i), "FileKeyName").equals(r.field("KeyName"))) {
                list.remove(i);
                files.remove("cv/" + r.field("KeyName"));
                return json(ok());
            }
        }
        return json(fail("File not found."));
    }

    private Resp uploadAvatar(Req r, JsonObject u) {
        Part file = part(r, "file");
        if (file == null) {
            return json(fail("No file was uploaded."));
        }
        String name = "avatar/" + str(u, "UserId") + "-" + (++seq) + (file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg");
        files.put(name, new Resp(200, file.type != null ? file.type : "image/jpeg", file.data));
        u.getAsJsonObject("Profile").addProperty("AvatarUrl", base + "files/" + name);
        return json(ok("AvatarURL", base + "files/" + name));
    }

    private static Part part(Req r, String name) {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            return null;
        }
        for (String chunk : new String(r.body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : chunk.substring(0, split);
            if (name.equals(header(head, "[;\\s]name=\"([^\"]*)\""))) {
                String data = chunk.substring(split + 4);
                String filename = header(head, "filename=\"([^\"]*)\"");
                return new Part(name, filename == null ? "" : filename, header(head, "(?i)content-type:\\s*([^\\s;]+)"),
                        data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length()).getBytes(ISO_8859_1));
            }
        }
        return null;
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- favourite locations

    private Resp addFav(Req r, JsonObject u) {
        JsonArray favs = arr(u, "FavLocations");
        if (favs.size() >= 3) {
            return json(fail("Max 3 favourite location can be added, please delete one first."));
        }
        favs.add(obj("LocationId", ++seq, "FavJobCategoryName", r.field("Name"), "Address1", r.field("Address"),
                "Lat", dbl(r.field("Lat")), "Lon", dbl(r.field("Lon")), "JobCategoryId", num(r.field("JobCategoryId"))));
        return json(ok("error_description", "Favourite location added."));
    }

    private Resp deleteFav(Req r, JsonObject u) {
        JsonArray favs = arr(u, "FavLocations");
        for (int i = 0; i < favs.size(); i++) {
            if (str(favs.get(i), "LocationId").equals(r.field("LocId"))) {
                favs.remove(i);
                return json(ok());
            }
        }
        return json(fail("Location not found."));
    }

    /**
     * Google's reverse geocoding returns several results with address components, geometry, place
     * ids and types, and it refuses a request without a valid key with REQUEST_DENIED. Here the
     * key is never read, and only the seed place nearest to latlng comes back, with
     * formatted_address alone, however far away it is.
     */
    private Resp geocode(Req r) {
        String[] latLng = r.query.getOrDefault("latlng", "").split(",");
        JsonArray results = new JsonArray();
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        // Google gives INVALID_REQUEST for a malformed latlng and ZERO_RESULTS when nothing is
        // found. Here, two parts that are not numbers read as 0,0 and still get OK, and an empty
        // places list gives INVALID_REQUEST.
        for (JsonElement place : latLng.length == 2 ? seed.getAsJsonArray("places") : new JsonArray()) {
            double d = km(dbl(latLng[0]), dbl(latLng[1]), place.getAsJsonObject().get("lat").getAsDouble(), place.getAsJsonObject().get("lng").getAsDouble());
            if (d < best) {
                best = d;
                nearest = place.getAsJsonObject();
            }
        }
        if (nearest != null) {
            results.add(obj("formatted_address", str(nearest, "formatted_address")));
        }
        return json(obj("results", results, "status", nearest != null ? "OK" : "INVALID_REQUEST"));
    }

    // ---------------------------------------------------------------- QR check-in

    private Resp validateQr(Req r, JsonObject u) {
        if (qr(r.field("code")) == null) {
            return json(ok("IsValid", false, "error_description", "Invalid QR code."));
        }
        list("checkins").add(obj("UserId", str(u, "UserId"), "Code", r.field("code"), "Key", r.field("key"), "Date", fmt(ISO, System.currentTimeMillis())));
        return json(ok("IsValid", true));
    }

    private Resp qrInfo(Req r, JsonObject u) {
        JsonObject qr = qr(r.field("code"));
        if (qr == null) {
            return json(fail("Invalid QR code."));
        }
        JsonObject last = null;
        int count = 0;
        for (JsonElement c : list("checkins")) {
            if (str(c, "UserId").equals(str(u, "UserId")) && str(c, "Code").equals(str(qr, "Code"))) {
                last = c.getAsJsonObject();
                count++;
            }
        }
        return json(ok("Code", str(qr, "Code"), "JobAdId", str(qr, "JobAdId"), "CompanyName", str(qr, "CompanyName"), "Title", str(qr, "Title"),
                "LastKey", last == null ? "" : str(last, "Key"), "LastScan", last == null ? "" : str(last, "Date"), "ScanCount", count));
    }

    private JsonObject qr(String code) {
        for (JsonElement q : seed.getAsJsonArray("qrcodes")) {
            if (str(q, "Code").equals(code.trim())) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- chat

    // The user's accepted rooms, the latest message first.
    private Resp chatRooms(JsonObject u) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement room : rooms) {
            if (str(room, "UserId").equals(str(u, "UserId")) && "active".equals(str(room, "Status"))) {
                mine.add(room.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparingLong(room -> -lastPosted(room)));
        JsonArray out = new JsonArray();
        for (JsonObject room : mine) {
            JsonArray m = room.getAsJsonArray("Messages");
            JsonObject job = job(str(room, "JobAdId"));
            out.add(obj("RoomId", room.get("RoomId").getAsInt(), "JobAdId", str(room, "JobAdId"), "JobTitle", job == null ? "" : str(job, "name"),
                    "CompanyName", nameOf(str(room, "CompanyUserId")), "CompanyUserId", str(room, "CompanyUserId"),
                    "LastMessage", m.size() == 0 ? "" : str(m.get(m.size() - 1), "message"), "isCompanyOnline", hub.online(str(room, "CompanyUserId")),
                    "isDeleted", room.get("IsDeleted").getAsBoolean(), "LastUpdate", m.size() == 0 ? "" : fmt("hh:mm aa", lastPosted(room)),
                    "UnreadMessage", unread(room, str(u, "UserId"))));
        }
        return json(ok("rooms", out));
    }

    private static long lastPosted(JsonObject room) {
        JsonArray m = room.getAsJsonArray("Messages");
        return m.size() == 0 ? 0 : time(POSTED, str(m.get(m.size() - 1), "datePosted"));
    }

    // Newest first, Index skipped and Offset taken; opening the room reads the other side's messages.
    private Resp chatHistory(Req r, JsonObject u) {
        String me = str(u, "UserId");
        JsonObject room = room(num(r.field("RoomId")));
        if (room == null || !me.equals(str(room, "UserId")) || !"active".equals(str(room, "Status"))) {
            return json(fail("Chat room not found."));
        }
        List<JsonObject> chats = new ArrayList<>();
        JsonArray m = room.getAsJsonArray("Messages");
        for (int i = m.size() - 1; i >= 0; i--) {
            chats.add(chat(m.get(i).getAsJsonObject()));
        }
        int before = unread(me);
        for (JsonElement e : m) {
            if (!str(e, "userId").equals(me)) {
                e.getAsJsonObject().addProperty("read", true);
            }
        }
        if (unread(me) != before) {
            hub.send(me, "onUnreadCount", new JsonPrimitive(unread(me)));
        }
        return json(ok("chats", page(chats, r.field("Index"), r.field("Offset"))));
    }

    private Resp invite(Req r, JsonObject u) {
        for (JsonElement e : rooms) {
            JsonObject room = e.getAsJsonObject();
            if (str(room, "UserId").equals(str(u, "UserId")) && str(room, "JobAdId").equals(r.field("JobAdId")) && "invited".equals(str(room, "Status"))) {
                room.addProperty("Status", Boolean.parseBoolean(r.field("AcceptInvite")) ? "active" : "declined");
                return json(ok("SRCompanyConnId", hub.connectionOf(str(room, "CompanyUserId"))));
            }
        }
        return json(fail("No pending chat invitation for this job."));
    }

    /** The hub's methods, called by ChatHub for an invocation; an error text or null. */
    synchronized String hubCall(ChatHub.Conn c, String method, JsonArray args) {
        switch (method.toLowerCase(Locale.ROOT)) {
            case "login":
                c.userId = args.get(0).getAsString();
                hub.send(c, "onUnreadCount", new JsonPrimitive(unread(c.userId)));
                return null;
            case "sendprivatemessage": {
                String from = args.get(0).getAsString();
                JsonObject room = room(num(args.get(4).getAsString()));
                if (room == null || !"active".equals(str(room, "Status")) || room.get("IsDeleted").getAsBoolean()
                        || !(from.equals(str(room, "UserId")) || from.equals(str(room, "CompanyUserId")))) {
                    return "This chat room is not available.";
                }
                post(room, from, args.get(2).getAsString());
                return null;
            }
            case "updateclientinvitestatus":
                list("inviteNotices").add(obj("ConnectionId", args.get(0).getAsString(), "UserId", c.userId));
                return null;
            default:
                return "'" + method + "' method could not be resolved.";
        }
    }

    private JsonObject companyPost(int roomId, String message) {
        JsonObject room = room(roomId);
        if (room == null || !"active".equals(str(room, "Status")) || room.get("IsDeleted").getAsBoolean()) {
            return fail("This chat room is not available.");
        }
        return post(room, str(room, "CompanyUserId"), message);
    }

    // Stored, then sent to the other side's connections only (the sender shows its own bubble).
    private JsonObject post(JsonObject room, String from, String message) {
        JsonObject m = obj("Id", ++seq, "roomId", room.get("RoomId").getAsInt(), "userId", from, "message", message,
                "datePosted", fmt(POSTED, System.currentTimeMillis()), "read", false);
        room.getAsJsonArray("Messages").add(m);
        String to = from.equals(str(room, "UserId")) ? str(room, "CompanyUserId") : str(room, "UserId");
        hub.send(to, "onReceiveMessage", new JsonPrimitive(chat(m).toString()));
        hub.send(to, "onUnreadCount", new JsonPrimitive(unread(to)));
        return chat(m);
    }

    private JsonArray inbox(int roomId) {
        JsonObject room = room(roomId);
        JsonArray out = new JsonArray();
        for (JsonElement m : room == null ? new JsonArray() : room.getAsJsonArray("Messages")) {
            if (str(m, "userId").equals(str(room, "UserId"))) {
                m.getAsJsonObject().addProperty("read", true);
                out.add(chat(m.getAsJsonObject()));
            }
        }
        return out;
    }

    private JsonObject chat(JsonObject m) {
        return obj("Id", m.get("Id").getAsInt(), "roomId", m.get("roomId").getAsInt(), "userId", str(m, "userId"),
                "name", nameOf(str(m, "userId")), "message", str(m, "message"), "datePosted", str(m, "datePosted"));
    }

    private JsonObject room(int id) {
        for (JsonElement room : rooms) {
            if (room.getAsJsonObject().get("RoomId").getAsInt() == id) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    private int unread(String userId) {
        int n = 0;
        for (JsonElement room : rooms) {
            if ("active".equals(str(room, "Status")) && (str(room, "UserId").equals(userId) || str(room, "CompanyUserId").equals(userId))) {
                n += unread(room.getAsJsonObject(), userId);
            }
        }
        return n;
    }

    private static int unread(JsonObject room, String userId) {
        int n = 0;
        for (JsonElement m : room.getAsJsonArray("Messages")) {
            n += !str(m, "userId").equals(userId) && !m.getAsJsonObject().get("read").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray list(String kind) {
        return records.computeIfAbsent(kind, k -> new JsonArray());
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        return merge(obj("error", 0, "error_description", ""), obj(kv));
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    private static JsonObject fail(String message) {
        return obj("error", 1, "error_description", message);
    }

    private static Resp json(JsonElement body) {
        return json(200, body);
    }

    private static Resp json(int status, JsonElement body) {
        return new Resp(status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    private static String gmt(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static long time(String pattern, String s) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
