package com.alvefen.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

/**
 * The cloud stand-in's accounts: sign in, SMS codes, sign up, password reset, token refresh, the Unicom sign-in
 * (GET /api/unicom/callback: the code the Unicom page hands on gives its user a new token; table unicom_codes in
 * seed/users.json, code to user_id; an unknown code answers success false), and the door alerts' settings
 * (user_secure: the phone an alert goes to by SMS, checked by its code, and the alert level mask, kept on the
 * user's row).
 */
class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "/api/sign_in", false, call -> {
            JsonObject body = call.body();
            String phone = text(body, "phone");
            String password = text(body, "password");
            String authorization = call.request.getHeader("Authorization");
            if (phone == null && authorization != null && authorization.startsWith("Basic ")) {
                String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)),
                        StandardCharsets.UTF_8).split(":", 2);
                phone = pair[0];
                password = pair.length > 1 ? pair[1] : "";
            }
            JsonObject user = cloud.find("users", "phone", phone);
            if (user == null || !user.get("password").getAsString().equals(password)) {
                return CloudStandIn.json(401, CloudStandIn.error("手机号或密码错误"));
            }
            user.addProperty("access_token", UUID.randomUUID().toString());
            user.addProperty("refresh_token", UUID.randomUUID().toString());
            return signInResult(user);
        });
        cloud.route("GET", "/api/unicom/callback", false, call -> {
            JsonObject code = cloud.find("unicom_codes", "code", call.query("code"));
            JsonObject reply = new JsonObject();
            reply.addProperty("success", code != null);
            if (code != null) {
                JsonObject user = cloud.find("users", "id", code.get("user_id").getAsString());
                user.addProperty("access_token", UUID.randomUUID().toString());
                reply.add("token", user.get("access_token"));
            }
            return reply;
        });
        cloud.route("POST", "/api/sign_up/get_sms_code(\\.json)?", false, call ->
                sendCode(cloud, text(call.body(), "phone")));
        cloud.route("GET", "/api/user/change_pwd_code(\\.json)?", false, call -> {
            if (cloud.find("users", "phone", call.query("phone")) == null) {
                return CloudStandIn.error("该手机号未注册");
            }
            return sendCode(cloud, call.query("phone"));
        });
        cloud.route("POST", "/users.json", false, call -> {
            JsonObject user = call.body().getAsJsonObject("user");
            String phone = text(user, "phone");
            if (cloud.find("users", "phone", phone) != null) {
                return CloudStandIn.error("该手机号已注册");
            }
            if (!codeMatches(cloud, phone, text(user, "auth_code"))) {
                return CloudStandIn.error("验证码错误");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", cloud.nextId("users"));
            row.addProperty("phone", phone);
            row.addProperty("name", phone);
            row.addProperty("password", text(user, "password"));
            cloud.table("users").add(row);
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/user/change_pwd(\\.json)?", false, call -> {
            JsonObject body = call.body();
            JsonObject user = cloud.find("users", "phone", text(body, "phone"));
            if (user == null || !codeMatches(cloud, text(body, "phone"), text(body, "verify_code"))) {
                return CloudStandIn.error("验证码错误");
            }
            user.addProperty("password", text(body, "new_password"));
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/set_auth_code", false, call -> sendCode(cloud, text(call.body(), "phone")));
        cloud.route("GET", "/api/user_secure\\.json", true, call -> {
            JsonObject secure = new JsonObject();
            secure.add("secure_phone", call.user.get("secure_phone"));
            secure.addProperty("secure_level_mask", call.user.has("secure_level_mask") ? call.user.get("secure_level_mask").getAsInt() : 0);
            return secure;
        });
        cloud.route("POST", "/api/user_secure/update/level\\.json", true, call -> {
            call.user.add("secure_level_mask", call.body().get("secure_level_mask"));
            return CloudStandIn.ok();
        });
        cloud.route("POST", "/api/user_secure/update/phone\\.json", true, call -> {
            JsonObject body = call.body();
            if (!codeMatches(cloud, text(body, "secure_phone"), text(body, "auth_code"))) {
                JsonObject error = CloudStandIn.error("验证码错误");
                error.addProperty("error", "验证码错误");
                return error;
            }
            call.user.add("secure_phone", body.get("secure_phone"));
            return CloudStandIn.ok();
        });
        cloud.route("PUT", "/api/tokens/refresh.json", false, call -> {
            JsonObject user = cloud.find("users", "refresh_token", text(call.body(), "refresh_token"));
            if (user == null) {
                return CloudStandIn.json(401, CloudStandIn.error("unauthorized"));
            }
            user.addProperty("access_token", UUID.randomUUID().toString());
            JsonObject result = CloudStandIn.ok();
            result.add("access_token", user.get("access_token"));
            result.add("refresh_token", user.get("refresh_token"));
            return result;
        });
    }

    static JsonObject signInResult(JsonObject user) {
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.get("id").getAsString());
        result.addProperty("user_name", text(user, "name"));
        result.addProperty("user_email", text(user, "email"));
        result.addProperty("user_token", user.get("access_token").getAsString());
        result.addProperty("access_token", user.get("access_token").getAsString());
        result.addProperty("refresh_token", user.get("refresh_token").getAsString());
        result.addProperty("home_long", text(user, "home_long"));
        result.addProperty("home_lat", text(user, "home_lat"));
        result.addProperty("home_info", text(user, "home_info"));
        return result;
    }

    /** A new six-digit code for the phone, kept in table sms_codes (the SMS itself is not sent). */
    private static JsonObject sendCode(CloudStandIn cloud, String phone) {
        if (phone == null || !phone.matches("\\d{8,11}")) {
            return CloudStandIn.error("手机号格式错误");
        }
        JsonObject row = cloud.find("sms_codes", "phone", phone);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("code", code); // before the row shows, so a reader never sees it without one
            cloud.table("sms_codes").add(row);
        }
        row.addProperty("code", code);
        return CloudStandIn.ok();
    }

    private static boolean codeMatches(CloudStandIn cloud, String phone, String code) {
        JsonObject row = cloud.find("sms_codes", "phone", phone);
        return row != null && code != null && row.get("code").getAsString().equals(code);
    }

    static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
