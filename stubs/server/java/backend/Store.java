// Replacement backend (stands in for the app server's database): in-memory tables loaded from seed.json,
// uploaded files, the SMS codes "sent" and the login sessions.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** phone → the last SMS code "sent" to it; tests and the start read it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** session id → user id */
    final Map<String, Integer> sessions = new HashMap<>();

    Store(Path seed) throws IOException {
        JsonObject all = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
    }

    /** The live rows of a table (created empty when the seed has none). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject byId(String table, int id) {
        for (JsonObject row : table(table)) {
            if (row.has("id") && row.get("id").getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has("id")) {
                max = Math.max(max, row.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the row with this id; returns it, or null. */
    public synchronized JsonObject delete(String table, int id) {
        JsonObject row = byId(table, id);
        if (row != null) {
            table(table).remove(row);
        }
        return row;
    }

    /** Keeps the bytes and returns the relative path they are served at: upload/&lt;n&gt;.&lt;ext&gt; */
    public synchronized String saveUpload(byte[] data, String ext) {
        String path = "upload/" + (uploads.size() + 1) + "." + ext;
        uploads.put(path, data);
        return path;
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }
}
