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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 serving the
 * endpoints of HttpInterface with the app's envelope ({status, success, msg, message, data}).
 * State lives in memory, seeded from seed.json next to this package; every answer is computed from
 * the request and that state. Each *Api class registers the endpoints of one area.
 */
public class StubServer {
    /** One endpoint: returns the envelope's data, an {@link Envelope}, or {@link Raw} JSON. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: the envelope carries status, msg and (when given) data. */
    public static class Fail extends RuntimeException {
        final int status;
        final Object data;
        public Fail(int status, String msg) { this(status, msg, null); }
        public Fail(int status, String msg, Object data) { super(msg); this.status = status; this.data = data; }
    }

    /** A whole envelope, for answers that carry extra top-level fields beside data. */
    public static class Envelope {
        final JsonObject body = new JsonObject();
        public Envelope(Object data, String msg) {
            body.addProperty("status", 200);
            body.addProperty("success", true);
            body.addProperty("msg", msg);
            body.add("data", GSON.toJsonTree(data));
        }
        public Envelope with(String key, Object value) { body.add(key, GSON.toJsonTree(value)); return this; }
    }

    /** An answer without the envelope (the few endpoints whose top level is the payload). */
    public static class Raw {
        final Object value;
        public Raw(Object value) { this.value = value; }
    }

    /** A web page (the pages the app shows in its WebView). */
    public static class Page {
        final String html;
        public Page(String html) { this.html = html; }
    }

    /** What the handlers see of a request. */
    public static class Req {
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** the uploaded file of a multipart request (the app always names it "image") */
        public byte[] file;
        public String fileName;
        /** the account the token belongs to; null on the endpoints that need none */
        public JsonObject user;
        public String token;

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
        public String need(String key, String msg) {
            String v = get(key).trim();
            if (v.isEmpty()) throw new Fail(0, msg);
            return v;
        }
        public int num(String key, int def) {
            try { return Integer.parseInt(get(key).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> authed = new HashMap<>();
    /** the whole state: named tables of JSON objects, seeded from seed.json */
    public final JsonObject db;
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** SMS codes sent, by purpose + ":" + phone (no gateway here: tests read them) */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** the seeded pictures (/uploads/seed-*) are all this one plain placeholder image */
    private final byte[] seedPicture;
    private final Random random = new Random();
    private int lastId = 1000;

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/seed-picture.png")) {
            seedPicture = in.readAllBytes();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        AuthApi.register(this);
        HomeApi.register(this);
        AccountApi.register(this);
        GoodsApi.register(this);
        OrderApi.register(this);
        MineApi.register(this);
        SalesApi.register(this);
        ContentApi.register(this);
    }

    public StubServer start() { http.start(); return this; }
    public void stop() { http.stop(0); }
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** An endpoint any caller may use. */
    public void open(String path, Handler h) { open.put(path, h); }
    /** An endpoint that needs the token of a logged-in account. */
    public void on(String path, Handler h) { authed.put(path, h); }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }
    /** the first row of a table whose key has the given value, or null */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }
    public synchronized String nextId() { return String.valueOf(++lastId); }

    /** Records a fresh six-digit code for the phone and purpose, as an SMS gateway would send it. */
    public synchronized String sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        return code;
    }
    /** Checks and uses up the code last sent for the phone and purpose. */
    public synchronized boolean useCode(String purpose, String phone, String code) {
        String sent = smsCodes.get(purpose + ":" + phone);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(purpose + ":" + phone);
        return true;
    }
    public synchronized String issueToken(JsonObject user) {
        tokens.values().remove(user);
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user);
        return t;
    }
    /** Keeps an uploaded file and answers the URL it is served from. */
    public synchronized String keepUpload(Req r) {
        if (r.file == null) throw new Fail(0, "没有上传文件");
        String name = nextId() + "-" + (r.fileName == null ? "file" : r.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(name, r.file);
        return url() + "/uploads/" + name;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                String name = path.substring("/uploads/".length());
                byte[] b = uploads.get(name);
                if (b == null && name.startsWith("seed-")) { send(ex, 200, "image/png", seedPicture); return; }
                if (b == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                send(ex, 200, "application/octet-stream", b);
                return;
            }
            Req r = parse(ex);
            Handler h = open.get(path);
            if (h == null) {
                h = authed.get(path);
                if (h == null) { send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8)); return; }
                r.user = r.token == null ? null : tokens.get(r.token);
                if (r.user == null) { send(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8)); return; }
            } else if (r.token != null) {
                r.user = tokens.get(r.token);
            }
            Object out;
            JsonElement body;
            try {
                synchronized (this) { out = h.handle(r); }
                if (out instanceof Page) {
                    send(ex, 200, "text/html; charset=utf-8", ((Page) out).html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (out instanceof Raw) body = GSON.toJsonTree(((Raw) out).value);
                else if (out instanceof Envelope) body = ((Envelope) out).body;
                else body = new Envelope(out, "操作成功").body;
            } catch (Fail f) {
                JsonObject o = new JsonObject();
                o.addProperty("status", f.status);
                o.addProperty("success", false);
                o.addProperty("msg", f.getMessage());
                o.add("data", GSON.toJsonTree(f.data));
                body = o;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        form(r, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) multipart(r, buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
        else if (buf.size() > 0) form(r, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        r.token = r.headers.get("token");
        if (r.token == null && r.params.containsKey("token")) r.token = r.params.get("token");
        return r;
    }

    private static void form(Req r, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            r.params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Multipart bodies as Retrofit writes them: text parts are JSON-encoded ("0" with quotes), the file part is "image". */
    private static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                String v = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                try {
                    JsonElement j = JsonParser.parseString(v);
                    if (j.isJsonPrimitive()) v = j.getAsString();
                } catch (Exception ignored) {
                    // not JSON: keep the text as sent
                }
                r.params.put(name.group(1), v);
            }
        }
    }
}
