// Replacement backend (stands in for the editorial part of the app's server): regions, the home configuration,
// discovery entries, articles, courses, interviews, live events and stickers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContentApi {

    static void register() {
        // the children of a region; level=N also nests their children down to that level
        Backend.route("GET", "/region/(\\d+)/children(?:\\.json)?", q -> {
            if (Backend.store().byId("regions", q.intGroup(1)) == null) {
                throw new ApiError(404, "地区不存在");
            }
            return children(q.intGroup(1), q.intParam("level", 0));
        });

        // the top regions (level 1)
        Backend.route("GET", "/region/?", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : Backend.store().table("regions")) {
                if (!r.has("parent") || r.get("parent").isJsonNull()) {
                    out.add(Backend.region(r.get("id").getAsInt()));
                }
            }
            return out;
        });

        // the home banner and menu grid (HomePic lists)
        Backend.route("GET", "/configuration(?:\\.json)?", q -> {
            JsonObject out = new JsonObject();
            out.add("banners", array(Backend.store().table("homeBanners")));
            out.add("menus", array(Backend.store().table("homeMenus")));
            return out;
        });

        // the discovery entries, a top-level array; each counts what its screen lists
        Backend.route("GET", "/accessary(?:\\.json)?", q -> {
            Set<Integer> ranked = new HashSet<>();
            for (JsonObject r : Backend.store().table("sport_records")) {
                ranked.add(r.get("userId").getAsInt());
            }
            Map<String, Integer> number = new HashMap<>();
            number.put("动态", Backend.store().table("twitters").size());
            number.put("教学", Backend.store().table("courses").size());
            number.put("文章", Backend.store().table("articles").size());
            number.put("排行榜", ranked.size());
            number.put("访谈", Backend.store().table("interviews").size());
            number.put("直播", Backend.store().table("lives").size());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : Backend.store().table("accessaries")) {
                JsonObject o = a.deepCopy();
                o.addProperty("number", number.get(a.get("name").getAsString()));
                out.add(o);
            }
            return array(out);
        });

        // article and course types (a course type counts its courses)
        Backend.route("GET", "/article_type", q -> Backend.list("articleTypes", Backend.store().table("articleTypes"), q));
        Backend.route("GET", "/course_type", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Backend.store().table("courseTypes")) {
                JsonObject o = t.deepCopy();
                o.addProperty("number", ProfileApi.where("courses", "typeId", t.get("id").getAsInt()).size());
                out.add(o);
            }
            return Backend.list("courseTypes", out, q);
        });

        // the article and course lists: newest first, optional typeId
        for (String kind : new String[] {"article", "course"}) {
            Backend.route("GET", "/" + kind, q -> {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : ProfileApi.newestFirst(new ArrayList<>(Backend.store().table(kind + "s")))) {
                    if (q.param("typeId") == null || a.get("typeId").getAsInt() == q.intParam("typeId", 0)) {
                        out.add(articleJson(kind, a, false));
                    }
                }
                return Backend.list(kind + "s", out, q);
            });
            // the article and course details ({"article":…} / {"course":…}); each read counts a view
            Backend.route("GET", "/" + kind + "/(\\d+)", q -> {
                JsonObject a = Backend.store().byId(kind + "s", q.intGroup(1));
                if (a == null) {
                    throw new ApiError(404, kind.equals("article") ? "文章不存在" : "教学不存在");
                }
                a.addProperty("viewNumber", ProfileApi.num(a, "viewNumber") + 1);
                JsonObject out = new JsonObject();
                out.add(kind, articleJson(kind, a, true));
                return out;
            });
        }

        // interviews (shaped like articles), type "0" 个人 / "1" 球队
        Backend.route("GET", "/interview", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : ProfileApi.newestFirst(new ArrayList<>(Backend.store().table("interviews")))) {
                if (q.param("type") == null || i.get("type").getAsInt() == q.intParam("type", 0)) {
                    out.add(articleJson("interview", i, true));
                }
            }
            return Backend.list("interviews", out, q);
        });
        Backend.route("GET", "/interview/(\\d+)", q -> {
            JsonObject i = Backend.store().byId("interviews", q.intGroup(1));
            if (i == null) {
                throw new ApiError(404, "访谈不存在");
            }
            i.addProperty("viewNumber", ProfileApi.num(i, "viewNumber") + 1);
            return articleJson("interview", i, true);
        });

        // live events (latest start first), one event, its posts (isAsc=true oldest first)
        Backend.route("GET", "/live", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : Backend.store().table("lives")) {
                out.add(liveJson(l));
            }
            out.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
            return Backend.list("lives", out, q);
        });
        Backend.route("GET", "/live/(\\d+)", q -> liveJson(live(q.intGroup(1))));
        Backend.route("GET", "/live/(\\d+)/twitter", q -> {
            live(q.intGroup(1));
            List<JsonObject> rows = ProfileApi.newestFirst(ProfileApi.where("liveTwitters", "liveId", q.intGroup(1)));
            if ("true".equals(q.param("isAsc"))) {
                java.util.Collections.reverse(rows);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : rows) {
                JsonObject o = t.deepCopy();
                o.add("user", PostApi.small(t.get("userId").getAsInt()));
                o.add("region", Backend.region(ProfileApi.regionIdOf(t)));
                out.add(o);
            }
            return Backend.list("twitters", out, q);
        });

        // stickers for the photo editor
        Backend.route("GET", "/paster(?:\\.json)?", q -> Backend.list("pasters", Backend.store().table("pasters"), q));
    }

    private static JsonArray children(int parent, int level) {
        JsonArray out = new JsonArray();
        for (JsonObject r : ProfileApi.where("regions", "parent", parent)) {
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.add("name", r.get("name"));
            o.add("level", r.get("level"));
            if (level > r.get("level").getAsInt()) {
                o.add("children", children(r.get("id").getAsInt(), level));
            }
            out.add(o);
        }
        return out;
    }

    /** An article or course: the list item (Article), or with its body (ArticleInfo). */
    private static JsonObject articleJson(String kind, JsonObject a, boolean full) {
        int id = a.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (String k : new String[] {"typeId", "type", "title", "intro", "figureUrl", "videoUrl", "createTime"}) {
            o.add(k, a.get(k));
        }
        o.addProperty("viewNumber", ProfileApi.num(a, "viewNumber"));
        o.addProperty("commentNumber", PostApi.comments(kind, id).size());
        o.add("user", ProfileApi.lite(a.get("userId").getAsInt()));
        if (full) {
            o.add("source", a.get("source"));
            o.add("details", a.has("details") ? a.get("details") : new JsonArray());
        }
        return o;
    }

    private static JsonObject live(int id) {
        JsonObject l = Backend.store().byId("lives", id);
        if (l == null) {
            throw new ApiError(404, "直播不存在");
        }
        return l;
    }

    private static JsonObject liveJson(JsonObject l) {
        JsonObject o = l.deepCopy();
        int id = l.get("id").getAsInt();
        o.addProperty("twitterNumber", ProfileApi.where("liveTwitters", "liveId", id).size());
        o.addProperty("commentNumber", PostApi.comments("live", id).size());
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }
}
