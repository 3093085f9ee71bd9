package com.dradenix.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account part of the content stand-in (ContentServer): a plain stand-in for the sign-in
 * service that keeps its users (in the core's users and sessions). It answers register device
 * (signup.example /weather/RegisterUser: "0", a line break and the device's code), the sms code
 * (it records the six-digit code that it "sends"; a run reads it with smsCode), register by phone
 * (with the number's code) or email, login (a new session and the sns id), user info and set info
 * of the session's user, reset password by phone, retrieve by email (a bare number: 0 after it
 * "mails" a known address, 2 for an unknown one) and the uploads of face and background (the
 * picture's md5, under which the cdn serves it; empty without a session).
 * Error codes are the ones the app knows (RetrieveForEmailFragment): 1 bad parameters, 2 no such
 * user, 3 nick taken, 4 wrong sms code; besides those 10 wrong password, 11 not signed in,
 * 12 mobile or email taken.
 */
public final class AccountEndpoints {

    static final String SNS = "/sns/json";

    private final ContentServer server;
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The addresses that a password retrieval mail went to. */
    public final List<String> mails = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    AccountEndpoints(ContentServer server) {
        this.server = server;
        server.on("/weather/RegisterUser", r -> "0\n" + devices.computeIfAbsent(String.valueOf(r.param("IMEI")),
                imei -> String.valueOf(server.newId())));
        server.on(SNS + "/account/mobile/get_smscode", this::smsCode);
        server.on(SNS + "/account/register", this::register);
        server.on(SNS + "/account/login", this::login);
        server.on(SNS + "/profile/get_info", this::userInfo);
        server.on(SNS + "/profile/set_info", this::setInfo);
        server.on(SNS + "/account/mobile/reset_password", this::resetPassword);
        server.on("/sns/RetrievePassword", this::retrieveByEmail);
        server.on("/sns/UploadUserFace", r -> upload(r, "/images/sns_user_face/"));
        server.on("/sns/UploadbackgroundPicture", r -> upload(r, "/images/background/"));
    }

    /** The sms code last sent to the number, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** With the flags "1" it tells whether the number is registered or bound; else sends a code. */
    private synchronized JsonObject smsCode(ContentServer.Request r) {
        String mobile = text(r, "mobile");
        if (mobile.isEmpty()) {
            return ContentServer.fail(1, "参数错误");
        }
        JsonObject answer = ContentServer.ok();
        if ("1".equals(r.param("is_registered"))) {
            JsonObject user = byName(mobile);
            boolean registered = user != null && mobile.equals(user.get("register_name").getAsString());
            answer.addProperty("is_registered", registered ? 1 : 0);
            answer.addProperty("is_binded", user != null && !registered ? 1 : 0);
        } else {
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        }
        return answer;
    }

    /** Register by email (position 1) or by phone (position 2, with the number's sms code). */
    private synchronized JsonObject register(ContentServer.Request r) {
        String name = text(r, "register_name");
        String nick = text(r, "register_nick");
        boolean phone = "2".equals(r.param("position"));
        if (name.isEmpty() || text(r, "register_pwd").isEmpty() || nick.trim().isEmpty()) {
            return ContentServer.fail(1, "参数错误");
        }
        if (phone && !useSmsCode(name, text(r, "sms_code"))) {
            return ContentServer.fail(4, "短信码错误");
        }
        if (byName(name) != null) {
            return ContentServer.fail(12, phone ? "该手机号已注册" : "该邮箱已注册");
        }
        if (byNick(nick) != null) {
            return ContentServer.fail(3, "昵称重复");
        }
        JsonObject user = new JsonObject();
        user.addProperty("register_name", name);
        user.addProperty("password", text(r, "register_pwd"));
        user.addProperty("nick", nick);
        user.addProperty("face", "");
        user.addProperty("background_url", "");
        user.addProperty("mobile", phone ? name : "");
        user.addProperty("email", phone ? "" : name);
        user.addProperty("create_time", System.currentTimeMillis());
        JsonObject answer = ContentServer.ok();
        answer.addProperty("sns_id", String.valueOf(server.addUser(user)));
        return answer;
    }

    /** Login by mobile or email: a new session of the user. */
    private synchronized JsonObject login(ContentServer.Request r) {
        JsonObject user = byName(text(r, "login_name"));
        if (user == null) {
            return ContentServer.fail(2, "用户名不存在");
        }
        if (!text(user, "password").equals(text(r, "login_pwd"))) {
            return ContentServer.fail(10, "密码错误！");
        }
        JsonObject answer = ContentServer.ok();
        answer.addProperty("sns_id", user.get("sns_id").getAsString());
        answer.addProperty("session_id", server.newSession(user.get("sns_id").getAsInt()));
        return answer;
    }

    /** The session's user: its fields beside "rc", the password and register name left out. */
    private JsonObject userInfo(ContentServer.Request r) {
        JsonObject user = server.users.get(r.snsId());
        if (user == null) {
            return ContentServer.fail(11, "请重新登录");
        }
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.remove("register_name");
        answer.add("rc", ContentServer.ok().get("rc"));
        return answer;
    }

    /**
     * Sets what the request carries: a new password (the old one must match), nick, face,
     * background, mobile (with its sms code) or email; another user's nick, mobile or email is
     * refused.
     */
    private synchronized JsonObject setInfo(ContentServer.Request r) {
        JsonObject user = server.users.get(r.snsId());
        if (user == null) {
            return ContentServer.fail(11, "请重新登录");
        }
        if (r.param("old_pwd") != null && !text(user, "password").equals(r.param("old_pwd"))) {
            return ContentServer.fail(10, "密码错误！");
        }
        if (r.param("nick") != null && takenBy(byNick(r.param("nick")), user)) {
            return ContentServer.fail(3, "昵称重复");
        }
        if (r.param("mobile") != null && takenBy(byName(r.param("mobile")), user)) {
            return ContentServer.fail(12, "该手机号已注册或绑定");
        }
        if (r.param("mobile") != null && !useSmsCode(r.param("mobile"), text(r, "sms_code"))) {
            return ContentServer.fail(4, "短信码错误");
        }
        if (r.param("email") != null && takenBy(byName(r.param("email")), user)) {
            return ContentServer.fail(12, "该邮箱已注册或绑定");
        }
        String[][] fields = {{"new_pwd", "password"}, {"nick", "nick"}, {"face", "face"},
                {"background_url", "background_url"}, {"mobile", "mobile"}, {"email", "email"}};
        for (String[] field : fields) {
            if (r.param(field[0]) != null) {
                user.addProperty(field[1], r.param(field[0]));
            }
        }
        return ContentServer.ok();
    }

    /** Reset password by phone: the number's sms code, for the user that has the number. */
    private synchronized JsonObject resetPassword(ContentServer.Request r) {
        JsonObject user = byName(text(r, "mobile"));
        if (user == null) {
            return ContentServer.fail(2, "用户名不存在");
        }
        if (!useSmsCode(text(r, "mobile"), text(r, "sms_code"))) {
            return ContentServer.fail(4, "短信码错误");
        }
        user.addProperty("password", text(r, "password"));
        return ContentServer.ok();
    }

    private String retrieveByEmail(ContentServer.Request r) {
        String account = text(r, "account");
        if (byName(account) == null) {
            return "2";
        }
        mails.add(account);
        return "0";
    }

    /** Keeps the picture ("Image") of a signed-in user on the cdn under its md5 and answers that. */
    private String upload(ContentServer.Request r, String folder) {
        byte[] picture = r.files.get("Image");
        if (r.snsId() == 0 || picture == null) {
            return "";
        }
        String md5 = PackEndpoints.md5(picture);
        server.cdn.put(folder + md5, picture);
        return md5;
    }

    private boolean useSmsCode(String mobile, String code) {
        return !code.isEmpty() && smsCodes.remove(mobile, code);
    }

    private static boolean takenBy(JsonObject owner, JsonObject user) {
        return owner != null && owner != user;
    }

    private JsonObject byName(String name) {
        for (JsonObject user : server.users.values()) {
            if (!name.isEmpty() && (name.equals(text(user, "mobile")) || name.equals(text(user, "email")))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject byNick(String nick) {
        for (JsonObject user : server.users.values()) {
            if (nick.equals(text(user, "nick"))) {
                return user;
            }
        }
        return null;
    }

    private static String text(ContentServer.Request r, String name) {
        return r.param(name) == null ? "" : r.param(name);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
