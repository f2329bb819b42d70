// Stand-in for the app's REST server (the endpoints of data/network/RetrofitServices), over an in-memory store loaded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the app's calls on 127.0.0.1 from a store loaded from a JSON data file (default
 * /stubserver/data.json on the class path). Texts and times ("age" in minutes before load) come
 * from the file; logins, comments, sync, profile, feedback, FCM tokens and challenge entries are
 * kept in memory until reset(). Tokens are HS256 JWTs signed with a key made per JVM.
 */
public final class StubServer {
    private static final byte[] KEY = new SecureRandom().generateSeed(32);
    private static final int PAGE = 5, COMMENTS_PAGE = 10;
    private static final long TOKEN_LIFE = 30L * 24 * 3600;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String resource;
    private HttpServer http;
    private JsonObject db;
    private long loadedAt;
    private int seq;
    private Map<String, Account> accounts;
    private Map<String, String> guests, fcm, challengerDevices;
    private Set<String> revoked;
    private List<JsonObject> feedback;
    private final AtomicInteger answered = new AtomicInteger();

    /** The state kept for one user id. */
    private static final class Account {
        final JsonObject info;
        final Map<String, Boolean> follows = new LinkedHashMap<>();
        final Set<String> bookmarks = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), terms = new LinkedHashSet<>(), pointDevices = new HashSet<>();
        final JsonObject profile = new JsonObject();
        JsonObject challenger;

        Account(JsonObject info) { this.info = info; }

