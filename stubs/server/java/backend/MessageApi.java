// Replacement backend (stands in for the notifications and coupons part of the app's server): the notices other
// users' actions leave for a user, their unread count and read flag, and the user's coupons.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageApi {

    /**
     * Leaves a notice for a user. type: 0 评论, 1 回复, 2 赞, 3 提到, 4 关注, 5 新动态, 8 精选, 10 文章评论,
     * 11 文章评论回复, 12 球队成员申请, 13 申请通过, 14 申请拒绝. fromUser: {nickName, avatar, …}; url: a relative
     * picture path or null.
     */
    static void notify(int toUser, int type, JsonObject fromUser, String url) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", toUser);
        m.addProperty("type", type);
        m.add("relateUser", fromUser);
        m.addProperty("url", url);
        m.addProperty("read", false);
        m.addProperty("createTime", System.currentTimeMillis());
        Backend.store().insert("messages", m);
    }

    static void register() {
        // the user's notices, newest first (optional type=a,b,… and read=true/false filters)
        Backend.route("GET", "/user/(\\d+)/message", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : mine(q)) {
                if (q.param("type") != null && !("," + q.param("type") + ",").contains("," + m.get("type").getAsInt() + ",")) {
                    continue;
                }
                if (q.param("read") != null && m.get("read").getAsBoolean() != Boolean.parseBoolean(q.param("read"))) {
                    continue;
                }
                out.add(m);
            }
            return Backend.list("messages", out, q);
        });

        // the count as plain text (read=false: the unread ones)
        Backend.route("GET", "/user/(\\d+)/message/count", q -> {
            int n = 0;
            for (JsonObject m : mine(q)) {
                if (q.param("read") == null || m.get("read").getAsBoolean() == Boolean.parseBoolean(q.param("read"))) {
                    n++;
                }
            }
            return String.valueOf(n);
        });

        // mark all read
        Backend.route("PUT", "/user/(\\d+)/message/read", q -> {
            for (JsonObject m : mine(q)) {
                m.addProperty("read", true);
            }
            return null;
        });

        // the user's coupons grouped by coupon type
        Backend.route("GET", "/user/(\\d+)/coupon_type", q -> {
            int me = own(q);
            Map<Integer, JsonObject> byType = new LinkedHashMap<>();
            for (JsonObject c : ProfileApi.where("coupons", "userId", me)) {
                int typeId = c.get("typeId").getAsInt();
                JsonObject ct = byType.get(typeId);
                if (ct == null) {
                    ct = new JsonObject();
                    ct.addProperty("id", typeId);
                    ct.add("type", Backend.store().byId("couponTypes", typeId));
                    ct.addProperty("total", 0);
                    ct.addProperty("used", 0);
                    byType.put(typeId, ct);
                }
                ct.addProperty("total", ct.get("total").getAsInt() + 1);
                if (status(c) == 2) {
                    ct.addProperty("used", ct.get("used").getAsInt() + 1);
                }
            }
            return Backend.list("couponTypes", new ArrayList<>(byType.values()), q);
        });

        // the user's coupons of one type
        Backend.route("GET", "/user/(\\d+)/coupon", q -> {
            int me = own(q);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : ProfileApi.where("coupons", "userId", me)) {
                if (q.param("typeId") == null || c.get("typeId").getAsInt() == q.intParam("typeId", 0)) {
                    JsonObject o = new JsonObject();
                    o.add("id", c.get("id"));
                    o.add("number", c.get("number"));
                    o.addProperty("status", status(c));
                    o.add("useTime", c.get("useTime"));
                    out.add(o);
                }
            }
            return Backend.list("coupons", out, q);
        });
    }

    /** The coupon's status; an unused one (1) whose type has ended is expired (3). */
    private static int status(JsonObject c) {
        int status = c.get("status").getAsInt();
        JsonObject type = Backend.store().byId("couponTypes", c.get("typeId").getAsInt());
        if (status == 1 && type != null && type.get("endTime").getAsLong() < System.currentTimeMillis()) {
            return 3;
        }
        return status;
    }

    /** The caller's id, who must be the user of the path. */
    private static int own(Req q) {
        int me = q.requireUser().get("id").getAsInt();
        if (me != q.intGroup(1)) {
            throw new ApiError(403, "只能查看自己的消息");
        }
        return me;
    }

    private static List<JsonObject> mine(Req q) {
        return ProfileApi.newestFirst(ProfileApi.where("messages", "userId", own(q)));
    }
}
