// Replacement backend (stands in for the courts ("stadium") part of the app's server): the caller's location,
// courts by distance, teams or followers, following a court, stationing teams there, and the players list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CourtApi {

    static void register() {
        // the caller's position, sent on every location fix
        Backend.route("POST", "/user/(\\d+)/location", q -> {
            int uid = q.intGroup(1);
            if (Backend.store().byId("users", uid) == null) {
                throw new ApiError(404, "用户不存在");
            }
            JsonObject loc = Backend.store().byId("locations", uid);
            if (loc == null) {
                loc = new JsonObject();
                loc.addProperty("id", uid);
                Backend.store().insert("locations", loc);
            }
            loc.addProperty("latitude", Double.parseDouble(q.param("latitude")));
            loc.addProperty("longitude", Double.parseDouble(q.param("longitude")));
            loc.addProperty("time", System.currentTimeMillis());
            loc.addProperty("regionId", q.param("regionId"));
            // whether the fix came over TLS (the :443 server)
            loc.addProperty("https", q.exchange instanceof com.sun.net.httpserver.HttpsExchange);
            return null;
        });

        // the courts of a city (or of a province), by distance from the caller, by stationed teams or by followers
        Backend.route("GET", "/stadium", q -> {
            Integer viewer = q.uid();
            String regionId = q.param("regionId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Backend.store().table("stadiums")) {
                if (regionId == null || regionId.isEmpty()
                        || ProfileApi.inRegion(c.get("regionId").getAsInt(), Integer.parseInt(regionId))) {
                    out.add(courtJson(c, viewer));
                }
            }
            String order = q.param("order");
            if ("team".equals(order)) {
                out.sort(Comparator.comparingInt((JsonObject c) -> -c.get("teamNumber").getAsInt()));
            } else if ("like".equals(order)) {
                out.sort(Comparator.comparingInt((JsonObject c) -> -c.get("likeNumber").getAsInt()));
            } else {
                out.sort(Comparator.comparingInt((JsonObject c) -> c.get("distance").getAsInt()));
            }
            return Backend.list("stadiums", out, q);
        });

        Backend.route("GET", "/stadium/(\\d+)", q -> courtJson(court(q.intGroup(1)), q.uid()));

        // the court's followers, latest first
        Backend.route("GET", "/stadium/(\\d+)/like", q -> {
            int id = court(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : ProfileApi.newestFirst(ProfileApi.where("stadium_likes", "stadiumId", id))) {
                out.add(ProfileApi.lite(l.get("userId").getAsInt()));
            }
            return Backend.list("userList", out, q);
        });

        // follow / unfollow a court
        Backend.route("POST", "/stadium/(\\d+)/like", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            int id = court(q.intGroup(1)).get("id").getAsInt();
            if (like(id, uid) == null) {
                JsonObject l = new JsonObject();
                l.addProperty("stadiumId", id);
                l.addProperty("userId", uid);
                l.addProperty("createTime", System.currentTimeMillis());
                Backend.store().insert("stadium_likes", l);
            }
            return null;
        });
        Backend.route("DELETE", "/stadium/(\\d+)/like", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject l = like(court(q.intGroup(1)).get("id").getAsInt(), uid);
            if (l != null) {
                Backend.store().table("stadium_likes").remove(l);
            }
            return null;
        });

        // teams stationed at the court, latest first (also CourtTeamActivity's paged list)
        Backend.route("GET", "/stadium/(\\d+)/team", q -> {
            Integer viewer = q.uid();
            int id = court(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : ProfileApi.newestFirst(ProfileApi.where("stadium_teams", "stadiumId", id))) {
                out.add(TeamApi.teamJson(TeamApi.team(s.get("teamId").getAsInt()), viewer));
            }
            return Backend.list("teamList", out, q);
        });

        // a manager stations the team at the court, or takes it away
        Backend.route("POST", "/stadium/(\\d+)/team/(\\d+)", q -> {
            int id = court(q.intGroup(1)).get("id").getAsInt();
            JsonObject team = TeamApi.team(q.intGroup(2));
            TeamApi.requireManager(q, team);
            if (stationed(id, team.get("id").getAsInt()) != null) {
                throw new ApiError(400, "该球队已入驻这个球场");
            }
            JsonObject s = new JsonObject();
            s.addProperty("stadiumId", id);
            s.add("teamId", team.get("id"));
            s.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("stadium_teams", s);
            return null;
        });
        Backend.route("DELETE", "/stadium/(\\d+)/team/(\\d+)", q -> {
            int id = court(q.intGroup(1)).get("id").getAsInt();
            JsonObject team = TeamApi.team(q.intGroup(2));
            TeamApi.requireManager(q, team);
            JsonObject s = stationed(id, team.get("id").getAsInt());
            if (s == null) {
                throw new ApiError(400, "该球队没有入驻这个球场");
            }
            Backend.store().table("stadium_teams").remove(s);
            return null;
        });

        // the courts a user follows, latest first
        Backend.route("GET", "/user/(\\d+)/stadium/like", q -> {
            Integer viewer = q.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : ProfileApi.newestFirst(ProfileApi.where("stadium_likes", "userId", q.intGroup(1)))) {
                out.add(courtJson(court(l.get("stadiumId").getAsInt()), viewer));
            }
            return Backend.list("stadiumList", out, q);
        });
    }

    static JsonObject court(int id) {
        JsonObject c = Backend.store().byId("stadiums", id);
        if (c == null) {
            throw new ApiError(404, "球场不存在");
        }
        return c;
    }

    /** A court as the app reads it; photos are absolute URLs; distance in metres from the viewer's last position. */
    static JsonObject courtJson(JsonObject c, Integer viewer) {
        int id = c.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", c.get("name"));
        o.addProperty("photo", Backend.BASE + c.get("photo").getAsString());
        o.addProperty("photoThumb", Backend.BASE + c.get("photo").getAsString());
        o.add("address", c.get("address"));
        o.add("phone", c.get("phone"));
        o.add("latitude", c.get("latitude"));
        o.add("longitude", c.get("longitude"));
        o.add("region", Backend.region(c.get("regionId").getAsInt()));
        o.addProperty("teamNumber", ProfileApi.where("stadium_teams", "stadiumId", id).size());
        o.addProperty("likeNumber", ProfileApi.where("stadium_likes", "stadiumId", id).size());
        o.addProperty("liked", viewer != null && like(id, viewer) != null);
        JsonObject loc = viewer == null ? null : Backend.store().byId("locations", viewer);
        o.addProperty("distance", loc == null ? 0 : ProfileApi.distance(loc, c));
        return o;
    }

    static JsonObject like(int stadiumId, int userId) {
        for (JsonObject l : ProfileApi.where("stadium_likes", "stadiumId", stadiumId)) {
            if (l.get("userId").getAsInt() == userId) {
                return l;
            }
        }
        return null;
    }

    static JsonObject stationed(int stadiumId, int teamId) {
        for (JsonObject s : ProfileApi.where("stadium_teams", "stadiumId", stadiumId)) {
            if (s.get("teamId").getAsInt() == teamId) {
                return s;
            }
        }
        return null;
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) {
            a.add(e);
        }
        return a;
    }
}
