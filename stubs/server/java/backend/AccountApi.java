// Replacement backend (stands in for the account part of the app's server and its SMS gateway): SMS codes,
// registration, login with a session cookie, logout, password change and reset.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        // a registration code for a phone not registered yet
        Backend.route("GET", "/sms/register(?:\\.json)?", q -> {
            String phone = phone(q.param("number"));
            if (byPhone(phone) != null) {
                throw new ApiError(400, "该手机号已注册");
            }
            return send(phone);
        });

        // a code to reset the password of a registered phone (also the league section's /sms/forget_pass.json)
        Backend.route("GET", "/sms/(?:find|forget)_pass(?:\\.json)?", q -> {
            String phone = phone(q.param("number"));
            if (byPhone(phone) == null) {
                throw new ApiError(400, "该手机号未注册");
            }
            return send(phone);
        });

        // is the code the one sent to this phone
        Backend.route("GET", "/sms/check(?:\\.json)?", q -> {
            checkCode(q.param("number"), q.param("authCode"));
            return null;
        });

        // a new user from the registration form, logged in
        Backend.route("POST", "/user", q -> {
            String phone = phone(q.param("phone"));
            checkCode(phone, q.param("authCode"));
            if (byPhone(phone) != null) {
                throw new ApiError(400, "该手机号已注册");
            }
            String password = q.param("password");
            if (password == null || password.isEmpty()) {
                throw new ApiError(400, "密码不能为空");
            }
            String nick = q.param("nickName");
            if (nick == null || nick.trim().isEmpty()) {
                throw new ApiError(400, "昵称不能为空");
            }
            int region = q.intParam("regionId", 0);
            if (Backend.store().byId("regions", region) == null) {
                throw new ApiError(400, "请选择城市");
            }
            JsonObject u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            u.addProperty("nickName", nick.trim());
            u.addProperty("gender", q.intParam("gender", 0));
            u.addProperty("birthday", q.param("birthday"));
            u.addProperty("regionId", region);
            u.addProperty("height", ProfileApi.number(q.param("height"), "身高"));
            u.addProperty("weight", ProfileApi.number(q.param("weight"), "体重"));
            u.addProperty("vip", false);
            u.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("users", u);
            Backend.store().smsCodes.remove(phone);
            q.login(u.get("id").getAsInt());
            return ProfileApi.userJson(u, u.get("id").getAsInt());
        });

        // login by phone and password; with authCode it sets a new password (forgotten password)
        Backend.route("POST", "/user/login", q -> {
            String phone = q.param("userName") == null ? "" : q.param("userName").trim();
            String password = q.param("password");
            JsonObject u = byPhone(phone);
            if (q.param("authCode") != null) {
                checkCode(phone, q.param("authCode"));
                if (u == null) {
                    throw new ApiError(400, "该手机号未注册");
                }
                if (password == null || password.isEmpty()) {
                    throw new ApiError(400, "新密码不能为空");
                }
                u.addProperty("password", password);
                Backend.store().smsCodes.remove(phone);
                return null;
            }
            if (u == null) {
                throw new ApiError(400, "用户不存在");
            }
            if (!u.get("password").getAsString().equals(password)) {
                throw new ApiError(400, "密码错误");
            }
            q.login(u.get("id").getAsInt());
            return ProfileApi.userJson(u, u.get("id").getAsInt());
        });

        // logout (declared by the app): ends the session
        for (String method : new String[] {"GET", "POST"}) {
            Backend.route(method, "/user/logout", q -> {
                q.logout();
                return null;
            });
        }

        // the caller changes the password, knowing the old one
        Backend.route("PUT", "/user/(\\d+)/password", q -> {
            JsonObject me = q.requireUser();
            if (me.get("id").getAsInt() != q.intGroup(1)) {
                throw new ApiError(403, "只能修改自己的密码");
            }
            if (!me.get("password").getAsString().equals(q.param("oldPassword"))) {
                throw new ApiError(400, "原密码错误");
            }
            String password = q.param("password");
            if (password == null || password.isEmpty()) {
                throw new ApiError(400, "新密码不能为空");
            }
            me.addProperty("password", password);
            return null;
        });
    }

    static JsonObject byPhone(String phone) {
        for (JsonObject u : Backend.store().table("users")) {
            if (phone.equals(ProfileApi.str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    private static String phone(String number) {
        if (number == null || !number.trim().matches("1\\d{10}")) {
            throw new ApiError(400, "请输入11位手机号码");
        }
        return number.trim();
    }

    /** "Sends" a new code of 4 to 6 digits: it is kept in Store.smsCodes. */
    private static Object send(String phone) {
        int digits = 4 + RANDOM.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(RANDOM.nextInt(10));
        }
        Backend.store().smsCodes.put(phone, code.toString());
        return null;
    }

    private static void checkCode(String phone, String code) {
        String sent = phone == null ? null : Backend.store().smsCodes.get(phone.trim());
        if (sent == null || code == null || !sent.equals(code.trim())) {
            throw new ApiError(400, "验证码错误");
        }
    }
}
