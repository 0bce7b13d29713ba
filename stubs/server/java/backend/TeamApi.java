// Replacement backend (stands in for the teams part of the app's server): teams, their members, applicants,
// roles, followers, notices, album and badges, with the caller's own followed / joined / teamRoles flags.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class TeamApi {
    static final List<String> ROLES = Arrays.asList("管理员", "队长", "副队长", "队员");
    /** The caller's teamRoles while the application waits. */
    static final int WAITING = 4;

    static void register() {
        // all teams, ordered as asked, or searched by name
        Backend.route("GET", "/team", q -> {
            Integer viewer = q.uid();
            String name = q.param("name");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Backend.store().table("teams")) {
                if (name == null || t.get("name").getAsString().toLowerCase().contains(name.trim().toLowerCase())) {
                    out.add(teamJson(t, viewer));
                }
            }
            String order = name != null ? "" : q.param("order");
            if ("fan".equals(order)) {
                out.sort(desc("followedNumber"));
            } else if ("member".equals(order)) {
                out.sort(desc("memberNumber"));
            } else if ("picture".equals(order)) {
                out.sort(desc("photoNumber"));
            } else if ("hot".equals(order)) {
                out.sort(desc("viewNumber"));
            } else if ("distance".equals(order)) {
                // from the caller's last position to the team's first court; teams without a court come last
                out.sort(Comparator.comparingInt(
                        (JsonObject t) -> t.has("distance") ? t.get("distance").getAsInt() : Integer.MAX_VALUE));
            } else {
                out.sort(desc("createTime"));
            }
            return Backend.list("teams", out, q);
        });

        // a new team; the creator is its 管理员. The answer is the new id as plain text.
        Backend.route("POST", "/team", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject t = new JsonObject();
            t.addProperty("createTime", System.currentTimeMillis());
            t.addProperty("viewNumber", 0);
            t.addProperty("creatorId", uid);
            t.addProperty("cover", "");
            t.addProperty("logo", "");
            edit(t, q.json());
            Backend.store().insert("teams", t);
            JsonObject m = new JsonObject();
            m.add("teamId", t.get("id"));
            m.addProperty("userId", uid);
            m.add("roles", ints(0));
            m.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("team_members", m);
            return t.get("id").getAsString();
        });

        // one team; each look counts as a view
        Backend.route("GET", "/team/(\\d+)", q -> {
            JsonObject t = team(q.intGroup(1));
            t.addProperty("viewNumber", t.get("viewNumber").getAsInt() + 1);
            return teamJson(t, q.uid());
        });

        // a manager edits the team, its logo, its cover
        Backend.route("PUT", "/team/(\\d+)", q -> {
            JsonObject t = team(q.intGroup(1));
            requireManager(q, t);
            edit(t, q.json());
            return teamJson(t, q.uid());
        });
        Backend.route("POST", "/team/(\\d+)/(logo|cover)", q -> {
            JsonObject t = team(q.intGroup(1));
            requireManager(q, t);
            byte[] data = q.file(q.group(2));
            if (data == null) {
                throw new ApiError(400, "请选择图片");
            }
            t.addProperty(q.group(2), ProfileApi.saveImage(data));
            return teamJson(t, q.uid());
        });

        // follow, unfollow, the followers
        Backend.route("POST", "/team/(\\d+)/follow", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject t = team(q.intGroup(1));
            if (!t.get("allowFollow").getAsBoolean()) {
                throw new ApiError(400, "该球队不允许关注");
            }
            if (follow(t, uid) != null) {
                throw new ApiError(400, "你已经关注了该球队");
            }
            JsonObject f = new JsonObject();
            f.add("teamId", t.get("id"));
            f.addProperty("userId", uid);
            f.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("team_follows", f);
            return null;
        });
        Backend.route("DELETE", "/team/(\\d+)/follow", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject f = follow(team(q.intGroup(1)), uid);
            if (f == null) {
                throw new ApiError(400, "你还没有关注该球队");
            }
            Backend.store().table("team_follows").remove(f);
            return null;
        });
        Backend.route("GET", "/team/(\\d+)/follow", q -> {
            int id = team(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : ProfileApi.newestFirst(ProfileApi.where("team_follows", "teamId", id))) {
                out.add(ProfileApi.lite(f.get("userId").getAsInt()));
            }
            return Backend.list("userList", out, q);
        });

        // the members (roles 0..3), or with role=4 the applicants
        Backend.route("GET", "/team/(\\d+)/member", q -> {
            int id = team(q.intGroup(1)).get("id").getAsInt();
            boolean applicants = q.intParam("role", -1) == WAITING;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : ProfileApi.where("team_members", "teamId", id)) {
                if (isApplicant(m) == applicants) {
                    out.add(memberJson(m));
                }
            }
            return Backend.list("userList", out, q);
        });

        // the caller applies to join; the team's managers are told
        Backend.route("POST", "/team/(\\d+)/member", q -> {
            JsonObject user = q.requireUser();
            int uid = user.get("id").getAsInt();
            JsonObject t = team(q.intGroup(1));
            JsonObject m = membership(t, uid);
            if (m != null) {
                throw new ApiError(400, isApplicant(m) ? "你已经申请过了，请等待审核" : "你已经是该球队成员");
            }
            if (!t.get("allowJoin").getAsBoolean()) {
                throw new ApiError(400, "该球队暂不接受加入申请");
            }
            m = new JsonObject();
            m.add("teamId", t.get("id"));
            m.addProperty("userId", uid);
            m.add("roles", ints(WAITING));
            m.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("team_members", m);
            for (JsonObject manager : ProfileApi.where("team_members", "teamId", t.get("id").getAsInt())) {
                if (isManager(manager)) {
                    MessageApi.notify(manager.get("userId").getAsInt(), 12, ProfileApi.lite(uid),
                            t.get("logo").getAsString());
                }
            }
            return null;
        });

        // the caller quits the team
        Backend.route("POST", "/team/(\\d+)/member/(\\d+)", q -> {
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject t = team(q.intGroup(1));
            if (uid != q.intGroup(2)) {
                throw new ApiError(403, "只能退出自己所在的球队");
            }
            JsonObject m = membership(t, uid);
            if (m == null || isApplicant(m)) {
                throw new ApiError(400, "你不是该球队成员");
            }
            Backend.store().table("team_members").remove(m);
            return null;
        });

        // the member's details in this team (by a manager or the member)
        Backend.route("PUT", "/team/(\\d+)/member/(\\d+)", q -> {
            JsonObject t = team(q.intGroup(1));
            int uid = q.requireUser().get("id").getAsInt();
            if (uid != q.intGroup(2)) {
                requireManager(q, t);
            }
            JsonObject m = member(t, q.intGroup(2));
            JsonObject body = q.json();
            for (String k : new String[] {"name", "email", "playerNumber", "position", "height", "weight"}) {
                if (body.has(k)) {
                    m.add(k, body.get(k));
                }
            }
            if (body.has("certificationNumber")) {
                // the certificate belongs to the person; the edit screen reads it back from the user
                JsonObject u = Backend.store().byId("users", q.intGroup(2));
                u.add("certificationNumber", body.get("certificationNumber"));
                if (body.has("certificationType")) {
                    u.add("certificationType", body.get("certificationType"));
                }
            }
            return memberJson(m);
        });

        // a manager removes a member or turns an applicant down (who is told)
        Backend.route("DELETE", "/team/(\\d+)/member/(\\d+)", q -> {
            JsonObject t = team(q.intGroup(1));
            requireManager(q, t);
            JsonObject m = membership(t, q.intGroup(2));
            if (m == null) {
                throw new ApiError(404, "该用户不是球队成员");
            }
            boolean applicant = isApplicant(m);
            if (!applicant && isManager(m) && managers(t).size() == 1) {
                throw new ApiError(400, "球队至少需要一名管理员");
            }
            Backend.store().table("team_members").remove(m);
            if (applicant) {
                MessageApi.notify(q.intGroup(2), 14, ProfileApi.lite(q.uid()), t.get("logo").getAsString());
            }
            return null;
        });

        // a manager accepts an applicant, who becomes a 队员 and is told
        Backend.route("PUT", "/team/(\\d+)/member/(\\d+)/accept", q -> {
            JsonObject t = team(q.intGroup(1));
            requireManager(q, t);
            JsonObject m = membership(t, q.intGroup(2));
            if (m == null || !isApplicant(m)) {
                throw new ApiError(400, "没有这个加入申请");
            }
            m.add("roles", ints(3));
            MessageApi.notify(q.intGroup(2), 13, ProfileApi.lite(q.uid()), t.get("logo").getAsString());
            return memberJson(m);
        });

        // a manager sets a member's roles by name (管理员,队长,副队长,队员)
        Backend.route("PUT", "/team/(\\d+)/member/(\\d+)/role", q -> {
            JsonObject t = team(q.intGroup(1));
            requireManager(q, t);
            JsonObject m = member(t, q.intGroup(2));
            JsonArray roles = new JsonArray();
            String names = q.param("toRole");
            for (String n : (names == null ? "" : names).split(",")) {
                if (n.trim().isEmpty()) {
                    continue;
                }
                int role = ROLES.indexOf(n.trim());
                if (role < 0) {
                    throw new ApiError(400, "没有这个角色：" + n.trim());
                }
                if (!roles.contains(new JsonPrimitive(role))) {
                    roles.add(role);
                }
            }
            if (roles.size() == 0) {
                roles.add(3);
            }
            JsonArray old = m.getAsJsonArray("roles");
            m.add("roles", roles);
            if (managers(t).isEmpty()) {
                // someone must stay able to manage the team
                m.add("roles", old);
                throw new ApiError(400, "球队至少需要一名管理员");
            }
            return memberJson(m);
        });

        // notices, latest first; a manager posts one with up to six pictures
        Backend.route("GET", "/team/(\\d+)/notice", q -> {
            int id = team(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : ProfileApi.newestFirst(ProfileApi.where("team_notices", "teamId", id))) {
                JsonObject o = n.deepCopy();
                JsonObject u = new JsonObject();
                u.add("id", n.get("userId"));
                u.add("nickName", ProfileApi.lite(n.get("userId").getAsInt()).get("nickName"));
                o.add("user", u);
                out.add(o);
            }
            return Backend.list("notices", out, q);
        });
        Backend.route("POST", "/team/(\\d+)/notice", q -> {
            JsonObject t = team(q.intGroup(1));
            requireManager(q, t);
            String title = q.param("title");
            if (title == null || title.trim().isEmpty()) {
                throw new ApiError(400, "标题不能为空");
            }
            JsonObject n = new JsonObject();
            n.add("teamId", t.get("id"));
            n.addProperty("userId", q.uid());
            n.addProperty("title", title.trim());
            n.addProperty("content", q.param("content") == null ? "" : q.param("content"));
            JsonArray pics = new JsonArray();
            JsonArray ratios = new JsonArray();
            for (int i = 1; i <= 6; i++) {
                byte[] data = q.file("pic" + i);
                if (data != null) {
                    pics.add(ProfileApi.saveImage(data));
                    ratios.add(ratio(data));
                }
            }
            n.add("picUrl", pics);
            n.add("ratios", ratios);
            n.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("team_notices", n);
            return n;
        });

        // the team album, and its members' own photos; members may add when the team allows
        Backend.route("GET", "/team/(\\d+)/resource/photo", q -> {
            int id = team(q.intGroup(1)).get("id").getAsInt();
            List<JsonObject> album = new ArrayList<>();
            for (JsonObject p : ProfileApi.newestFirst(ProfileApi.where("team_photos", "teamId", id))) {
                album.add(photo(p));
            }
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject m : ProfileApi.where("team_members", "teamId", id)) {
                if (!isApplicant(m)) {
                    for (JsonObject p : ProfileApi.where("photos", "userId", m.get("userId").getAsInt())) {
                        related.add(photo(p));
                    }
                }
            }
            JsonObject lists = new JsonObject();
            lists.add("resources", CourtApi.array(Backend.page(album, q)));
            lists.add("relateResources", CourtApi.array(related));
            JsonObject out = new JsonObject();
            out.add("resourceList", lists);
            return out;
        });
        Backend.route("POST", "/team/(\\d+)/resource/photo", q -> {
            JsonObject t = team(q.intGroup(1));
            int uid = q.requireUser().get("id").getAsInt();
            JsonObject m = membership(t, uid);
            if (m == null || isApplicant(m) || !(isManager(m) || t.get("allowAddPhoto").getAsBoolean())) {
                throw new ApiError(403, "没有权限上传球队照片");
            }
            byte[] data = q.file("photo");
            if (data == null) {
                throw new ApiError(400, "请选择照片");
            }
            JsonObject p = new JsonObject();
            p.add("teamId", t.get("id"));
            p.addProperty("userId", uid);
            p.addProperty("url", ProfileApi.saveImage(data));
            p.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("team_photos", p);
            return photo(p);
        });

        // the badges a team may take as its logo
        Backend.route("GET", "/badge", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : Backend.store().table("badges")) {
                out.add(b.deepCopy());
            }
            return Backend.list("badges", out, q);
        });

        // a user's teams: type=0 followed, type=1 joined, type=2 with role=R those where the user
        // holds a role up to R (managed); with stadiumId each says whether it is stationed at that court
        Backend.route("GET", "/user/(\\d+)/team", q -> {
            Integer viewer = q.uid();
            int uid = q.intGroup(1);
            int type = q.intParam("type", 1);
            int maxRole = q.intParam("role", 3);
            String stadiumId = q.param("stadiumId");
            List<JsonObject> rows = new ArrayList<>();
            if (type == 0) {
                rows.addAll(ProfileApi.newestFirst(ProfileApi.where("team_follows", "userId", uid)));
            } else {
                for (JsonObject m : ProfileApi.newestFirst(ProfileApi.where("team_members", "userId", uid))) {
                    if (!isApplicant(m) && (type == 1 || minRole(m) <= maxRole)) {
                        rows.add(m);
                    }
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                JsonObject t = team(r.get("teamId").getAsInt());
                JsonObject o = teamJson(t, viewer);
                if (stadiumId != null && !stadiumId.isEmpty()) {
                    o.addProperty("joined",
                            CourtApi.stationed(Integer.parseInt(stadiumId), t.get("id").getAsInt()) != null);
                }
                out.add(o);
            }
            return Backend.list("teams", out, q);
        });
    }

    static JsonObject team(int id) {
        JsonObject t = Backend.store().byId("teams", id);
        if (t == null) {
            throw new ApiError(404, "球队不存在");
        }
        return t;
    }

    /** The team fields sent when a team is made or edited. */
    private static void edit(JsonObject t, JsonObject body) {
        if (!body.has("name") || body.get("name").getAsString().trim().isEmpty()) {
            throw new ApiError(400, "请输入球队名称");
        }
        String name = body.get("name").getAsString().trim();
        for (JsonObject other : Backend.store().table("teams")) {
            if (other != t && other.get("name").getAsString().equals(name)) {
                throw new ApiError(400, "球队名称已存在");
            }
        }
        t.addProperty("name", name);
        for (String k : new String[] {"description", "foundTime", "logo"}) {
            if (body.has(k)) {
                t.add(k, body.get(k));
            }
        }
        for (String k : new String[] {"type", "sportId", "regionId"}) {
            if (body.has(k)) {
                t.addProperty(k, body.get(k).getAsInt());
            }
        }
        for (String k : new String[] {"allowFollow", "allowJoin", "allowAddPhoto"}) {
            t.addProperty(k, body.has(k) && body.get(k).getAsBoolean());
        }
    }

    /** A team as the app reads it, with the viewer's teamRoles (null = none, [4] = waiting) and followed. */
    static JsonObject teamJson(JsonObject t, Integer viewer) {
        int id = t.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (String k : new String[] {"name", "logo", "cover", "type", "foundTime", "description", "allowFollow",
                "allowJoin", "allowAddPhoto", "viewNumber", "createTime"}) {
            o.add(k, t.get(k));
        }
        o.addProperty("sportId", 1);
        o.add("region", Backend.region(t.has("regionId") ? t.get("regionId").getAsInt() : null));
        int members = 0;
        int candidates = 0;
        for (JsonObject m : ProfileApi.where("team_members", "teamId", id)) {
            if (isApplicant(m)) {
                candidates++;
            } else {
                members++;
            }
        }
        o.addProperty("memberNumber", members);
        o.addProperty("candidateNumber", candidates);
        o.addProperty("followedNumber", ProfileApi.where("team_follows", "teamId", id).size());
        o.addProperty("noticeNumber", ProfileApi.where("team_notices", "teamId", id).size());
        o.addProperty("photoNumber", ProfileApi.where("team_photos", "teamId", id).size());
        JsonObject m = viewer == null ? null : membership(t, viewer);
        o.add("teamRoles", m == null ? null : m.get("roles").deepCopy());
        o.addProperty("followed", viewer != null && follow(t, viewer) != null);
        List<JsonObject> courts = new ArrayList<>();
        for (JsonObject s : ProfileApi.where("stadium_teams", "teamId", id)) {
            courts.add(CourtApi.courtJson(CourtApi.court(s.get("stadiumId").getAsInt()), viewer));
        }
        o.add("stadiumList", CourtApi.array(courts));
        JsonObject loc = viewer == null ? null : Backend.store().byId("locations", viewer);
        if (loc != null && !courts.isEmpty()) {
            o.addProperty("distance", ProfileApi.distance(loc, CourtApi.court(courts.get(0).get("id").getAsInt())));
        }
        return o;
    }

    /** A member or applicant row as TeamMember: the team's own details first, the person's otherwise, "" if none. */
    static JsonObject memberJson(JsonObject m) {
        JsonObject u = Backend.store().byId("users", m.get("userId").getAsInt());
        JsonObject o = new JsonObject();
        o.add("id", m.get("userId"));
        for (String k : new String[] {"name", "nickName", "position", "playerNumber", "email", "signupPhoto", "avatar",
                "certificationNumber"}) {
            o.addProperty(k, ProfileApi.str(m.has(k) ? m : u, k));
        }
        for (String k : new String[] {"height", "weight", "gender"}) {
            o.add(k, m.has(k) ? m.get(k) : u.get(k));
        }
        o.add("teamRoles", isApplicant(m) ? new JsonArray() : m.get("roles").deepCopy());
        o.add("createTime", m.get("createTime"));
        return o;
    }

    static JsonObject membership(JsonObject t, int userId) {
        for (JsonObject m : ProfileApi.where("team_members", "teamId", t.get("id").getAsInt())) {
            if (m.get("userId").getAsInt() == userId) {
                return m;
            }
        }
        return null;
    }

    /** A full member (not an applicant), or 404. */
    private static JsonObject member(JsonObject t, int userId) {
        JsonObject m = membership(t, userId);
        if (m == null || isApplicant(m)) {
            throw new ApiError(404, "该用户不是球队成员");
        }
        return m;
    }

    static boolean isApplicant(JsonObject m) {
        return hasRole(m, WAITING);
    }

    static boolean hasRole(JsonObject m, int role) {
        for (JsonElement r : m.getAsJsonArray("roles")) {
            if (r.getAsInt() == role) {
                return true;
            }
        }
        return false;
    }

    private static int minRole(JsonObject m) {
        int min = Integer.MAX_VALUE;
        for (JsonElement r : m.getAsJsonArray("roles")) {
            min = Math.min(min, r.getAsInt());
        }
        return min;
    }

    /** 管理员, 队长 and 副队长 manage a team. */
    static boolean isManager(JsonObject m) {
        return !isApplicant(m) && minRole(m) <= 2;
    }

    private static List<JsonObject> managers(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : ProfileApi.where("team_members", "teamId", t.get("id").getAsInt())) {
            if (isManager(m)) {
                out.add(m);
            }
        }
        return out;
    }

    static void requireManager(Req q, JsonObject t) {
        int uid = q.requireUser().get("id").getAsInt();
        JsonObject m = membership(t, uid);
        if (m == null || !isManager(m)) {
            throw new ApiError(403, "只有球队管理员可以这样做");
        }
    }

    private static JsonObject follow(JsonObject t, int userId) {
        for (JsonObject f : ProfileApi.where("team_follows", "teamId", t.get("id").getAsInt())) {
            if (f.get("userId").getAsInt() == userId) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject photo(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("url", p.get("url"));
        return o;
    }

    /** Height / width of an uploaded picture (1 when it cannot be read). */
    private static float ratio(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? 1f : (float) img.getHeight() / img.getWidth();
        } catch (Exception e) {
            return 1f;
        }
    }

    private static JsonArray ints(int... values) {
        JsonArray a = new JsonArray();
        for (int v : values) {
            a.add(v);
        }
        return a;
    }

    private static Comparator<JsonObject> desc(String field) {
        return Comparator.comparingLong((JsonObject o) -> -o.get(field).getAsLong());
    }
}
