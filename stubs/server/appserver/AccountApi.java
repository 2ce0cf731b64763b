// Stand-in of the app's server (stubs/server): sign-in. SMS codes (asked by the SMS SDK's
// stand-in, printed to the log as a phone would show them), registration, login by phone and
// password, logout, reset password, and the login session.
package appserver;

import appserver.AppServer.ApiError;
import appserver.AppServer.Call;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A login makes a session, kept in the kind "session" and sent as the cookie lumbar_session. The
 * app names one server under many host names and keeps a cookie per name, so a request that
 * carries no session cookie is taken as coming from the one device here: it has the session of
 * that device's last login, until that ends in a logout.
 */
final class AccountApi {

    static final String COOKIE = "lumbar_session";
    private static final String DEVICE = "#device_session";
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register() {
        // the SMS service (stubs/cn/smssdk): a 6-digit code for the phone, shown in the log
        AppServer.on("send_code", call -> {
            String phone = call.need("phone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            Store.add("sms_code", Store.map("phone", phone, "code", code, "verified", false));
            System.out.println("appserver: SMS to +" + call.get("zone", "86") + " " + phone + ": 验证码 " + code);
            return Store.map("status", 200);
        });
        AppServer.onPost("verify_phone_verify_code", call -> {
            Map<String, Object> sms = code(call.need("phone"), call.need("code"));
            sms.put("verified", true);
            return AppServer.ok("OK");
        });
        AppServer.on("registration", call -> {
            String phone = call.need("phone");
            Map<String, Object> sms = latestCode(phone);
            if (sms == null || !Boolean.TRUE.equals(sms.get("verified"))) {
                throw new ApiError("E_INVALID_PARAM", "请先验证手机号");
            }
            if (!Store.where("user", "phone", phone).isEmpty()) {
                throw new ApiError("E_FAIL", "该手机号已注册");
            }
            return loggedIn(call, newUser(call, phone));
        });
        AppServer.on("login", call -> {
            List<Map<String, Object>> users = Store.where("user", "phone", call.need("phone"));
            if (users.isEmpty()) {
                throw new ApiError("E_USER_NOT_EXIST", "用户不存在");
            }
            Map<String, Object> user = users.get(0);
            if (!call.need("password").equals(user.get("password"))) {
                throw new ApiError("E_PASSWORD_FAIL", "密码错误");
            }
            user.put("push_id", call.get("push_id", ""));
            return loggedIn(call, user);
        });
        AppServer.onPost("logout", call -> {
            call.user();
            Map<String, Object> session = session(call);
            Store.remove("session", session.get("id"));
            Store.root().remove(DEVICE);
            return AppServer.ok("OK");
        });
        AppServer.onPost("reset_password", call -> {
            String phone = call.need("phone");
            code(phone, call.need("code"));
            List<Map<String, Object>> users = Store.where("user", "phone", phone);
            if (users.isEmpty()) {
                throw new ApiError("E_USER_NOT_EXIST", "用户不存在");
            }
            users.get(0).put("password", call.need("newpassword"));
            return AppServer.ok("OK");
        });
    }

    /** A new patient account of the phone, from the registration params (password, nickname, sex, birth). */
    static Map<String, Object> newUser(Call call, String phone) throws ApiError {
        String id = Store.newId();
        Map<String, Object> meta = Store.map("id", id, "nickname", call.get("nickname", "腰友" + phone.substring(phone.length() - 4)),
                "image_thumb", "", "sex", call.get("sex", ""), "title", "病友", "age", "", "signatrue", "",
                "register_time", Store.now());
        Map<String, Object> user = Store.map("id", id, "phone", phone, "area_code", call.get("area_code", "86"),
                "password", call.need("password"), "birth", call.get("birth", ""), "invite", call.get("invite", ""),
                "bind_phone", phone, "title", "病友", "member", "", "member_end_time", "", "wallet", "0",
                "healthy_point", "0", "collect_num", "0", "follow_num", "0", "first_time", true,
                "is_professor", false, "is_in_free_trial", false, "free_trial_end_time", "1577836800000",
                "free_trial_day_limit", 1800, "user_meta", meta);
        return Store.add("user", user);
    }

    /** Logs the user in: the answer of a login (RootResultBean of user_info), with the session cookie. */
    static Map<String, Object> loggedIn(Call call, Map<String, Object> user) {
        return AppServer.ok(Store.map("user_info", login(call, user)));
    }

    /** The user as user_info: the record without what only the server keeps, with its counts. */
    static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        info.remove("push_id");
        info.put("follow_num", String.valueOf(Store.where("follow", "user_id", user.get("id")).size()));
        info.put("collect_num", String.valueOf(Store.where("collect", "user_id", user.get("id")).size()));
        return info;
    }

    /** The logged-in user of a request (its session cookie, else the device's session), or null. */
    static Map<String, Object> sessionUser(Call call) {
        Map<String, Object> session = session(call);
        return session == null ? null : Store.find("user", session.get("user_id"));
    }

    /** The SMS code record that the phone was sent with this code; another code answers E_INVALID_PARAM. */
    static Map<String, Object> code(String phone, String code) throws ApiError {
        Map<String, Object> sms = latestCode(phone);
        if (sms == null || !code.trim().equals(sms.get("code"))) {
            throw new ApiError("E_INVALID_PARAM", "验证码错误");
        }
        return sms;
    }

    private static Map<String, Object> latestCode(String phone) {
        List<Map<String, Object>> codes = Store.where("sms_code", "phone", phone);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** A new session for the user, in place of the user's earlier ones, and the user_info. */
    private static Map<String, Object> login(Call call, Map<String, Object> user) {
        Store.list("session").removeIf(s -> Store.text(s.get("user_id")).equals(Store.text(user.get("id"))));
        Map<String, Object> session = Store.add("session", Store.map("id", "s" + Store.newId() + RANDOM.nextInt(1 << 30),
                "user_id", user.get("id")));
        Store.root().put(DEVICE, session.get("id"));
        call.setCookie(COOKIE + "=" + session.get("id") + "; Path=/; Max-Age=2592000");
        return userInfo(user);
    }

    private static Map<String, Object> session(Call call) {
        if (call.cookie != null) {
            for (String pair : call.cookie.split(";\\s*")) {
                if (pair.startsWith(COOKIE + "=")) {
                    Map<String, Object> session = Store.find("session", pair.substring(COOKIE.length() + 1));
                    if (session != null) {
                        return session;
                    }
                }
            }
        }
        return Store.find("session", Store.root().get(DEVICE));
    }
}
