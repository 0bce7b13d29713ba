// Replacement backend (stands in for the sport-record part of the app's server): check-ins with their details,
// a user's records by month and totals, team totals, and the person / team rankings over a period.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RecordApi {
    static final String TABLE = "sport_records";

    static void register() {
        // the ranking of persons (type=0) or teams (type=1) by calories over startTime..endTime (days included),
        // optionally within a region, among the caller and those the caller follows, or among a team's members
        Backend.route("GET", "/sport_record", q -> {
            Integer viewer = q.uid();
            String from = q.param("startTime");
            String to = q.param("endTime");
            String regionParam = q.param("regionId");
            Integer region = regionParam == null || regionParam.isEmpty() ? null : Integer.parseInt(regionParam);
            List<JsonObject> out = new ArrayList<>();
            if (q.intParam("type", 0) == 1) {
                for (JsonObject t : Backend.store().table("teams")) {
                    if (region != null && !inRegion(t.has("regionId") ? t.get("regionId").getAsInt() : null, region)) {
                        continue;
                    }
                    JsonObject sum = total(members(t.get("id").getAsInt()), from, to);
                    if (sum.get("times").getAsInt() > 0) {
                        sum.add("id", t.get("id"));
                        sum.add("name", t.get("name"));
                        sum.add("photo", t.get("logo"));
                        sum.addProperty("region", regionText(t.has("regionId") ? t.get("regionId").getAsInt() : null));
                        out.add(sum);
                    }
                }
            } else {
                List<Integer> people = new ArrayList<>();
                String teamId = q.param("teamId");
                if (teamId != null && !teamId.isEmpty()) {
                    people.addAll(members(Integer.parseInt(teamId)));
                } else if ("true".equals(q.param("isFriends"))) {
                    int me = q.requireUser().get("id").getAsInt();
                    people.add(me);
                    people.addAll(ProfileApi.following(me));
                } else {
                    for (JsonObject u : Backend.store().table("users")) {
                        people.add(u.get("id").getAsInt());
                    }
                }
                for (int uid : people) {
                    JsonObject u = Backend.store().byId("users", uid);
                    if (u == null || region != null && !inRegion(ProfileApi.regionIdOf(u), region)) {
                        continue;
                    }
                    List<Integer> one = new ArrayList<>();
                    one.add(uid);
                    JsonObject sum = total(one, from, to);
                    if (sum.get("times").getAsInt() > 0) {
                        sum.addProperty("id", uid);
                        sum.add("name", u.get("nickName"));
                        sum.add("photo", u.get("avatar"));
                        sum.addProperty("region", regionText(ProfileApi.regionIdOf(u)));
                        out.add(sum);
                    }
                }
            }
            out.sort(Comparator.comparingInt((JsonObject r) -> -r.get("calorie").getAsInt())
                    .thenComparingInt(r -> -r.get("duration").getAsInt()));
            return Backend.list("items", out, q);
        });

        // a team's totals over all its members' records
        Backend.route("GET", "/sport_record/total", q -> {
            String teamId = q.param("teamId");
            List<Integer> people = new ArrayList<>();
            if (teamId != null && !teamId.isEmpty()) {
                people.addAll(members(TeamApi.team(Integer.parseInt(teamId)).get("id").getAsInt()));
            } else {
                people.add(q.requireUser().get("id").getAsInt());
            }
            return total(people, null, null);
        });

        // a user's records, newest first (so each month's records sit together)
        Backend.route("GET", "/user/(\\d+)/sport_record", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : newestFirst(q.intGroup(1))) {
                out.add(recordJson(r));
            }
            return Backend.list("sportRecordList", out, q);
        });

        // a user's totals
        Backend.route("GET", "/user/(\\d+)/sport_record/total", q -> {
            List<Integer> one = new ArrayList<>();
            one.add(q.intGroup(1));
            return total(one, null, null);
        });

        Backend.route("GET", "/sport_record/(\\d+)", q -> recordJson(record(q.intGroup(1))));

        // a new check-in of the caller; with twitterId the post made for it shows the record
        Backend.route("POST", "/sport_record", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject body = q.json();
            JsonObject r = new JsonObject();
            r.addProperty("userId", uid);
            r.addProperty("createTime", System.currentTimeMillis());
            edit(r, body);
            if (body.has("stadium")) {
                r.add("stadium", body.get("stadium"));
            }
            r.addProperty("satisfaction", body.has("satisfaction") ? body.get("satisfaction").getAsInt() : 0);
            r.addProperty("twitterId", body.has("twitterId") ? body.get("twitterId").getAsInt() : 0);
            Backend.store().insert(TABLE, r);
            return recordJson(r);
        });

        // the owner changes or deletes a record
        Backend.route("PUT", "/sport_record/(\\d+)", q -> {
            JsonObject r = own(q, record(q.intGroup(1)));
            edit(r, q.json());
            return recordJson(r);
        });
        Backend.route("DELETE", "/sport_record/(\\d+)", q -> {
            JsonObject r = own(q, record(q.intGroup(1)));
            Backend.store().table(TABLE).remove(r);
            return null;
        });
    }

    /** The record a check-in posted as this post, or null: the post shows it. */
    static JsonObject ofPost(int twitterId) {
        for (JsonObject r : Backend.store().table(TABLE)) {
            if (twitterId != 0 && r.get("twitterId").getAsInt() == twitterId) {
                return recordJson(r);
            }
        }
        return null;
    }

    private static JsonObject record(int id) {
        JsonObject r = Backend.store().byId(TABLE, id);
        if (r == null) {
            throw new ApiError(404, "运动记录不存在");
        }
        return r;
    }

    private static JsonObject own(Req q, JsonObject r) {
        if (q.requireUser().get("id").getAsInt() != r.get("userId").getAsInt()) {
            throw new ApiError(403, "只能修改自己的运动记录");
        }
        return r;
    }

    /** weight, recordTime and details; the record's duration, calorie and types follow from the details. */
    private static void edit(JsonObject r, JsonObject body) {
        JsonArray details = body.has("details") && body.get("details").isJsonArray()
                ? body.getAsJsonArray("details") : new JsonArray();
        if (details.size() == 0) {
            throw new ApiError(400, "请添加运动项目");
        }
        String time = body.has("recordTime") ? body.get("recordTime").getAsString() : "";
        if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            throw new ApiError(400, "运动时间格式不对");
        }
        JsonArray clean = new JsonArray();
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("type", d.get("type"));
            c.add("intensity", d.get("intensity"));
            c.addProperty("duration", d.has("duration") ? d.get("duration").getAsInt() : 0);
            c.addProperty("calorie", d.has("calorie") ? d.get("calorie").getAsInt() : 0);
            clean.add(c);
        }
        r.addProperty("recordTime", time);
        r.addProperty("weight", body.has("weight") ? body.get("weight").getAsInt() : 0);
        r.add("details", clean);
    }

    /** A record as SportRecord: totals and the distinct types are computed from the details. */
    static JsonObject recordJson(JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("id", r.get("id"));
        o.add("recordTime", r.get("recordTime"));
        o.add("weight", r.get("weight"));
        int duration = 0;
        int calorie = 0;
        JsonArray types = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            duration += d.get("duration").getAsInt();
            calorie += d.get("calorie").getAsInt();
            if (!types.contains(d.get("type"))) {
                types.add(d.get("type"));
            }
        }
        o.addProperty("duration", duration);
        o.addProperty("calorie", calorie);
        o.add("types", types);
        o.add("details", r.get("details").deepCopy());
        o.add("stadium", r.get("stadium"));
        o.add("satisfaction", r.get("satisfaction"));
        o.add("twitterId", r.get("twitterId"));
        JsonObject user = ProfileApi.lite(r.get("userId").getAsInt());
        user.add("weight", r.get("weight"));
        o.add("user", user);
        return o;
    }

    /** {times, duration, calorie} of these users' records with a record day within from..to (null = any). */
    static JsonObject total(List<Integer> users, String from, String to) {
        int times = 0;
        int duration = 0;
        int calorie = 0;
        for (JsonObject r : Backend.store().table(TABLE)) {
            if (!users.contains(r.get("userId").getAsInt())) {
                continue;
            }
            String day = r.get("recordTime").getAsString().substring(0, 10);
            if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) {
                continue;
            }
            JsonObject j = recordJson(r);
            times++;
            duration += j.get("duration").getAsInt();
            calorie += j.get("calorie").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("times", times);
        o.addProperty("duration", duration);
        o.addProperty("calorie", calorie);
        return o;
    }

    private static List<JsonObject> newestFirst(int userId) {
        List<JsonObject> rows = ProfileApi.where(TABLE, "userId", userId);
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("recordTime").getAsString())
                .thenComparingInt(r -> r.get("id").getAsInt()).reversed());
        return rows;
    }

    /** The user ids of a team's members (applicants left out). */
    private static List<Integer> members(int teamId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject m : ProfileApi.where("team_members", "teamId", teamId)) {
            if (!TeamApi.isApplicant(m)) {
                out.add(m.get("userId").getAsInt());
            }
        }
        return out;
    }

    private static boolean inRegion(Integer regionId, int wanted) {
        return regionId != null && ProfileApi.inRegion(regionId, wanted);
    }

    /** "上海 浦东新区": the region's parent and name, as the rank rows show it. */
    private static String regionText(Integer regionId) {
        JsonObject r = Backend.region(regionId);
        if (r == null) {
            return "";
        }
        String parent = r.getAsJsonObject("parent").get("name").getAsString();
        return parent.isEmpty() ? r.get("name").getAsString() : parent + " " + r.get("name").getAsString();
    }
}
