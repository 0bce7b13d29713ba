// Replacement backend (stands in for the app's HTTP server at every host name it calls): a JDK HttpServer on
// 127.0.0.1:80 and an HttpsServer on :443, answering the app's API from an in-memory store seeded by seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** Absolute prefix for fields the app uses as-is (video urls, court photos). */
    public static final String BASE = "http://www.sportsapp.example/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public interface Route {
        Object handle(Req q) throws Exception;
    }

    private static class Entry {
        final String method;
        final Pattern pattern;
        final Route route;

        Entry(String method, Pattern pattern, Route route) {
            this.method = method;
            this.pattern = pattern;
            this.route = route;
        }
    }

    private static final List<Entry> ROUTES = new ArrayList<>();
    private static Store store;
    private static HttpServer http;
    private static HttpsServer https;

    static Path dir() {
        return Paths.get(System.getProperty("user.dir"));
    }

    /** Starts both servers once per JVM (later calls do nothing). */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            reset();
            AccountApi.register();
            ProfileApi.register();
            PostApi.register();
            ContentApi.register();
            MessageApi.register();
            CourtApi.register();
            TeamApi.register();
            RecordApi.register();
            LeagueApi.register();

            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", Backend::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();

            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir().resolve("target/tls/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", Backend::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** Reloads the store from stubs/server/seed.json (sessions, uploads and SMS codes are dropped). */
    public static synchronized void reset() {
        try {
            store = new Store(dir().resolve("stubs/server/seed.json"));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public static synchronized Store store() {
        return store;
    }

    public static synchronized void route(String method, String pathRegex, Route r) {
        ROUTES.add(new Entry(method.toUpperCase(), Pattern.compile(pathRegex), r));
    }

    /** The rows from `start` (0-based offset), at most `limit` of them (all when no limit is sent). */
    public static <T> List<T> page(List<T> rows, Req q) {
        int start = Math.max(0, q.intParam("start", 0));
        int limit = q.intParam("limit", Integer.MAX_VALUE);
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        int from = Math.min(start, rows.size());
        int to = (int) Math.min((long) from + limit, rows.size());
        return new ArrayList<>(rows.subList(from, to));
    }

    /** A list answer {"pagination":{start,limit,total},"&lt;key&gt;":[one page of rows]}. */
    public static JsonObject list(String key, List<? extends JsonElement> rows, Req q) {
        JsonObject out = new JsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("start", q.intParam("start", 0));
        p.addProperty("limit", q.intParam("limit", rows.size()));
        p.addProperty("total", rows.size());
        out.add("pagination", p);
        JsonArray a = new JsonArray();
        for (JsonElement e : page(rows, q)) {
            a.add(e);
        }
        out.add(key, a);
        return out;
    }

    /** Region {id,name,level,parent:{id,name,level}} from the "regions" table, or null. */
    public static JsonObject region(Integer id) {
        if (id == null) {
            return null;
        }
        JsonObject r = store().byId("regions", id);
        if (r == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("name", r.get("name"));
        out.add("level", r.get("level"));
        JsonObject parent = r.has("parent") && !r.get("parent").isJsonNull()
                ? store().byId("regions", r.get("parent").getAsInt()) : null;
        JsonObject p = new JsonObject();
        if (parent != null) {
            p.add("id", parent.get("id"));
            p.add("name", parent.get("name"));
            p.add("level", parent.get("level"));
        } else {
            p.addProperty("id", 0);
            p.addProperty("name", "");
            p.addProperty("level", 0);
        }
        out.add("parent", p);
        return out;
    }

    private static void handle(HttpExchange ex) {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            path = Req.decode(path.replace("+", "%2B"));
            if (ex.getRequestMethod().equalsIgnoreCase("GET") && serveFile(ex, path)) {
                return;
            }
            int status = 200;
            String type = "application/json;charset=UTF-8";
            String text;
            try {
                Object result = dispatch(ex, path, raw);
                if (result == null) {
                    text = "{}";
                } else if (result instanceof String) {
                    text = (String) result;
                    type = "text/plain;charset=UTF-8";
                } else if (result instanceof JsonElement) {
                    text = GSON.toJson((JsonElement) result);
                } else {
                    text = GSON.toJson(result);
                }
            } catch (ApiError e) {
                status = e.status;
                text = message(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                text = message("服务器错误: " + e);
            }
            send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o.toString();
    }

    private static Object dispatch(HttpExchange ex, String path, byte[] raw) throws Exception {
        synchronized (Backend.class) {
            Req q = new Req(ex, path, raw, store);
            boolean pathKnown = false;
            for (Entry e : ROUTES) {
                Matcher m = e.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (e.method.equals(q.method)) {
                        q.setMatcher(m);
                        return e.route.handle(q);
                    }
                }
            }
            throw new ApiError(pathKnown ? 405 : 404, "没有这个接口: " + q.method + " " + path);
        }
    }

    /** GET of an uploaded file (upload/...), a seed picture (static/...), or their thumbnail/ variants. */
    private static boolean serveFile(HttpExchange ex, String path) throws Exception {
        String rel = path.substring(1).replace("/thumbnail/", "/");
        byte[] data = null;
        if (rel.startsWith("upload/")) {
            synchronized (Backend.class) {
                data = store.upload(rel);
            }
        } else if (rel.startsWith("static/")) {
            Path f = dir().resolve("stubs/server").resolve(rel).normalize();
            if (f.startsWith(dir().resolve("stubs/server/static")) && Files.isRegularFile(f)) {
                data = Files.readAllBytes(f);
            }
        } else {
            return false;
        }
        if (data == null) {
            send(ex, 404, "application/json;charset=UTF-8", message("没有这个文件").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String lower = rel.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".mp4") ? "video/mp4"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        send(ex, 200, type, data);
        return true;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
