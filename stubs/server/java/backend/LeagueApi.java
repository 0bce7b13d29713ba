// Replacement backend (stands in for the league (星光杯) part of the app's server): matches, their box scores,
// videos and photos, read by the league screens' plain HttpClient and loopj calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class LeagueApi {
    /** Per-player counters summed into the team statistic. */
    private static final String[] COUNTERS = {"freeThrow", "freeThrowAttempt", "twoPoint", "twoPointAttempt",
            "threePoint", "threePointAttempt", "defensiveRebound", "offensiveRebound", "foul", "assist", "steal",
            "block", "turnover", "playTime"};

    static void register() {
        // finished (status=1, newest first) or upcoming (status=0, soonest first) matches, each with the box
        // score the match screen's data tab shows (players' lines and the team totals computed from them)
        Backend.route("GET", "/match(?:\\.json)?", q -> {
            int status = q.intParam("status", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : Backend.store().table("league_games")) {
                if (g.get("status").getAsInt() == status) {
                    rows.add(g);
                }
            }
            Comparator<JsonObject> byTime = Comparator.comparingLong(g -> g.get("matchTime").getAsLong());
            rows.sort(status == 1 ? byTime.reversed() : byTime);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : rows) {
                out.add(game(g));
            }
            return Backend.list("matches", out, q);
        });

        // the 十佳球 (label=1) and 五大囧 (label=2) videos, no paging
        Backend.route("GET", "/resource/video(?:\\.json)?", q -> {
            int label = leadingInt(q.param("label"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : newestFirst("league_videos")) {
                if (v.has("label") && v.get("label").getAsInt() == label) {
                    out.add(video(v));
                }
            }
            return Backend.list("videos", out, q);
        });

        // the videos of one match
        Backend.route("GET", "/match/(\\d+)/resource/video(?:\\.json)?", q -> {
            int id = gameRow(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : newestFirst("league_videos")) {
                if (v.has("gameId") && v.get("gameId").getAsInt() == id) {
                    out.add(video(v));
                }
            }
            return Backend.list("videos", out, q);
        });

        // the photos of one match
        Backend.route("GET", "/match/(\\d+)/resource/photo(?:\\.json)?", q -> {
            int id = gameRow(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Backend.store().table("league_photos")) {
                if (p.get("gameId").getAsInt() == id) {
                    JsonObject o = new JsonObject();
                    o.add("id", p.get("id"));
                    o.add("url", p.get("url"));
                    out.add(o);
                }
            }
            return Backend.list("photos", out, q);
        });
    }

    private static JsonObject gameRow(int id) {
        JsonObject g = Backend.store().byId("league_games", id);
        if (g == null) {
            throw new ApiError(404, "比赛不存在");
        }
        return g;
    }

    /** "2?start=0" (the league client appends a second '?') → 2 */
    private static int leadingInt(String s) {
        if (s == null) {
            return 0;
        }
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
    }

    private static List<JsonObject> newestFirst(String table) {
        List<JsonObject> rows = new ArrayList<>(Backend.store().table(table));
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
        return rows;
    }

    private static JsonObject video(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.addProperty("url", Backend.BASE + v.get("url").getAsString());
        return o;
    }

    /** A match with both teams, their players' statistics, the team statistics computed from them and the score. */
    private static JsonObject game(JsonObject g) {
        int id = g.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("status", g.get("status"));
        o.add("site", g.get("site"));
        o.add("matchTime", g.get("matchTime"));
        o.add("viewNumber", g.get("viewNumber"));
        String[] sides = {"home", "away"};
        for (String side : sides) {
            JsonObject teamRow = Backend.store().byId("league_teams", g.get(side + "TeamId").getAsInt());
            JsonObject team = new JsonObject();
            team.add("id", teamRow.get("id"));
            team.add("name", teamRow.get("name"));
            team.add("logo", teamRow.get("logo"));
            JsonArray members = new JsonArray();
            JsonObject total = new JsonObject();
            for (String c : COUNTERS) {
                total.addProperty(c, 0);
            }
            int points = 0;
            for (JsonObject p : Backend.store().table("league_players")) {
                if (p.get("teamId").getAsInt() != teamRow.get("id").getAsInt()) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.add("id", p.get("id"));
                m.add("name", p.get("name"));
                m.add("nickName", p.get("name"));
                m.add("playerNumber", p.get("playerNumber"));
                m.add("position", p.get("position"));
                JsonObject st = statistic(id, p.get("id").getAsInt());
                m.add("userStatistic", st);
                members.add(m);
                for (String c : COUNTERS) {
                    total.addProperty(c, total.get(c).getAsInt() + st.get(c).getAsInt());
                }
                points += st.get("point").getAsInt();
            }
            team.add("members", members);
            total.addProperty("point", points);
            total.addProperty("rebound", total.get("defensiveRebound").getAsInt()
                    + total.get("offensiveRebound").getAsInt());
            // the first three quarters are recorded with the match; the fourth is what the players' points leave
            JsonArray quarters = g.has(side + "Quarters") ? g.getAsJsonArray(side + "Quarters") : new JsonArray();
            int sum = 0;
            for (int i = 0; i < 3; i++) {
                int qp = i < quarters.size() ? quarters.get(i).getAsInt() : 0;
                total.addProperty("point" + (i + 1), qp);
                sum += qp;
            }
            total.addProperty("point4", points - sum);
            o.add(side + "Team", team);
            if (g.get("status").getAsInt() == 1) {
                // a match not yet played has no box score
                o.add(side + "Statistic", total);
            }
            o.addProperty(side + "Points", points);
        }
        return o;
    }

    /** One player's line in one match; a player with no line did not play. Points come from the made shots. */
    private static JsonObject statistic(int gameId, int playerId) {
        JsonObject st = null;
        for (JsonObject s : Backend.store().table("league_statistics")) {
            if (s.get("gameId").getAsInt() == gameId && s.get("playerId").getAsInt() == playerId) {
                st = s.deepCopy();
                break;
            }
        }
        if (st == null) {
            st = new JsonObject();
            st.addProperty("present", false);
            st.addProperty("starting", false);
        }
        st.remove("gameId");
        st.remove("playerId");
        st.remove("id");
        for (String c : COUNTERS) {
            if (!st.has(c)) {
                st.addProperty(c, 0);
            }
        }
        st.addProperty("point", st.get("freeThrow").getAsInt() + 2 * st.get("twoPoint").getAsInt()
                + 3 * st.get("threePoint").getAsInt());
        st.addProperty("rebound", st.get("defensiveRebound").getAsInt() + st.get("offensiveRebound").getAsInt());
        return st;
    }
}
