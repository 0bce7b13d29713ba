// Replacement backend (stands in for the app server's request handling): one HTTP request with its query,
// urlencoded or multipart form, raw/JSON body and session.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

public class Req {
    public final String method;
    public final String path;
    /** The raw body as UTF-8 text ("" when none). */
    public final String body;
    final HttpExchange exchange;
    private Matcher matcher;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> files = new LinkedHashMap<>();
    private JsonObject json;
    private final Store store;

    Req(HttpExchange ex, String path, byte[] raw, Store store) {
        this.exchange = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.store = store;
        this.body = new String(raw, StandardCharsets.UTF_8);
        // A client that decodes "%23" in a url sends a literal '#': the rest of the query then arrives as the
        // "fragment" (the picLabel values of a new post), so it is joined back.
        String rawQuery = ex.getRequestURI().getRawQuery();
        String fragment = ex.getRequestURI().getRawFragment();
        if (fragment != null) {
            rawQuery = (rawQuery == null ? "" : rawQuery) + "%23" + fragment;
        }
        parseUrlencoded(rawQuery, query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlencoded(body, form);
        }
        String t = body.trim();
        if (t.startsWith("{")) {
            try {
                json = JsonParser.parseString(t).getAsJsonObject();
            } catch (RuntimeException e) {
                json = null;
            }
        }
    }

    void setMatcher(Matcher m) {
        this.matcher = m;
    }

    /** A group of the route's path regex. */
    public String group(int i) {
        return matcher.group(i);
    }

    public int intGroup(int i) {
        return Integer.parseInt(matcher.group(i));
    }

    /** Query, then form fields, then top-level JSON body fields; null when absent. */
    public String param(String name) {
        List<String> all = params(name);
        if (!all.isEmpty()) {
            return all.get(0);
        }
        JsonObject j = json();
        if (j.has(name) && !j.get(name).isJsonNull()) {
            JsonElement e = j.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    /** Every value of a repeated key, query values first, in the order sent. */
    public List<String> params(String name) {
        List<String> all = new ArrayList<>(query.getOrDefault(name, Collections.emptyList()));
        all.addAll(form.getOrDefault(name, Collections.emptyList()));
        return all;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The body as a JSON object, or an empty object. */
    public JsonObject json() {
        return json != null ? json : new JsonObject();
    }

    /** The first uploaded file of a multipart field, or null. */
    public byte[] file(String name) {
        List<byte[]> l = files.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** The multipart fields that carried files, in order. */
    public List<String> fileNames() {
        return new ArrayList<>(files.keySet());
    }

    /** The logged-in user id from the SID cookie, or null. */
    public Integer uid() {
        String sid = sid();
        Integer id = sid == null ? null : store.sessions.get(sid);
        return id != null && store.byId("users", id) != null ? id : null;
    }

    /** The SID cookie of a live session (the last one sent wins), or null. */
    private String sid() {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        String found = null;
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SID") && store.sessions.containsKey(kv[1])) {
                        found = kv[1];
                    }
                }
            }
        }
        return found;
    }

    /** The caller's user row; ApiError 401 when not logged in. */
    public JsonObject requireUser() {
        Integer id = uid();
        if (id == null) {
            throw new ApiError(401, "请先登录");
        }
        return store.byId("users", id);
    }

    /**
     * Starts a session for this user: Set-Cookie SID on the response. Domain=.example because the app calls the
     * same server under many host names (all *.example) and the cookie must reach every one of them.
     */
    public void login(int userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(sid, userId);
        exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Domain=.example; Path=/");
    }

    /** Ends the caller's session. */
    public void logout() {
        String sid = sid();
        if (sid != null) {
            store.sessions.remove(sid);
        }
    }

    private static void parseUrlencoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Percent-decoding into UTF-8 that also takes raw (unencoded) text, '+' as space. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }

    private void parseMultipart(byte[] raw, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(raw, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(raw, dataStart, data, 0, data.length);
            String name = headerAttr(head, "name");
            if (name != null) {
                if (headerAttr(head, "filename") != null) {
                    files.computeIfAbsent(name, x -> new ArrayList<>()).add(data);
                } else {
                    form.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
