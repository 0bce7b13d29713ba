// Replacement backend (stands in for the posts part of the app's server): posts ("twitter") with pictures, tags,
// mentions and videos, their likes and comments (also the comments of articles, courses and live events), and labels.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

class PostApi {
    /** Label type of the topics posts are tagged with (the other types are the profile labels 2..7). */
    static final int TOPIC = 1;

    static void register() {
        // all posts, featured (selected=1), of a region (regionId), of a label (labelId); newest first
        Backend.route("GET", "/twitter", q -> {
            String region = q.param("regionId");
            String label = q.param("labelId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : Backend.store().table("twitters")) {
                if ("1".equals(q.param("selected")) && !ProfileApi.bool(t, "selected")) {
                    continue;
                }
                if (region != null && !region.isEmpty()
                        && !ProfileApi.inRegion(ProfileApi.regionIdOf(t), Integer.parseInt(region))) {
                    continue;
                }
                if (label != null && !label.isEmpty() && !ids(t, "labelIds").contains(Integer.parseInt(label))) {
                    continue;
                }
                rows.add(t);
            }
            return twitters(ProfileApi.newestFirst(rows), q);
        });

        // one user's posts
        Backend.route("GET", "/user/(\\d+)/twitter", q -> {
            ProfileApi.user(q.intGroup(1));
            return twitters(ProfileApi.newestFirst(ProfileApi.where("twitters", "userId", q.intGroup(1))), q);
        });

        // the posts one user liked, latest like first
        Backend.route("GET", "/user/(\\d+)/twitter/like", q -> {
            ProfileApi.user(q.intGroup(1));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : ProfileApi.newestFirst(ProfileApi.where("twitterLikes", "userId", q.intGroup(1)))) {
                JsonObject t = Backend.store().byId("twitters", l.get("twitterId").getAsInt());
                if (t != null) {
                    rows.add(t);
                }
            }
            return twitters(rows, q);
        });

        // a new post; pictures pic1..pic6, their tags in the repeated query keys picLabel/picLabelPosition
        Backend.route("POST", "/twitter", q -> {
            JsonObject me = q.requireUser();
            int meId = me.get("id").getAsInt();
            JsonObject t = new JsonObject();
            t.addProperty("userId", meId);
            String region = q.param("regionId");
            t.addProperty("regionId", region != null && !region.isEmpty() && !region.equals("null")
                    ? Integer.parseInt(region) : ProfileApi.regionIdOf(me));
            if (Backend.store().byId("regions", t.get("regionId").getAsInt()) == null) {
                throw new ApiError(400, "地区不存在");
            }
            t.addProperty("sportId", q.intParam("sportId", 1));
            t.addProperty("createTime", System.currentTimeMillis());
            t.addProperty("content", q.param("content") == null ? "" : q.param("content"));
            String video = q.param("videoUrl");
            t.addProperty("videoUrl", video == null || video.isEmpty() ? null : video);
            JsonArray pics = new JsonArray();
            float ratio = 1f;
            for (int i = 1; i <= 6; i++) {
                byte[] data = q.file("pic" + i);
                if (data != null) {
                    if (pics.size() == 0) {
                        ratio = ratio(data);
                    }
                    pics.add(ProfileApi.saveImage(data));
                }
            }
            if (pics.size() == 0 && t.get("content").getAsString().trim().isEmpty()) {
                throw new ApiError(400, "内容不能为空");
            }
            t.add("picUrl", pics);
            t.addProperty("ratio", ratio);
            List<String> names = q.params("picLabel");
            List<String> positions = q.params("picLabelPosition");
            JsonArray picLabels = new JsonArray();
            JsonArray picLabelPositions = new JsonArray();
            Set<String> tags = new LinkedHashSet<>();
            for (int i = 0; i < pics.size(); i++) {
                String n = i < names.size() ? names.get(i) : "#";
                String p = i < positions.size() ? positions.get(i) : "#";
                if (!n.equals("#") && !alignedTags(n, p)) {
                    n = "#";
                    p = "#";
                }
                if (!n.equals("#")) {
                    for (String s : n.split("#")) {
                        tags.add(s.trim());
                    }
                }
                picLabels.add(n);
                picLabelPositions.add(n.equals("#") ? "#" : p);
            }
            t.add("picLabels", picLabels);
            t.add("picLabelPositions", picLabelPositions);
            Matcher m = Pattern.compile("#([^#]+)#").matcher(t.get("content").getAsString());
            while (m.find()) {
                tags.add(m.group(1).trim());
            }
            JsonArray labelIds = new JsonArray();
            for (String tag : tags) {
                if (!tag.isEmpty()) {
                    labelIds.add(labelNamed(TOPIC, tag).get("id"));
                }
            }
            t.add("labelIds", labelIds);
            JsonArray relate = new JsonArray();
            for (String id : new LinkedHashSet<>(q.params("relateUserId"))) {
                int other = ProfileApi.user(Integer.parseInt(id.trim())).get("id").getAsInt();
                relate.add(other);
            }
            t.add("relateUserIds", relate);
            t.addProperty("selected", false);
            Backend.store().insert("twitters", t);
            String pic = firstPic(t);
            for (JsonElement e : relate) {
                if (e.getAsInt() != meId) {
                    MessageApi.notify(e.getAsInt(), 3, ProfileApi.lite(meId), pic);
                }
            }
            for (int fan : ProfileApi.fans(meId)) {
                MessageApi.notify(fan, 5, ProfileApi.lite(meId), pic);
            }
            return twitterJson(t, meId);
        });

