// Replacement backend (stands in for the users part of the app's server): profiles and their edits, uploads of
// avatar/cover/sign-up photo/album, profile labels, follows and fans, the players and VIP lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ProfileApi {

    static void register() {
        // the players list (order distance/twitter/fan/picture/like/point) and the VIP lists (order random)
        Backend.route("GET", "/user", q -> {
            Integer viewer = q.uid();
            String regionId = q.param("regionId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : Backend.store().table("users")) {
                if ("true".equals(q.param("vip")) && !bool(u, "vip")) {
                    continue;
                }
                if (regionId != null && !regionId.isEmpty() && !inRegion(regionIdOf(u), Integer.parseInt(regionId))) {
                    continue;
                }
                rows.add(teammate(u, viewer));
            }
            String order = q.param("order") == null ? "" : q.param("order");
            switch (order) {
                case "distance":
                    rows.sort(Comparator.comparingInt(r -> r.get("distance").getAsInt() < 0
                            ? Integer.MAX_VALUE : r.get("distance").getAsInt()));
                    break;
                case "twitter":
                    rows.sort(desc("twitterNumber"));
                    break;
                case "fan":
                    rows.sort(desc("followNumber"));
                    break;
                case "picture":
                    rows.sort(desc("photoNumber"));
                    break;
                case "like":
                    rows.sort(desc("likeNumber"));
                    break;
                case "point":
                    rows.sort(desc("point"));
                    break;
                case "random":
                    Collections.shuffle(rows);
                    break;
                default:
                    break;
            }
            for (JsonObject r : rows) {
                if (r.get("distance").getAsInt() < 0) {
                    r.addProperty("distance", 0);
                }
            }
            return Backend.list("users", rows, q);
        });

        Backend.route("GET", "/user/(\\d+)", q -> userJson(user(q.intGroup(1)), q.uid()));

        Backend.route("PUT", "/user/(\\d+)", q -> {
            JsonObject u = own(q);
            JsonObject b = q.json();
            if (b.has("nickName")) {
                String nick = b.get("nickName").getAsString().trim();
                if (nick.isEmpty()) {
                    throw new ApiError(400, "昵称不能为空");
                }
                u.addProperty("nickName", nick);
            }
            if (b.has("gender")) {
                u.addProperty("gender", b.get("gender").getAsInt());
            }
            if (b.has("birthday")) {
                u.addProperty("birthday", b.get("birthday").getAsString());
            }
            if (b.has("regionId")) {
                int region = Integer.parseInt(b.get("regionId").getAsString());
                if (Backend.store().byId("regions", region) == null) {
                    throw new ApiError(400, "地区不存在");
                }
                u.addProperty("regionId", region);
            }
            for (String k : new String[] {"height", "weight"}) {
                if (b.has(k)) {
                    u.addProperty(k, number(b.get(k).getAsString(), k.equals("height") ? "身高" : "体重"));
                }
            }
            return userJson(u, q.uid());
        });

        // the signature is the raw body
        Backend.route("PUT", "/user/(\\d+)/note", q -> {
            JsonObject u = own(q);
            u.addProperty("note", q.body);
            return userJson(u, q.uid());
        });

        Backend.route("PUT", "/user/(\\d+)/player_info", q -> {
            JsonObject u = own(q);
            JsonObject b = q.json();
            for (String k : new String[] {"name", "email", "certificationNumber", "playerNumber"}) {
                if (b.has(k)) {
                    u.addProperty(k, b.get(k).getAsString());
                }
            }
            if (b.has("certificationType")) {
                u.addProperty("certificationType", b.get("certificationType").getAsInt());
            }
            return userJson(u, q.uid());
        });

        // avatar (field avatar), sign-up photo (field photo), cover (field cover)
        Backend.route("POST", "/user/(\\d+)/(avatar|signup_photo|cover)", q -> {
            JsonObject u = own(q);
            String kind = q.group(2);
            String field = kind.equals("signup_photo") ? "photo" : kind;
            byte[] data = q.file(field);
            if (data == null) {
                throw new ApiError(400, "没有上传图片");
            }
            u.addProperty(kind.equals("signup_photo") ? "signupPhoto" : kind, saveImage(data));
            return userJson(u, q.uid());
        });

        // the user's profile labels of one type
        Backend.route("GET", "/user/(\\d+)/label", q -> {
            JsonObject u = user(q.intGroup(1));
            int typeId = q.intParam("typeId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : labelsOf(u)) {
                JsonObject l = e.getAsJsonObject();
                if (typeId == 0 || l.get("typeId").getAsInt() == typeId) {
                    out.add(l);
                }
            }
            return Backend.list("labels", out, q);
        });

        // replaces the caller's labels of one type ({"id":typeId,"labelList":[names]})
        Backend.route("PUT", "/user/(\\d+)/label", q -> {
            JsonObject u = own(q);
            int typeId = q.json().get("id").getAsInt();
            if (Backend.store().byId("labelTypes", typeId) == null) {
                throw new ApiError(400, "标签类型不存在");
            }
            JsonArray kept = new JsonArray();
            for (JsonElement e : labelsOf(u)) {
                if (e.getAsJsonObject().get("typeId").getAsInt() != typeId) {
                    kept.add(e);
                }
            }
            Set<String> names = new LinkedHashSet<>();
            for (JsonElement e : q.json().getAsJsonArray("labelList")) {
                names.add(e.getAsString().trim());
            }
            for (String name : names) {
                if (!name.isEmpty()) {
                    JsonObject label = PostApi.labelNamed(typeId, name);
                    JsonObject l = new JsonObject();
                    l.add("id", label.get("id"));
                    l.addProperty("typeId", typeId);
                    l.addProperty("name", name);
                    kept.add(l);
                }
            }
            u.add("labels", kept);
            return null;
        });

        // type 0 the users this user follows, 1 or 2 the fans, 3 the friends (both ways)
        Backend.route("GET", "/user/(\\d+)/relation", q -> {
            int id = user(q.intGroup(1)).get("id").getAsInt();
            int type = q.intParam("type", 0);
            List<Integer> ids;
            if (type == 0) {
                ids = following(id);
            } else if (type == 3) {
                ids = following(id);
                ids.retainAll(fans(id));
            } else {
                ids = fans(id);
            }
            List<JsonObject> out = new ArrayList<>();
            for (int other : ids) {
                out.add(lite(other));
            }
            return Backend.list("userList", out, q);
        });

        // the caller follows ?id=
        Backend.route("POST", "/user/(\\d+)/relation", q -> {
            JsonObject me = own(q);
            int meId = me.get("id").getAsInt();
            int other = user(q.intParam("id", 0)).get("id").getAsInt();
            if (other == meId) {
                throw new ApiError(400, "不能关注自己");
            }
            if (relation(meId, other) == null) {
                JsonObject r = new JsonObject();
                r.addProperty("userId", meId);
                r.addProperty("targetId", other);
                r.addProperty("createTime", System.currentTimeMillis());
                Backend.store().insert("relations", r);
                MessageApi.notify(other, 4, lite(meId), null);
            }
            return null;
        });

        // unfollow
        Backend.route("DELETE", "/user/(\\d+)/relation", q -> {
            JsonObject me = own(q);
            JsonObject r = relation(me.get("id").getAsInt(), q.intParam("id", 0));
            if (r != null) {
                Backend.store().table("relations").remove(r);
            }
            return null;
        });

        // the user's album
        Backend.route("GET", "/user/(\\d+)/resource/photo", q -> {
            int id = user(q.intGroup(1)).get("id").getAsInt();
            JsonArray photos = new JsonArray();
            for (JsonObject p : newestFirst(where("photos", "userId", id))) {
                photos.add(photo(p));
            }
            JsonObject list = new JsonObject();
            list.add("resources", photos);
            list.add("relateResources", new JsonArray());
            JsonObject out = new JsonObject();
            out.add("resourceList", list);
            return out;
        });

        // one photo per request, field photo
        Backend.route("POST", "/user/(\\d+)/resource/photo", q -> {
            JsonObject u = own(q);
            byte[] data = q.file("photo");
            if (data == null) {
                throw new ApiError(400, "没有上传图片");
            }
            JsonObject p = new JsonObject();
            p.add("userId", u.get("id"));
            p.addProperty("url", saveImage(data));
            p.addProperty("createTime", System.currentTimeMillis());
            return photo(Backend.store().insert("photos", p));
        });

        Backend.route("DELETE", "/user/(\\d+)/resource/photo/(\\d+)", q -> {
            JsonObject u = own(q);
            JsonObject p = Backend.store().byId("photos", q.intGroup(2));
            if (p == null || p.get("userId").getAsInt() != u.get("id").getAsInt()) {
                throw new ApiError(404, "照片不存在");
            }
            Backend.store().table("photos").remove(p);
            return null;
        });
    }

    /** The user row; ApiError 404 when there is none. */
    static JsonObject user(int id) {
        JsonObject u = Backend.store().byId("users", id);
        if (u == null) {
            throw new ApiError(404, "用户不存在");
        }
        return u;
    }

    /** The user of the path's first group, who must be the caller. */
    private static JsonObject own(Req q) {
        JsonObject me = q.requireUser();
        if (me.get("id").getAsInt() != q.intGroup(1)) {
            throw new ApiError(403, "只能修改自己的资料");
        }
        return me;
    }

    /** The whole User as the app reads it, with the counters and the caller's relation to this user. */
    static JsonObject userJson(JsonObject u, Integer viewer) {
        int id = u.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("phone", u.get("phone"));
        for (String k : new String[] {"nickName", "name", "avatar", "cover", "signupPhoto", "note", "email",
                "certificationNumber", "playerNumber", "birthday", "intro"}) {
            o.addProperty(k, str(u, k));
        }
        for (String k : new String[] {"gender", "height", "weight", "point", "coin", "certificationType"}) {
            o.addProperty(k, num(u, k));
        }
        o.addProperty("vip", bool(u, "vip"));
        o.add("age", age(str(u, "birthday")));
        o.add("region", Backend.region(regionIdOf(u)));
        o.addProperty("followNumber", following(id).size());
        o.addProperty("followedNumber", fans(id).size());
        o.addProperty("likeNumber", PostApi.likesReceived(id));
        o.addProperty("likedNumber", where("twitterLikes", "userId", id).size());
        o.addProperty("twitterNumber", where("twitters", "userId", id).size());
        o.addProperty("photoNumber", where("photos", "userId", id).size());
        o.add("relation", viewer == null ? null : relation(viewer, id));
        o.add("labels", labelsOf(u));
        o.add("createTime", u.get("createTime"));
        return o;
    }

    /** A row of the players and VIP lists (Teammate / VipUser); distance -1 when unknown. */
    private static JsonObject teammate(JsonObject u, Integer viewer) {
        int id = u.get("id").getAsInt();
        JsonObject o = lite(id);
        o.addProperty("name", u.has("name") ? str(u, "name") : null);
        o.addProperty("intro", str(u, "intro"));
        o.addProperty("height", num(u, "height"));
        o.addProperty("weight", num(u, "weight"));
        o.addProperty("point", num(u, "point"));
        o.addProperty("vip", bool(u, "vip"));
        o.addProperty("twitterNumber", where("twitters", "userId", id).size());
        o.addProperty("followNumber", fans(id).size());
        o.addProperty("photoNumber", where("photos", "userId", id).size());
        o.addProperty("likeNumber", PostApi.likesReceived(id));
        o.add("labels", labelsOf(u));
        JsonObject here = viewer == null ? null : Backend.store().byId("locations", viewer);
        JsonObject there = Backend.store().byId("locations", id);
        o.addProperty("distance", here == null || there == null ? -1 : distance(here, there));
        return o;
    }

    /** The short user (relation lists, notifications, comments, posts): id, nickName, avatar, gender, note, region. */
    static JsonObject lite(int id) {
        JsonObject u = Backend.store().byId("users", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        if (u != null) {
            o.addProperty("nickName", str(u, "nickName"));
            o.addProperty("avatar", str(u, "avatar"));
            o.addProperty("gender", num(u, "gender"));
            o.addProperty("note", str(u, "note"));
            o.add("region", Backend.region(regionIdOf(u)));
        }
        return o;
    }

    /** Ids of the users this user follows, latest follow first. */
    static List<Integer> following(int userId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject r : newestFirst(where("relations", "userId", userId))) {
            out.add(r.get("targetId").getAsInt());
        }
        return out;
    }

    /** Ids of the users following this user, latest first. */
    static List<Integer> fans(int userId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject r : newestFirst(where("relations", "targetId", userId))) {
            out.add(r.get("userId").getAsInt());
        }
        return out;
    }

    private static JsonObject relation(int userId, int targetId) {
        for (JsonObject r : Backend.store().table("relations")) {
            if (r.get("userId").getAsInt() == userId && r.get("targetId").getAsInt() == targetId) {
                return r;
            }
        }
        return null;
    }

    private static JsonArray labelsOf(JsonObject u) {
        return u.has("labels") ? u.getAsJsonArray("labels") : new JsonArray();
    }

    private static JsonObject photo(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("url", p.get("url"));
        return o;
    }

    /** Keeps an uploaded picture (png or jpg by its first bytes) and returns its relative path. */
    static String saveImage(byte[] data) {
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return Backend.store().saveUpload(data, png ? "png" : "jpg");
    }

    static Integer regionIdOf(JsonObject row) {
        JsonElement r = row.get("regionId");
        return r == null || r.isJsonNull() ? null : r.getAsInt();
    }

    /** True when the region is the given one or lies inside it (a city of a province, a province of the country). */
    static boolean inRegion(Integer regionId, int wanted) {
        Integer r = regionId;
        while (r != null) {
            if (r == wanted) {
                return true;
            }
            JsonObject row = Backend.store().byId("regions", r);
            r = row == null || !row.has("parent") || row.get("parent").isJsonNull() ? null : row.get("parent").getAsInt();
        }
        return false;
    }

    static List<JsonObject> where(String table, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Backend.store().table(table)) {
            if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsInt() == value) {
                out.add(r);
            }
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.has("createTime") ? r.get("createTime").getAsLong() : 0)
                .reversed());
        return rows;
    }

    private static Comparator<JsonObject> desc(String field) {
        return Comparator.comparingInt((JsonObject r) -> r.get(field).getAsInt()).reversed();
    }

    static String str(JsonObject r, String k) {
        return r.has(k) && !r.get(k).isJsonNull() ? r.get(k).getAsString() : "";
    }

    static int num(JsonObject r, String k) {
        return r.has(k) && !r.get(k).isJsonNull() ? r.get(k).getAsInt() : 0;
    }

    static boolean bool(JsonObject r, String k) {
        return r.has(k) && !r.get(k).isJsonNull() && r.get(k).getAsBoolean();
    }

    /** A whole number typed by the user (height, weight); ApiError 400 when it is not one. */
    static int number(String s, String what) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            throw new ApiError(400, what + "格式不对");
        }
    }

    private static JsonElement age(String birthday) {
        try {
            return new com.google.gson.JsonPrimitive(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return com.google.gson.JsonNull.INSTANCE;
        }
    }

    /** Metres between two rows with latitude/longitude. */
    static int distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
