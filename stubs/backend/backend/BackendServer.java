// Local stand-in for the TV backend (RTEFacade API, search, CMS files, images, HLS streams), serving stubs/backend/data/backend.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dir;
    private final String base;
    private final JsonObject data;
    private final long hour = System.currentTimeMillis() / 3_600_000L * 3_600_000L;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger terminalIds = new AtomicInteger();
    private final long started = System.currentTimeMillis();
    /** The Cookie headers of the last request to each path. */
    public final Map<String, List<String>> cookies = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        dir = dataDir();
        try (Reader r = Files.newBufferedReader(dir.resolve("backend.json"))) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement h : data.getAsJsonArray("households")) {
            JsonArray wire = new JsonArray();
            for (JsonElement t : h.getAsJsonObject().getAsJsonArray("terminals")) {
                JsonObject o = t.getAsJsonObject();
                wire.add(terminal(o.get("serialNumber").getAsString(), o.get("name").getAsString(), o.get("category").getAsString()));
            }
            h.getAsJsonObject().add("terminals", wire);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("TV backend stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private static Path dataDir() {
        Path p = Paths.get("stubs/backend/data");
        if (Files.isDirectory(p)) return p;
        try {
            // target/test-classes -> project root
            Path classes = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.resolve("../../stubs/backend/data").normalize();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/backend/data not found", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            cookies.put(path, ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/RTEFacade/images/")) {
                Path f = dir.resolve("images").resolve(path.substring(18)).normalize();
                file(ex, f.startsWith(dir) && Files.isRegularFile(f) ? f : dir.resolve("placeholder.png"));
            } else if (path.matches("/streams/\\w+/live\\.m3u8")) {
                send(ex, 200, "application/vnd.apple.mpegurl", live().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/streams/")) {
                Path f = dir.resolve(path.substring(1)).normalize();
                if (f.startsWith(dir.resolve("streams")) && Files.isRegularFile(f)) file(ex, f);
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/configuration.json") || path.equals("/views.json")) {
                json(ex, data.get(path.equals("/views.json") ? "views" : "configuration"));
            } else if (path.equals("/search/compass/SearchSuggest")) {
                json(ex, wrap(search(q.getOrDefault("text", ""))));
            } else if (path.startsWith("/RTEFacade/")) {
                json(ex, facade(ex, path.substring(11), q));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject facade(HttpExchange ex, String method, Map<String, String> q) throws IOException {
        switch (method) {
            case "Login": {
                // the credentials come in the form body, never in the query
                Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject h = byUsername(form.get("username"));
                if (h == null || !h.get("password").getAsString().equals(form.get("password")))
                    return status("FAILURE", "WRONG_CREDENTIALS", "Wrong username or password");
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, h);
                ex.getResponseHeaders().add("Set-Cookie", "identity=" + token + "; Path=/");
                return status("SUCCESS", null, "Logged in");
            }
            case "GetChannelList": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("channels")) list.add(channel(c.getAsJsonObject()));
                return wrap(list);
            }
            case "GetProgramLists":
                return wrap(programs(q));
            case "GetParentalRatingList":
                return wrap(data.get("parentalRatings"));
            case "ResetPassword":
                return byUsername(q.getOrDefault("username", "").trim()) != null
                        ? status("SUCCESS", null, "An e-mail to reset the password has been sent")
                        : status("FAILURE", "USER_NOT_FOUND", "Unknown user");
        }
        JsonObject h = session(ex, q);
        if (h == null) return status("FAILURE", "NOT_AUTHENTICATED", "NOT_AUTHENTICATED");
        JsonArray terminals = h.getAsJsonArray("terminals");
        switch (method) {
            case "Logout":
                sessions.remove(token(ex, q));
                ex.getResponseHeaders().add("Set-Cookie", "identity=\"\"; Path=/");
                return status("SUCCESS", null, "Logged out");
            case "GetHousehold": {
                JsonObject o = new JsonObject();
                o.add("id", h.get("id"));
                o.add("username", h.get("username"));
                o.add("parentalPin", h.get("parentalPin"));
                return wrap(o);
            }
            case "RegisterTerminal":
                synchronized (terminals) {
                    String serial = q.getOrDefault("serial_number", "").toUpperCase(Locale.ROOT), name = q.getOrDefault("name", "");
                    if (findTerminal(terminals, "serialNumber", serial) != null)
                        return status("SUCCESS", null, "Terminal already registered");
                    if (serial.isEmpty() || name.isEmpty() || findTerminal(terminals, "name", name) != null)
                        return status("FAILURE", "TERMINAL_NAME_IN_USE", "A terminal with this name exists");
                    terminals.add(terminal(serial, name, q.getOrDefault("model_external_id", "AndroidSmartphone")));
                    return status("SUCCESS", null, "Terminal registered");
                }
            case "GetTerminalList": {
                JsonObject o = new JsonObject();
                synchronized (terminals) {
                    o.add("terminals", terminals.deepCopy());
                }
                return wrap(o);
            }
            case "UnregisterTerminal":
                synchronized (terminals) {
                    JsonElement t = findTerminal(terminals, "serialNumber", q.getOrDefault("serial_number", "").toUpperCase(Locale.ROOT));
                    if (t == null) return status("FAILURE", "process_error", "Unknown terminal");
                    terminals.remove(t);
                    return status("SUCCESS", null, "Terminal removed");
                }
            case "GetHouseholdSubscribedChannelList": {
                JsonArray list = new JsonArray();
                for (JsonElement id : h.getAsJsonArray("subscriptions")) {
                    JsonObject o = new JsonObject();
                    o.add("externalChannelId", id);
                    list.add(o);
                }
                return wrap(list);
            }
            case "GetLivePlayingInfo": {
                JsonObject c = channelById(q.getOrDefault("channel_external_id", ""));
                boolean subscribed = c != null && h.getAsJsonArray("subscriptions").contains(c.get("externalChannelId"));
                JsonObject o = new JsonObject();
                o.addProperty("playingUrl", subscribed ? streamUrl(c) : "");
                return wrap(o);
            }
            case "UpdatePassword": {
                String newPassword = q.getOrDefault("new_password", "");
                synchronized (h) {
                    if (!h.get("password").getAsString().equals(q.get("old_password")))
                        return status("FAILURE", "WRONG_PASSWORD", "The old password is wrong");
                    if (newPassword.isEmpty() || !newPassword.equals(q.get("new_password_retyped")))
                        return status("FAILURE", "PASSWORDS_DO_NOT_MATCH", "The new passwords do not match");
                    h.addProperty("password", newPassword);
                }
                return status("SUCCESS", null, "Changed password successfully");
            }
            default:
                return status("FAILURE", "UNKNOWN_METHOD", "Unknown method " + method);
        }
    }

    // the identity a server reads: the first identity cookie, else the identity parameter
    private static String token(HttpExchange ex, Map<String, String> q) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";"))
                if (c.trim().startsWith("identity=")) return c.trim().substring(9);
        return q.get("identity");
    }

    private JsonObject session(HttpExchange ex, Map<String, String> q) {
        String t = token(ex, q);
        return t == null ? null : sessions.get(t);
    }

    private JsonArray programs(Map<String, String> q) {
        long from = Long.parseLong(q.getOrDefault("start_date", "0"));
        long to = Long.parseLong(q.getOrDefault("end_date", String.valueOf(Long.MAX_VALUE)));
        JsonArray result = new JsonArray();
        for (String id : q.getOrDefault("channel_external_ids", "").split(",")) {
            JsonObject c = channelById(id.trim());
            if (c == null) continue;
            JsonArray list = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("programmes")) {
                JsonObject p = program(e.getAsJsonObject());
                if (p.get("startDate").getAsLong() < to && p.get("endDate").getAsLong() > from) list.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("channelExternalId", c.get("externalChannelId"));
            o.add("programs", list);
            result.add(o);
        }
        return result;
    }

    private JsonArray search(String text) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        if (t.isEmpty()) return result;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            String channelName = c.get("name").getAsString();
            boolean channelMatches = channelName.toLowerCase(Locale.ROOT).contains(t);
            if (channelMatches) result.add(hit(channelName, channelName, null, "channel", c.get("logo").getAsString()));
            for (JsonElement pe : c.getAsJsonArray("programmes")) {
                JsonObject p = program(pe.getAsJsonObject());
                if (channelMatches || p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(t))
                    result.add(hit(p.get("name").getAsString(), channelName, p, "content", imageOf(pe.getAsJsonObject())));
            }
        }
        return result;
    }

    private static JsonObject hit(String name, String channelName, JsonObject p, String type, String image) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("channelName", channelName);
        if (p != null) {
            o.addProperty("broadcastStartTime", p.get("startDate").getAsString());
            o.addProperty("broadcastEndTime", p.get("endDate").getAsString());
        }
        o.addProperty("entityType", type);
        o.addProperty("imageUrl", image);
        return o;
    }

    private JsonObject channel(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "externalChannelId", "prLevel"}) o.add(k, c.get(k));
        o.addProperty("url", streamUrl(c));
        JsonArray attachments = new JsonArray();
        attachments.add(attachment("VerticalImage", c.get("logo").getAsString()));
        attachments.add(attachment("HorizontalImage", c.get("logo").getAsString()));
        o.add("attachments", attachments);
        return o;
    }

    private JsonObject program(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("name", p.get("name"));
        o.add("description", p.get("description"));
        o.addProperty("startDate", hour + p.get("start").getAsLong() * 60_000L);
        o.addProperty("endDate", hour + p.get("end").getAsLong() * 60_000L);
        JsonArray attachments = new JsonArray();
        attachments.add(attachment("image", imageOf(p)));
        o.add("attachments", attachments);
        return o;
    }

    private static String imageOf(JsonObject p) {
        return "/programmes/" + p.get("id").getAsString() + ".png";
    }

    private static JsonObject attachment(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private JsonObject terminal(String serial, String name, String category) {
        JsonObject model = new JsonObject();
        model.addProperty("categoryExternalId", category);
        JsonObject o = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("id", "t" + terminalIds.incrementAndGet());
        id.addProperty("type", "TERMINAL");
        o.add("id", id);
        o.addProperty("serialNumber", serial);
        o.addProperty("name", name);
        o.add("model", model);
        return o;
    }

    private static JsonElement findTerminal(JsonArray terminals, String key, String value) {
        for (JsonElement t : terminals)
            if (t.getAsJsonObject().get(key).getAsString().equals(value)) return t;
        return null;
    }

    // a live stream: a sliding 30 s window over the clip's segments played again and again, one segment on every 2 s
    private String live() {
        long seq = (System.currentTimeMillis() - started) / 2000;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + seq
                + "\n#EXT-X-DISCONTINUITY-SEQUENCE:" + seq + "\n");
        for (long i = seq; i < seq + 15; i++) b.append(i > seq ? "#EXT-X-DISCONTINUITY\n" : "").append("#EXTINF:2.000000,\nseg").append(i % 3).append(".ts\n");
        return b.toString();
    }

    private String streamUrl(JsonObject c) {
        return base + "/streams/" + c.get("stream").getAsString() + "/index.m3u8";
    }

    private JsonObject channelById(String externalId) {
        for (JsonElement c : data.getAsJsonArray("channels"))
            if (c.getAsJsonObject().get("externalChannelId").getAsString().equals(externalId)) return c.getAsJsonObject();
        return null;
    }

    private JsonObject byUsername(String username) {
        for (JsonElement h : data.getAsJsonArray("households"))
            if (h.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(username)) return h.getAsJsonObject();
        return null;
    }

    private static JsonObject status(String status, String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        if (code != null) r.addProperty("code", code);
        r.addProperty("message", message);
        return wrap(r);
    }

    private static JsonObject wrap(JsonElement response) {
        JsonObject meta = new JsonObject();
        meta.addProperty("timestamp", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.add("metadata", meta);
        o.add("response", response);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            q.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, Path f) throws IOException {
        String n = f.getFileName().toString();
        String type = n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : n.endsWith(".ts") ? "video/mp2t"
                : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