        // a video file (field video); answers its absolute url
        Backend.route("POST", "/twitter/video/upload", q -> {
            q.requireUser();
            byte[] data = q.file("video");
            if (data == null) {
                throw new ApiError(400, "没有上传视频");
            }
            JsonObject out = new JsonObject();
            out.addProperty("url", Backend.BASE + Backend.store().saveUpload(data, "mp4"));
            return out;
        });

        Backend.route("GET", "/twitter/(\\d+)", q -> twitterJson(twitter(q.intGroup(1)), q.uid()));

        // the author deletes a post, with its likes and comments
        Backend.route("DELETE", "/twitter/(\\d+)", q -> {
            JsonObject t = twitter(q.intGroup(1));
            if (t.get("userId").getAsInt() != q.requireUser().get("id").getAsInt()) {
                throw new ApiError(403, "只能删除自己的动态");
            }
            Backend.store().table("twitters").remove(t);
            Backend.store().table("twitterLikes").removeIf(l -> l.get("twitterId").getAsInt() == q.intGroup(1));
            Backend.store().table("comments").removeIf(c -> c.get("target").getAsString().equals("twitter")
                    && c.get("targetId").getAsInt() == q.intGroup(1));
            return null;
        });

        Backend.route("POST", "/twitter/(\\d+)/like", q -> {
            JsonObject t = twitter(q.intGroup(1));
            int me = q.requireUser().get("id").getAsInt();
            if (like(me, t.get("id").getAsInt()) == null) {
                JsonObject l = new JsonObject();
                l.addProperty("userId", me);
                l.add("twitterId", t.get("id"));
                l.addProperty("createTime", System.currentTimeMillis());
                Backend.store().insert("twitterLikes", l);
                if (t.get("userId").getAsInt() != me) {
                    MessageApi.notify(t.get("userId").getAsInt(), 2, ProfileApi.lite(me), firstPic(t));
                }
            }
            return null;
        });
        Backend.route("DELETE", "/twitter/(\\d+)/like", q -> {
            JsonObject t = twitter(q.intGroup(1));
            JsonObject l = like(q.requireUser().get("id").getAsInt(), t.get("id").getAsInt());
            if (l != null) {
                Backend.store().table("twitterLikes").remove(l);
            }
            return null;
        });