        String id() { return str(info, "id"); }
    }

    /** An HTTP error answer. */
    private static final class Http extends RuntimeException {
        final int code;

        Http(int code, String message) { super(message); this.code = code; }
    }

    private static final class Req {
        String method, ip, body;
        String[] seg;
        Map<String, String> query, headers = new HashMap<>();
        JsonObject claims;

        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!m.equals(method) || p.length != seg.length) return false;
            for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
            return true;
        }

        String q(String k) { return query.get(k); }
    }

    public StubServer() { this("/stubserver/data.json"); }

    /** @param resource class-path name of the data file to load */
    public StubServer(String resource) {
        this.resource = resource;
        reset();
    }

    /** Starts listening on 127.0.0.1 at a free port; returns the base URL, ending in "/". */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The store itself, for a host or test to change what the server holds (e.g. the app's build numbers). */
    public synchronized JsonObject data() { return db; }

    /** What the app's syncs left on the server for this user: followed sources (id: notifications), bookmarks, blocked sources, search terms. */
    public synchronized JsonObject synced(String userId) {
        Account a = accounts.get(userId);
        JsonObject o = new JsonObject();
        if (a != null) for (Object[] kv : new Object[][]{{"source", a.follows}, {"bookmark", a.bookmarks}, {"blocked_source", a.blocked}, {"search_term", a.terms}})
            o.add((String) kv[0], GSON.toJsonTree(kv[1]));
        return o;
    }

    /** Drops everything stored since the last load and loads the data file again. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot load " + resource, e);
        }
        loadedAt = now();
        seq = 0;
        accounts = new LinkedHashMap<>();
        for (JsonObject u : list(db, "users")) accounts.put(str(u, "id"), new Account(u));
        guests = new HashMap<>();
        fcm = new HashMap<>();
        challengerDevices = new HashMap<>();
        revoked = new HashSet<>();
        feedback = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer().start());
    }

    // ---------------------------------------------------------------- HTTP

    /** How many requests have been answered, for a host waiting until the app's calls are done. */
    public int answered() { return answered.get(); }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (!video(ex)) answer(ex);
        } finally {
            answered.incrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            r.seg = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/", -1);
            for (int i = 0; i < r.seg.length; i++) r.seg[i] = decode(r.seg[i]);
            r.query = form(ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            r.body = read(ex.getRequestBody());
            synchronized (this) {
                out = route(r);
            }
        } catch (Http e) {
            code = e.code;
            out = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(500, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * videos/<YouTube id>.mp4: a stand-in stream for a YouTube-hosted video of the store (see stubs' YouTubeExtractor);
     * none for a video marked "removed" (taken down at YouTube).
     */
    private boolean video(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.matches("/videos/[^/]+\\.mp4")) return false;
        String v = path.substring(8, path.length() - 4);
        JsonObject c;
        synchronized (this) {
            Pattern id = Pattern.compile("[?&]v=" + Pattern.quote(v) + "(&|$)");
            c = contents(o -> o.has("video") && "youtube".equals(str(o.getAsJsonObject("video"), "host"))
                    && !bool(o.getAsJsonObject("video"), "removed") && id.matcher(str(o.getAsJsonObject("video"), "url")).find()).stream().findFirst().orElse(null);
        }
        if (c == null) return false;
        // The body is only this short line of UTF-8 text naming the content, even though it is
        // labelled video/mp4. Unlike a real YouTube stream, it holds no media data that a player
        // could decode.
        byte[] bytes = ("stream of content " + str(c, "id") + ": " + str(c, "title")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(bytes);
        }
        return true;
    }

    private static JsonObject error(int code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", String.valueOf(code));
        meta.addProperty("error_type", code == 404 ? "not_found" : code == 401 ? "unauthenticated" : code == 403 ? "forbidden" : code == 462 ? "device_already_taken" : "error");
        meta.addProperty("error_message", message);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        return o;
    }

    private JsonElement route(Req r) {
        // no token needed
        if (r.is("GET", "v1/mobile/info")) return appInfo(r);
        if (r.is("GET", "json")) return ipLookup(r);
        if (r.is("POST", "v1/auth/login/guest")) return guestLogin(r);
        if (r.is("POST", "v1/auth/login/anonymous")) {
            basic(r);
            return login(newAccount("anonymous", null), null);
        }
        r.claims = bearer(r);
        Account me = me(r);
        if (r.is("POST", "v1/auth/login/facebook")) return socialLogin(r, "facebook", "token");
        if (r.is("POST", "v1/auth/login/google")) return socialLogin(r, "google", "code");
        if (r.is("POST", "v1/auth/logout")) {
            revoked.add(str(r.claims, "jti"));
            return data(obj("id", me.id()));
        }
        if (r.is("GET", "v1/utilities/ip/details")) {
            JsonObject ip = ip(r);
            return data(obj("country_code", str(ip, "country_code"), "city", str(ip, "city")));
        }
        if (r.is("GET", "v1/utilities/default/sources"))
            return data(array(filter(list(db, "sources"), s -> bool(s, "default")), this::source));
        if (r.is("GET", "v1/utilities/weather/by-city")) return weather(r.q("city"));
        if (r.is("GET", "v1/utilities/fcm/topics")) {
            JsonObject topics = new JsonObject();
            Account owner = accounts.get(fcm.get(r.q("token")));
            if (owner != null) owner.follows.keySet().forEach(id -> topics.addProperty(id, true));
            JsonObject rel = new JsonObject();
            rel.add("topics", topics);
            JsonObject o = new JsonObject();
            o.add("rel", rel);
            return o;
        }
        if (r.is("GET", "v1/categories")) return data(array(list(db, "categories"), c -> c));
        if (r.is("GET", "v1/categories/*/sources")) {
            String id = str(find("categories", "id", r.seg[2]), "id");
            return data(array(filter(list(db, "sources"), s -> ids(s.get("categories")).contains(id)), this::source));
        }
        if (r.is("GET", "v1/countries")) return data(array(list(db, "countries"), c -> c));
        if (r.is("GET", "v1/sources")) {
            Set<String> ids = csv(r.q("ids"));
            return data(array(filter(list(db, "sources"), s -> ids.contains(str(s, "id"))), this::source));
        }
        if (r.is("GET", "v1/sources/*")) return data(source(find("sources", "id", r.seg[2])));
        if (r.is("GET", "v1/sources/*/contents")) {
            String id = str(find("sources", "id", r.seg[2]), "id");
            return page(contents(c -> id.equals(str(c, "source"))), r.q("max_id"), PAGE, this::content);
        }
        if (r.is("GET", "v1/contents")) {
            Set<String> sources = csv(r.q("sources"));
            String type = r.q("content_type");
            return page(contents(c -> (sources.isEmpty() || sources.contains(str(c, "source"))) && typeOk(c, type)), r.q("max_id"), PAGE, this::content);
        }
        if (r.is("GET", "v1/contents/categories/*")) {
            String id = str(find("categories", "slug", r.seg[3]), "id");
            Set<String> blocked = csv(r.q("blocked_sources"));
            String type = r.q("content_type");
            return page(contents(c -> inCategory(c, id) && !blocked.contains(str(c, "source")) && typeOk(c, type)), r.q("max_id"), PAGE, this::content);
        }
        if (r.is("GET", "v1/contents/*")) return data(content(find("contents", "id", r.seg[2])));
        if (r.is("DELETE", "v1/contents/*")) {
            JsonObject c = find("contents", "id", r.seg[2]);
            if (!c.has("video")) throw new Http(404, "no video " + r.seg[2]);
            db.getAsJsonArray("contents").remove(c);
            return data(obj("id", str(c, "id")));
        }
        if (r.is("GET", "v1/contents/*/related")) {
            JsonObject c = find("contents", "id", r.seg[2]);
            Set<String> blocked = csv(r.q("blocked_sources"));
            Set<String> cats = ids(find("sources", "id", str(c, "source")).get("categories"));
            return page(contents(o -> o != c && o.has("video") == c.has("video") && !blocked.contains(str(o, "source"))
                    && cats.stream().anyMatch(cat -> inCategory(o, cat))), null, PAGE, this::content);
        }
        if (r.is("GET", "v1/contents/*/comments")) {
            String id = str(find("contents", "id", r.seg[2]), "id");
            List<JsonObject> comments = filter(list(db, "comments"), m -> id.equals(str(m, "content")));
            comments.sort(Comparator.comparingLong(this::time).reversed());
            return page(comments, r.q("max_id"), r.q("count") == null ? COMMENTS_PAGE : Integer.parseInt(r.q("count")), this::comment);
        }
        if (r.is("POST", "v1/contents/*/comments")) {
            if (!scopes(r.claims).contains("comment")) throw new Http(403, "this user may not comment");
            JsonObject m = obj("id", "c" + (++seq), "content", str(find("contents", "id", r.seg[2]), "id"), "user", me.id(), "body", form(r.body).get("body"));
            m.addProperty("time", now());
            db.getAsJsonArray("comments").add(m);
            return data(comment(m));
        }
        if (r.is("GET", "v1/users/notifications")) {
            Set<String> ids = ids(db.get("notifications"));
            return page(contents(c -> ids.contains(str(c, "id"))), null, Integer.MAX_VALUE, this::content);
        }
        if (r.is("GET", "v1/users/recommendations")) {
            Set<String> blocked = csv(r.q("blocked_sources"));
            long until = r.q("request_timestamp") == null ? Long.MAX_VALUE : Long.parseLong(r.q("request_timestamp"));
            List<JsonObject> list = contents(c -> !blocked.contains(str(c, "source")) && !me.follows.containsKey(str(c, "source")) && time(c) <= until);
            list.sort(Comparator.comparingInt(this::commentsCount).reversed());
            return numbered(list, r.q("page"), this::content);
        }
        if (r.is("GET", "v1/search/contents")) {
            Set<String> blocked = csv(r.q("blocked_sources"));
            String term = lower(r.q("term")), type = r.q("type");
            return numbered(contents(c -> !blocked.contains(str(c, "source")) && typeOk(c, type)
                    && (lower(str(c, "title")).contains(term) || lower(str(c, "body")).contains(term))), r.q("page"), this::content);
        }
        if (r.is("GET", "v1/search/sources")) {
            Set<String> blocked = csv(r.q("blocked_sources"));
            String term = lower(r.q("term"));
            return numbered(filter(list(db, "sources"), s -> !blocked.contains(str(s, "id"))
                    && (lower(str(s, "name")).contains(term) || lower(str(s, "subtitle")).contains(term))), r.q("page"), this::source);
        }
        if (r.is("GET", "v1/timeline/tags")) {
            String country = r.q("country_code");
            return data(array(filter(list(db, "tags"), t -> country == null || str(t, "country").isEmpty() || str(t, "country").equalsIgnoreCase(country)),
                    t -> obj("id", str(t, "id"), "name", str(t, "name"))));
        }
        if (r.is("GET", "v1/timeline/tags/*/contents")) return timeline(find("tags", "id", r.seg[3]), csv(r.q("blocked_sources")), r.q("max_id"));
        if (r.is("POST", "v1/users/sync")) return sync(me, json(r).getAsJsonObject("data"));
        if (r.is("PATCH", "v1/users")) {
            JsonObject in = json(r).getAsJsonObject("data");
            if (in != null) in.entrySet().forEach(e -> me.profile.add(e.getKey(), e.getValue()));
            return data(me.profile);
        }
        if (r.is("POST", "v1/users/fcm")) {
            JsonObject in = json(r);
            fcm.put(str(in, "fcm_token"), me.id());
            return data(obj("fcm_token", str(in, "fcm_token"), "device_hash", str(in, "device_hash")));
        }
        if (r.is("POST", "v1/feedback")) {
            JsonObject f = obj("id", "f" + (++seq), "user", me.id(), "body", form(r.body).get("body"));
            feedback.add(f);
            return data(f);
        }
        if (r.is("GET", "v1/challenges/eg1/terms")) return data(obj("html", str(db.getAsJsonObject("challenge"), "terms")));
        if (r.is("GET", "v1/challenges/eg1/challengers")) return data(challenger(me).challenger);
        if (r.is("POST", "v1/challenges/eg1/challengers")) {
            String device = device(r, me);
            if (challengerDevices.containsKey(device)) throw new Http(462, "a challenger is already registered from this device");
            JsonObject in = json(r), c = new JsonObject();
            for (String k : new String[]{"first_name", "last_name", "phone_number", "gender", "link", "birth_date"}) c.addProperty(k, str(in, k));
            me.challenger = c;
            challengerDevices.put(device, me.id());
            return data(c);
        }
        if (r.is("GET", "v1/challenges/eg1/points")) return data(points(challenger(me)));
        if (r.is("POST", "v1/challenges/eg1/points")) {
            Account to = accounts.get(str(json(r), "challenger_id"));
            if (to == null || to.challenger == null) throw new Http(404, "no challenger " + str(json(r), "challenger_id"));
            to.pointDevices.add(device(r, me));
            return data(points(to));
        }
        throw new Http(404, "no route " + r.method + " /" + String.join("/", r.seg));
    }

    // ---------------------------------------------------------------- auth

    private static void basic(Req r) {
        String h = r.headers.get("authorization");
        if (h == null || !h.startsWith("Basic ")) throw new Http(401, "basic credentials needed");
    }

    private JsonObject bearer(Req r) {
        String h = r.headers.get("authorization");
        JsonObject c = h != null && h.startsWith("Bearer ") ? verify(h.substring(7)) : null;
        if (c == null) throw new Http(401, "a valid bearer token is needed");
        return c;
    }

    /** The account of the token's user; made again from the token after a reset. */
    private Account me(Req r) {
        String id = str(r.claims, "sub");
        return accounts.computeIfAbsent(id, k -> new Account(obj("id", k, "name", "", "avatar", "", "provider", str(r.claims, "provider"))));
    }

    private static String device(Req r, Account me) {
        return r.claims.has("device") ? str(r.claims, "device") : me.id();
    }

    private JsonElement guestLogin(Req r) {
        basic(r);
        JsonObject in = json(r);
        String device = str(in, "device_hash");
        // first_time=1 (a fresh install) releases the device's earlier guest data: a new guest user
        String id = guests.get(device);
        if (id == null || "1".equals(str(in, "first_time"))) guests.put(device, id = newAccount("guest", device).id());
        return login(accounts.get(id), device);
    }

    private JsonElement socialLogin(Req r, String provider, String key) {
        String token = str(json(r), key);
        // Any token or code string is taken as it comes. The same string finds the same account
        // again, and an unseen string makes a new account. Nothing is checked with Facebook or
        // Google, both of which reject tokens they never issued.
        Account a = accounts.values().stream().filter(u -> provider.equals(str(u.info, "provider")) && token.equals(str(u.info, "token"))).findFirst().orElse(null);
        if (a == null) {
            a = newAccount(provider, null);
            a.info.addProperty("token", token);
        }
        return login(a, r.claims.has("device") ? str(r.claims, "device") : null);
    }

    private Account newAccount(String provider, String device) {
        Account a = new Account(obj("id", provider + "-" + (++seq), "name", "", "avatar", "", "provider", provider));
        accounts.put(a.id(), a);
        return a;
    }

    private JsonElement login(Account a, String device) {
        JsonObject c = obj("sub", a.id(), "provider", str(a.info, "provider"), "jti", "j" + (++seq));
        if (device != null) c.addProperty("device", device);
        JsonArray scopes = new JsonArray();
        scopes.add("read");
        if (!str(a.info, "provider").equals("guest") && !str(a.info, "provider").equals("anonymous")) scopes.add("comment");
        c.add("scopes", scopes);
        c.addProperty("iat", now());
        c.addProperty("exp", now() + TOKEN_LIFE);
        return data(obj("id", a.id(), "token", sign(c)));
    }

    private static Set<String> scopes(JsonObject claims) { return ids(claims.get("scopes")); }

    private static String sign(JsonObject claims) {
        String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + b64(hmac(body));
    }

    private JsonObject verify(String token) {
        String[] p = token.split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(b64(hmac(p[0] + "." + p[1])).getBytes(StandardCharsets.UTF_8), p[2].getBytes(StandardCharsets.UTF_8))) return null;
        JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return c.get("exp").getAsLong() > now() && !revoked.contains(str(c, "jti")) ? c : null;
    }

    private static byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    // ---------------------------------------------------------------- answers

    private JsonObject ip(Req r) {
        JsonObject ip = db.getAsJsonObject("ip").getAsJsonObject(r.ip);
        return ip != null ? ip : obj("country_code", "", "country_name", "", "city", "");
    }

    private JsonElement ipLookup(Req r) {
        JsonObject o = ip(r).deepCopy();
        o.addProperty("ip", r.ip);
        return o;
    }

    private JsonElement appInfo(Req r) {
        JsonObject app = db.getAsJsonObject("app").deepCopy();
        app.getAsJsonObject("common").addProperty("challenge_eg1", str(db.getAsJsonObject("challenge"), "status"));
        app.add("user", obj("country_code", str(ip(r), "country_code")));
        return data(app);
    }

    private JsonElement weather(String city) {
        JsonObject w = list(db, "weather").stream().filter(o -> str(o, "city").equalsIgnoreCase(String.valueOf(city))).findFirst()
                .orElseThrow(() -> new Http(404, "no weather for " + city));
        JsonObject o = new JsonObject();
        o.add("results", obj("address", str(w, "address")));
        o.getAsJsonObject("results").add("weather_report", w.get("reports"));
        return o;
    }

    private JsonElement timeline(JsonObject tag, Set<String> blocked, String maxId) {
        String id = str(tag, "id");
        List<JsonObject> entries = new ArrayList<>(filter(list(db, "statistics"), s -> id.equals(str(s, "tag"))));
        entries.addAll(contents(c -> ids(c.get("tags")).contains(id) && !blocked.contains(str(c, "source"))));
        entries.sort(Comparator.comparingLong(this::time).reversed());
        SimpleDateFormat title = new SimpleDateFormat("EEEE d MMMM", new Locale("ar"));
        title.setTimeZone(TimeZone.getTimeZone("UTC"));
        return page(entries, maxId, PAGE, e -> {
            long day = time(e) - time(e) % 86400;
            JsonObject o = new JsonObject();
            o.addProperty("section_time", day);
            o.addProperty("section_title", title.format(day * 1000));
            if (e.has("stats")) {
                JsonObject extra = obj("headline", str(e, "headline"), "html", str(e, "html"));
                extra.add("stats", e.get("stats"));
                o.add("extra", extra);
            } else o.add("content", content(e));
            return o;
        });
    }

    /**
     * Applies the app's transactions to the user's state and acknowledges each: 200, or 404 for an
     * id the catalogue lacks (nothing changed), which the app takes as "gone for good".
     */
    private JsonElement sync(Account me, JsonObject in) {
        JsonObject source = new JsonObject(), bookmark = new JsonObject(), blocked = new JsonObject(), term = new JsonObject(), out = new JsonObject();
        in = in == null ? new JsonObject() : in;
        source.add("created", apply(in, "source", "created", "sources", it -> me.follows.put(str(it, "id"), notifications(it))));
        source.add("deleted", apply(in, "source", "deleted", "sources", it -> me.follows.remove(str(it, "id"))));
        source.add("updated", apply(in, "source", "updated", "sources", it -> me.follows.put(str(it, "id"), notifications(it))));
        bookmark.add("created", apply(in, "bookmark", "created", "contents", it -> me.bookmarks.add(str(it, "id"))));
        bookmark.add("deleted", apply(in, "bookmark", "deleted", "contents", it -> me.bookmarks.remove(str(it, "id"))));
        blocked.add("created", apply(in, "blocked_source", "created", "sources", it -> me.blocked.add(str(it, "id"))));
        blocked.add("deleted", apply(in, "blocked_source", "deleted", "sources", it -> me.blocked.remove(str(it, "id"))));
        term.add("created", apply(in, "search_term", "created", null, it -> me.terms.add(str(it, "term"))));
        term.add("deleted", apply(in, "search_term", "deleted", null, it -> me.terms.remove(str(it, "term"))));
        term.add("truncated", apply(in, "search_term", "truncated", null, it -> me.terms.clear()));
        out.add("source", source);
        out.add("bookmark", bookmark);
        out.add("blocked_source", blocked);
        out.add("search_term", term);
        return data(out);
    }

    /** table: where the item's id must exist; null for search terms, which need none. */
    private JsonArray apply(JsonObject in, String kind, String action, String table, Consumer<JsonObject> change) {
        JsonArray acks = new JsonArray();
        for (JsonObject item : list(in.has(kind) && in.get(kind).isJsonObject() ? in.getAsJsonObject(kind) : new JsonObject(), action)) {
            boolean known = table == null || has(table, str(item, "id"));
            if (known) change.accept(item);
            JsonObject ack = obj("id", str(item, "id"), "term", str(item, "term"), "message", known ? "ok" : "not found");
            ack.addProperty("status", known ? 200 : 404);
            acks.add(ack);
        }
        return acks;
    }

    private static boolean notifications(JsonObject item) {
        return item.has("meta") && bool(item.getAsJsonObject("meta"), "notifications");
    }

    private Account challenger(Account me) {
        // 422, not 404: the app reads a failed call here as "not registered" (SplashPresenter.getChallengerInfo)
        if (me.challenger == null) throw new Http(422, "not registered in the challenge");
        return me;
    }

    private JsonObject points(Account a) {
        int total = a.pointDevices.size(), max = db.getAsJsonObject("challenge").get("points_per_chance").getAsInt();
        JsonObject chance = new JsonObject();
        chance.addProperty("points", total % max);
        chance.addProperty("max", max);
        chance.addProperty("percentage", 100.0 * (total % max) / max);
        JsonObject o = new JsonObject();
        o.add("current_chance", chance);
        o.addProperty("total_chances", String.valueOf(total / max));
        o.addProperty("total_points", total);
        return o;
    }

    // ---------------------------------------------------------------- the store

    private long time(JsonObject o) {
        return o.has("time") ? o.get("time").getAsLong() : loadedAt - o.get("age").getAsLong() * 60;
    }

    private boolean has(String table, String id) {
        return list(db, table).stream().anyMatch(o -> str(o, "id").equals(id));
    }

    private JsonObject find(String table, String key, String value) {
        return list(db, table).stream().filter(o -> str(o, key).equals(value)).findFirst()
                .orElseThrow(() -> new Http(404, "no " + table + " with " + key + " " + value));
    }

    /** Contents that pass the filter, newest first. */
    private List<JsonObject> contents(Predicate<JsonObject> f) {
        List<JsonObject> l = filter(list(db, "contents"), f);
        l.sort(Comparator.comparingLong(this::time).reversed().thenComparing(c -> str(c, "id")));
        return l;
    }

    private boolean inCategory(JsonObject content, String categoryId) {
        return ids(find("sources", "id", str(content, "source")).get("categories")).contains(categoryId);
    }

    private static boolean typeOk(JsonObject c, String type) {
        return type == null || type.equals("all") || type.equals(str(c, "type"));
    }

    private int commentsCount(JsonObject content) {
        return (int) list(db, "comments").stream().filter(m -> str(m, "content").equals(str(content, "id"))).count();
    }

    private JsonObject source(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("default");
        JsonArray cats = new JsonArray();
        for (String id : ids(s.get("categories"))) cats.add(find("categories", "id", id));
        o.add("categories", cats);
        return o;
    }

    private JsonObject content(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("age");
        o.remove("tags");
        if (!o.has("is_breaking")) o.addProperty("is_breaking", false);
        o.addProperty("timestamp", time(c));
        o.addProperty("comments_count", commentsCount(c));
        o.add("source", source(find("sources", "id", str(c, "source"))));
        return o;
    }

    private JsonObject comment(JsonObject m) {
        Account a = accounts.get(str(m, "user"));
        JsonObject o = obj("id", str(m, "id"), "body", str(m, "body"));
        o.addProperty("created_at", time(m));
        o.add("user", obj("name", a == null ? "" : str(a.info, "name"), "avatar", a == null ? "" : str(a.info, "avatar")));
        return o;
    }

    /** One page of items from the one whose id is maxId (first page when null), with the next id. */
    private static JsonObject page(List<JsonObject> items, String maxId, int size, Function<JsonObject, JsonElement> out) {
        int from = 0;
        if (maxId != null) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) if (str(items.get(i), "id").equals(maxId)) from = i;
        }
        int to = (int) Math.min(items.size(), (long) from + size);
        JsonObject r = data(array(items.subList(from, to), out));
        JsonObject pagination = new JsonObject();
        if (to < items.size()) pagination.addProperty("next_id", str(items.get(to), "id"));
        r.add("pagination", pagination);
        return r;
    }

    /** Page number (from 1) of the items. */
    private static JsonObject numbered(List<JsonObject> items, String page, Function<JsonObject, JsonElement> out) {
        int from = Math.max(0, (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE);
        return data(array(items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size())), out));
    }

    // ---------------------------------------------------------------- JSON and text helpers

    private static JsonObject data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonArray array(List<JsonObject> items, Function<JsonObject, JsonElement> out) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(out.apply(i)));
        return a;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) return new ArrayList<>();
        return StreamSupport.stream(e.getAsJsonArray().spliterator(), false).filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> f) {
        return l.stream().filter(f).collect(Collectors.toCollection(ArrayList::new));
    }

    /** The strings of a JSON array. */
    private static Set<String> ids(JsonElement e) {
        Set<String> s = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> s.add(x.getAsString()));
        return s;
    }

    private static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String lower(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT); }

    private static JsonObject json(Req r) {
        JsonElement e = r.body.trim().isEmpty() ? null : JsonParser.parseString(r.body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String p : s.split("&")) {
            int i = p.indexOf('=');
            m.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static long now() { return System.currentTimeMillis() / 1000; }
}
