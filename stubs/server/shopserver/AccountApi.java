// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

import static shopserver.ShopServer.ok;

/** Account: login, SMS codes, register, logout, password reset and change, profile update. */
class AccountApi {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final long SMS_VALID_MS = 10 * 60 * 1000;

    static void register(ShopServer server) {
        Store s = server.store;
        server.route("/api/member/login", req -> login(s, req));
        server.route("/api/member/getSms", req -> getSms(s, req));
        server.route("/api/member/verifySms", req -> verifySms(s, req));
        server.route("/api/member/register", req -> registerUser(s, req));
        server.route("/api/member/logout", req -> logout(s, req));
        server.route("/api/member/reset_pwd", req -> resetPassword(s, req));
        server.route("/api/member/update_password", req -> updatePassword(s, req));
        server.route("/api/member/update_info", req -> updateInfo(s, req));
    }

    /** The flat user object the app keeps after login (no nested values). */
    static JSONObject view(JSONObject user, String token) {
        JSONObject v = new JSONObject(true);
        v.put("id", user.getString("id"));
        v.put("userId", user.getString("id"));
        for (String key : new String[]{"username", "name", "phone", "email", "gender", "address", "identity", "payAccount", "rank", "avatar"}) {
            v.put(key, user.getString(key) == null ? "" : user.getString(key));
        }
        v.put("mobile", v.getString("phone"));
        v.put("point", String.valueOf(user.getIntValue("point")));
        v.put("token", token);
        return v;
    }

    private static String session(Store s, JSONObject user) {
        String token = Store.randomHex(16);
        s.sessions.put(token, user.getString("id"));
        return token;
    }

    private static String password(ShopServer.Req req, String key) {
        String decoded = Store.unbase64(req.need(key, "密码不能为空"));
        if (decoded == null || decoded.isEmpty()) {
            throw new ShopServer.Fail("密码格式错误");
        }
        return decoded;
    }

    static Object login(Store s, ShopServer.Req req) {
        String username = req.need("username", "用户名不能为空");
        String password = password(req, "password");
        JSONObject user = s.userByName(username);
        if (user == null || !password.equals(user.getString("password"))) {
            throw new ShopServer.Fail("用户名或密码错误");
        }
        return ok(view(user, session(s, user)));
    }

    static Object getSms(Store s, ShopServer.Req req) {
        String phone = req.need("phone", "手机号不能为空");
        if (!PHONE.matcher(phone).matches()) {
            throw new ShopServer.Fail("手机号格式不正确");
        }
        JSONObject sent = new JSONObject();
        sent.put("code", Store.randomDigits(6));
        sent.put("time", System.currentTimeMillis());
        sent.put("verified", false);
        s.sms.put(phone, sent);
        // The code is only written to the log; a real shop sends it to the phone by SMS.
        ShopServer.log("SMS to " + phone + ": code " + sent.getString("code"));
        return ok(null);
    }

    static Object verifySms(Store s, ShopServer.Req req) {
        String phone = req.need("phone", "手机号不能为空");
        String code = req.need("code", "验证码不能为空");
        JSONObject sent = s.sms.get(phone);
        if (sent == null || System.currentTimeMillis() - sent.getLongValue("time") > SMS_VALID_MS) {
            throw new ShopServer.Fail("验证码已失效，请重新获取");
        }
        if (!code.equals(sent.getString("code"))) {
            throw new ShopServer.Fail("验证码错误");
        }
        sent.put("verified", true);
        return ok(null);
    }

    static Object registerUser(Store s, ShopServer.Req req) {
        String username = req.need("username", "用户名不能为空");
        String phone = req.need("phone", "手机号不能为空");
        String password = password(req, "password");
        if (password.length() < 6) {
            throw new ShopServer.Fail("密码至少6位");
        }
        JSONObject sent = s.sms.get(phone);
        if (sent == null || !sent.getBooleanValue("verified")
                || System.currentTimeMillis() - sent.getLongValue("time") > SMS_VALID_MS) {
            throw new ShopServer.Fail("请先验证手机号");
        }
        if (s.userByName(username) != null || s.userByName(phone) != null) {
            throw new ShopServer.Fail("该用户已注册");
        }
        s.sms.remove(phone);
        JSONObject user = new JSONObject(true);
        user.put("id", s.newId());
        user.put("username", username);
        user.put("phone", phone);
        user.put("password", password);
        for (String key : new String[]{"name", "email", "gender", "address", "identity", "payAccount"}) {
            user.put(key, req.get(key));
        }
        user.put("rank", "普通会员");
        user.put("avatar", "/images/avatar/" + user.getString("id") + ".png");
        s.users.add(user);
        String id = user.getString("id");
        s.message(id, "0", "欢迎注册", "欢迎您成为本商城会员！");
        int bonus = s.data.getIntValue("registerPoints");
        if (bonus > 0) {
            s.point(id, "obtain", bonus, "注册赠送");
        }
        return ok(view(user, session(s, user)));
    }

    static Object logout(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String token = req.get("token");
        if (s.sessions.remove(token) == null) {
            s.sessions.remove(Store.unbase64(token));
        }
        return ok(null);
    }

    /** Reset by e-mail: the shop mails a new password (logged here). */
    static Object resetPassword(Store s, ShopServer.Req req) {
        String email = req.need("email", "邮箱不能为空");
        JSONObject user = Store.find(s.users, u -> email.equalsIgnoreCase(u.getString("email")));
        if (user == null) {
            throw new ShopServer.Fail("该邮箱未注册");
        }
        String fresh = Store.randomDigits(8);
        user.put("password", fresh);
        s.sessions.values().removeIf(id -> id.equals(user.getString("id")));
        ShopServer.log("mail to " + email + ": new password " + fresh);
        return ok(null);
    }

    static Object updatePassword(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String old = password(req, "oldPassword");
        String fresh = password(req, "newPassword");
        if (!old.equals(user.getString("password"))) {
            throw new ShopServer.Fail("原密码错误");
        }
        if (fresh.length() < 6) {
            throw new ShopServer.Fail("密码至少6位");
        }
        user.put("password", fresh);
        return ok(null);
    }

    static Object updateInfo(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        for (String key : new String[]{"email", "name", "address", "gender"}) {
            if (req.params.containsKey(key)) {
                user.put(key, req.get(key));
            }
        }
        if (!req.get("mobile").isEmpty()) {
            user.put("phone", req.get("mobile"));
        }
        return ok(view(user, req.get("token")));
    }
}