        // the comments of posts, articles, courses and live events, listed and added: comments are the raw body text
        for (String kind : new String[] {"twitter", "article", "course", "live"}) {
            String table = kind.equals("twitter") ? "twitters" : kind.equals("live") ? "lives" : kind + "s";
            Backend.route("GET", "/" + kind + "/(\\d+)/comment", q -> {
                target(table, q.intGroup(1));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : ProfileApi.newestFirst(comments(kind, q.intGroup(1)))) {
                    out.add(commentJson(c));
                }
                return Backend.list("comments", out, q);
            });
            Backend.route("POST", "/" + kind + "/(\\d+)/comment", q -> {
                JsonObject target = target(table, q.intGroup(1));
                JsonObject me = q.requireUser();
                if (q.body.trim().isEmpty()) {
                    throw new ApiError(400, "评论内容不能为空");
                }
                String region = q.param("regionId");
                JsonObject c = new JsonObject();
                c.addProperty("target", kind);
                c.add("targetId", target.get("id"));
                c.add("userId", me.get("id"));
                c.addProperty("regionId", region != null && !region.isEmpty() && !region.equals("null")
                        ? Integer.parseInt(region) : ProfileApi.regionIdOf(me));
                c.addProperty("content", q.body);
                c.addProperty("createTime", System.currentTimeMillis());
                Backend.store().insert("comments", c);
                int meId = me.get("id").getAsInt();
                if (target.has("userId") && target.get("userId").getAsInt() != meId
                        && (kind.equals("twitter") || kind.equals("article"))) {
                    MessageApi.notify(target.get("userId").getAsInt(), kind.equals("twitter") ? 0 : 10,
                            ProfileApi.lite(meId), kind.equals("twitter") ? firstPic(target)
                                    : ProfileApi.str(target, "figureUrl"));
                }
                return commentJson(c);
            });
        }

        // labels of a type (typeId), by name (query), the recommended (recommend=1), the ones with an
        // activity (activity=1); order=hot puts the most used first
        Backend.route("GET", "/label", q -> {
            int typeId = q.intParam("typeId", TOPIC);
            String query = q.param("query");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : Backend.store().table("labels")) {
                if (l.get("typeId").getAsInt() != typeId) {
                    continue;
                }
                if (query != null && !l.get("name").getAsString().toLowerCase(Locale.ROOT)
                        .contains(query.trim().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                if ("1".equals(q.param("recommend")) && ProfileApi.num(l, "recommend") == 0) {
                    continue;
                }
                if ("1".equals(q.param("activity")) && ProfileApi.num(l, "activity") == 0) {
                    continue;
                }
                rows.add(labelJson(l, q.uid()));
            }
            if ("hot".equals(q.param("order"))) {
                rows.sort((a, b) -> b.get("twitterNumber").getAsInt() + b.get("likeNumber").getAsInt()
                        - a.get("twitterNumber").getAsInt() - a.get("likeNumber").getAsInt());
            }
            return Backend.list("labels", rows, q);
        });

        Backend.route("GET", "/label/(\\d+)", q -> labelJson(label(q.intGroup(1)), q.uid()));

        // follow or unfollow a label
        Backend.route("POST", "/label/(\\d+)/like", q -> {
            JsonObject l = label(q.intGroup(1));
            int me = q.requireUser().get("id").getAsInt();
            if (labelLike(me, l.get("id").getAsInt()) == null) {
                JsonObject r = new JsonObject();
                r.addProperty("userId", me);
                r.add("labelId", l.get("id"));
                r.addProperty("createTime", System.currentTimeMillis());
                Backend.store().insert("labelLikes", r);
            }
            return null;
        });
        Backend.route("DELETE", "/label/(\\d+)/like", q -> {
            JsonObject l = label(q.intGroup(1));
            JsonObject r = labelLike(q.requireUser().get("id").getAsInt(), l.get("id").getAsInt());
            if (r != null) {
                Backend.store().table("labelLikes").remove(r);
            }
            return null;
        });

        // the labels a user follows (label square), latest first
        Backend.route("GET", "/user/(\\d+)/label/like", q -> {
            ProfileApi.user(q.intGroup(1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : ProfileApi.newestFirst(ProfileApi.where("labelLikes", "userId", q.intGroup(1)))) {
                JsonObject l = Backend.store().byId("labels", r.get("labelId").getAsInt());
                if (l != null) {
                    out.add(labelJson(l, q.uid()));
                }
            }
            return Backend.list("labels", out, q);
        });
    }

    static JsonObject twitter(int id) {
        JsonObject t = Backend.store().byId("twitters", id);
        if (t == null) {
            throw new ApiError(404, "动态不存在");
        }
        return t;
    }

    private static JsonObject target(String table, int id) {
        JsonObject t = Backend.store().byId(table, id);
        if (t == null) {
            throw new ApiError(404, "内容不存在");
        }
        return t;
    }

    /** {"pagination":…,"twitters":[…]} of one page of post rows, for the caller. */
    static JsonObject twitters(List<JsonObject> rows, Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject t : Backend.page(rows, q)) {
            a.add(twitterJson(t, q.uid()));
        }
        JsonObject p = new JsonObject();
        p.addProperty("start", q.intParam("start", 0));
        p.addProperty("limit", q.intParam("limit", rows.size()));
        p.addProperty("total", rows.size());
        JsonObject o = new JsonObject();
        o.add("pagination", p);
        o.add("twitters", a);
        return o;
    }

    /** A post as the app reads it (Twitter), with the caller's liked flag. */
    static JsonObject twitterJson(JsonObject t, Integer viewer) {
        int id = t.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("user", small(t.get("userId").getAsInt()));
        o.add("region", Backend.region(ProfileApi.regionIdOf(t)));
        o.add("createTime", t.get("createTime"));
        o.add("content", t.get("content"));
        List<JsonObject> likes = ProfileApi.newestFirst(ProfileApi.where("twitterLikes", "twitterId", id));
        o.addProperty("likeNumber", likes.size());
        o.addProperty("commentNumber", comments("twitter", id).size());
        o.addProperty("liked", viewer != null && like(viewer, id) != null);
        o.add("picUrl", t.has("picUrl") ? t.get("picUrl") : new JsonArray());
        o.addProperty("ratio", t.has("ratio") ? t.get("ratio").getAsFloat() : 1f);
        o.add("videoUrl", t.get("videoUrl"));
        o.add("picLabels", t.has("picLabels") ? t.get("picLabels") : new JsonArray());
        o.add("picLabelPositions", t.has("picLabelPositions") ? t.get("picLabelPositions") : new JsonArray());
        JsonArray likeUsers = new JsonArray();
        for (JsonObject l : likes) {
            likeUsers.add(small(l.get("userId").getAsInt()));
        }
        o.add("likeUsers", likeUsers);
        JsonArray relate = new JsonArray();
        for (int u : ids(t, "relateUserIds")) {
            relate.add(small(u));
        }
        o.add("relateUsers", relate);
        JsonArray labels = new JsonArray();
        for (int l : ids(t, "labelIds")) {
            JsonObject row = Backend.store().byId("labels", l);
            if (row != null) {
                JsonObject lo = new JsonObject();
                lo.addProperty("id", l);
                lo.add("name", row.get("name"));
                labels.add(lo);
            }
        }
        o.add("labels", labels);
        o.addProperty("selected", ProfileApi.bool(t, "selected"));
        o.add("sportRecord", RecordApi.ofPost(id));
        return o;
    }

    /** Likes given to this user's posts. */
    static int likesReceived(int userId) {
        int n = 0;
        for (JsonObject l : Backend.store().table("twitterLikes")) {
            JsonObject t = Backend.store().byId("twitters", l.get("twitterId").getAsInt());
            if (t != null && t.get("userId").getAsInt() == userId) {
                n++;
            }
        }
        return n;
    }

    /** {id, nickName, avatar} of a user (TwitterUser). */
    static JsonObject small(int userId) {
        JsonObject u = ProfileApi.lite(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.add("nickName", u.get("nickName"));
        o.add("avatar", u.get("avatar"));
        o.add("region", u.get("region"));
        return o;
    }

    private static JsonObject commentJson(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("user", small(c.get("userId").getAsInt()));
        JsonObject region = Backend.region(ProfileApi.regionIdOf(c));
        if (region == null) {
            region = new JsonObject();
            region.addProperty("name", "");
        }
        o.add("region", region);
        o.add("createTime", c.get("createTime"));
        o.add("content", c.get("content"));
        o.add("replyUser", c.has("replyUserId") ? small(c.get("replyUserId").getAsInt()) : null);
        return o;
    }

    static List<JsonObject> comments(String kind, int targetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Backend.store().table("comments")) {
            if (c.get("target").getAsString().equals(kind) && c.get("targetId").getAsInt() == targetId) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject like(int userId, int twitterId) {
        for (JsonObject l : Backend.store().table("twitterLikes")) {
            if (l.get("userId").getAsInt() == userId && l.get("twitterId").getAsInt() == twitterId) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject labelLike(int userId, int labelId) {
        for (JsonObject l : Backend.store().table("labelLikes")) {
            if (l.get("userId").getAsInt() == userId && l.get("labelId").getAsInt() == labelId) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject label(int id) {
        JsonObject l = Backend.store().byId("labels", id);
        if (l == null) {
            throw new ApiError(404, "标签不存在");
        }
        return l;
    }

    /** The label of this type and name, made when there is none yet. */
    static JsonObject labelNamed(int typeId, String name) {
        for (JsonObject l : Backend.store().table("labels")) {
            if (l.get("typeId").getAsInt() == typeId && l.get("name").getAsString().equals(name)) {
                return l;
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("typeId", typeId);
        l.addProperty("name", name);
        return Backend.store().insert("labels", l);
    }

    /** A label with every field the label models read, its counters and the caller's liked flag. */
    static JsonObject labelJson(JsonObject l, Integer viewer) {
        int id = l.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("typeId", l.get("typeId"));
        o.add("name", l.get("name"));
        Set<Integer> users = new LinkedHashSet<>();
        int twitters = 0;
        for (JsonObject t : Backend.store().table("twitters")) {
            if (ids(t, "labelIds").contains(id)) {
                twitters++;
                users.add(t.get("userId").getAsInt());
            }
        }
        for (JsonObject u : Backend.store().table("users")) {
            if (u.has("labels")) {
                for (JsonElement e : u.getAsJsonArray("labels")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == id) {
                        users.add(u.get("id").getAsInt());
                    }
                }
            }
        }
        o.addProperty("twitterNumber", twitters);
        o.addProperty("userNumber", users.size());
        o.addProperty("likeNumber", ProfileApi.where("labelLikes", "labelId", id).size());
        o.addProperty("liked", viewer != null && labelLike(viewer, id) != null);
        o.addProperty("recommend", ProfileApi.num(l, "recommend"));
        o.addProperty("activity", ProfileApi.num(l, "activity"));
        for (String k : new String[] {"recommendLogo", "recommendContent", "recommendUrl", "activityUrl", "activityLogo",
                "activityTitle", "activityStartTime", "activityEndTime"}) {
            o.add(k, l.get(k));
        }
        return o;
    }

    static List<Integer> ids(JsonObject row, String field) {
        List<Integer> out = new ArrayList<>();
        if (row.has(field)) {
            for (JsonElement e : row.getAsJsonArray(field)) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    private static String firstPic(JsonObject t) {
        JsonArray pics = t.has("picUrl") ? t.getAsJsonArray("picUrl") : new JsonArray();
        return pics.size() == 0 ? null : pics.get(0).getAsString();
    }

    /** Tag names "a#b" and positions "x,y,side#x,y,side" that line up one to one. */
    private static boolean alignedTags(String names, String positions) {
        String[] n = names.split("#");
        String[] p = positions.split("#");
        if (n.length != p.length) {
            return false;
        }
        for (String pos : p) {
            String[] xy = pos.split(",");
            if (xy.length != 3) {
                return false;
            }
            try {
                Float.parseFloat(xy[0]);
                Float.parseFloat(xy[1]);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /** Height / width of a picture, 1 when it cannot be read. */
    private static float ratio(byte[] data) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader r = readers.next();
                r.setInput(in);
                float ratio = (float) r.getHeight(0) / r.getWidth(0);
                r.dispose();
                return ratio;
            }
        } catch (Exception e) {
            // not a picture ImageIO knows
        }
        return 1f;
    }
}
