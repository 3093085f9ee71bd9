package com.dradenix.stubs;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the sign-in service behind the account requests of the app (a plain stand-in, not
 * the real service): it keeps its devices, users, sessions, the sms codes it "sends" and the
 * retrieval mails it "sends" in memory. A run reads a code with smsCode(mobile), as a user reads
 * the text message. Error codes follow the ones the app knows (RetrieveForEmailFragment):
 * 1 bad parameters, 2 no such user, 3 nick taken, 4 wrong sms code; besides those, 10 wrong
 * password, 11 not signed in, 12 name already taken.
 */
public final class AccountServer {

    static final class User {
        int snsId;
        String registerName;
        String mobile = "";
        String email = "";
        String password;
        String nick;
        String face = "";
        String background = "";
        long createTime = System.currentTimeMillis();
    }

    private static final List<User> USERS = new ArrayList<>();
    private static final Map<String, Integer> SESSIONS = new HashMap<>();
    private static final Map<String, String> DEVICES = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final List<String> MAILS = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private AccountServer() {
    }

    /** The sms code last sent to the number, or null. */
    public static synchronized String smsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    /** The addresses that a password retrieval mail was sent to. */
    public static synchronized List<String> mails() {
        return new ArrayList<>(MAILS);
    }

    /** Register device: "0", a line break and the device's code (a new one for a new IMEI). */
    static synchronized String registerDevice(String imei) {
        return "0\n" + DEVICES.computeIfAbsent(String.valueOf(imei), k -> String.valueOf(20001 + DEVICES.size()));
    }

    /**
     * Sms code: with the flags "1" it only tells whether the number is registered or bound; with
     * "0" it sends a new six-digit code to the number.
     */
    static synchronized JsonObject smsCode(JsonObject params) {
        String mobile = text(params, "mobile");
        if (mobile.isEmpty()) {
            return rc(1, "参数错误");
        }
        JsonObject answer = rc(0, "");
        if ("1".equals(text(params, "is_registered"))) {
            User user = byName(mobile);
            answer.addProperty("is_registered", user != null && mobile.equals(user.registerName) ? 1 : 0);
            answer.addProperty("is_binded", user != null && !mobile.equals(user.registerName) ? 1 : 0);
        } else {
            SMS_CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        }
        return answer;
    }

    /** Register by email (position 1) or by phone (position 2, with the number's sms code). */
    static synchronized JsonObject register(JsonObject params) {
        String name = text(params, "register_name");
        String password = text(params, "register_pwd");
        String nick = text(params, "register_nick");
        boolean phone = "2".equals(text(params, "position"));
        if (name.isEmpty() || password.isEmpty() || nick.trim().isEmpty()) {
            return rc(1, "参数错误");
        }
        if (phone && !useSmsCode(name, text(params, "sms_code"))) {
            return rc(4, "短信码错误");
        }
        if (byName(name) != null) {
            return rc(12, phone ? "该手机号已注册" : "该邮箱已注册");
        }
        if (byNick(nick) != null) {
            return rc(3, "昵称重复");
        }
        User user = new User();
        user.snsId = 100001 + USERS.size();
        user.registerName = name;
        user.password = password;
        user.nick = nick;
        if (phone) {
            user.mobile = name;
        } else {
            user.email = name;
        }
        USERS.add(user);
        JsonObject answer = rc(0, "");
        answer.addProperty("sns_id", String.valueOf(user.snsId));
        return answer;
    }

    /** Login by mobile or email: a new session for the user. */
    static synchronized JsonObject login(JsonObject params) {
        User user = byName(text(params, "login_name"));
        if (user == null) {
            return rc(2, "用户名不存在");
        }
        if (!user.password.equals(text(params, "login_pwd"))) {
            return rc(10, "密码错误！");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, user.snsId);
        JsonObject answer = rc(0, "");
        answer.addProperty("sns_id", String.valueOf(user.snsId));
        answer.addProperty("session_id", session);
        return answer;
    }

    /** User info of the session's user, its fields beside "rc". */
    static synchronized JsonObject userInfo(JsonObject common) {
        User user = signedIn(common);
        if (user == null) {
            return rc(11, "请重新登录");
        }
        JsonObject answer = rc(0, "");
        answer.addProperty("sns_id", String.valueOf(user.snsId));
        answer.addProperty("user_id", String.valueOf(user.snsId));
        answer.addProperty("nick", user.nick);
        answer.addProperty("face", user.face);
        answer.addProperty("background_url", user.background);
        answer.addProperty("mobile", user.mobile);
        answer.addProperty("email", user.email);
        answer.addProperty("create_time", user.createTime);
        return answer;
    }

    /**
     * Set info of the session's user: password (the old one must match), nick, face, background,
     * mobile (with its sms code) and email; a mobile or email of another user is refused.
     */
    static synchronized JsonObject setInfo(JsonObject common, JsonObject params) {
        User user = signedIn(common);
        if (user == null) {
            return rc(11, "请重新登录");
        }
        if (params.has("old_pwd") && !user.password.equals(text(params, "old_pwd"))) {
            return rc(10, "密码错误！");
        }
        String nick = text(params, "nick");
        User other = byNick(nick);
        if (other != null && other != user) {
            return rc(3, "昵称重复");
        }
        String mobile = text(params, "mobile");
        other = byName(mobile);
        if (params.has("mobile") && other != null && other != user) {
            return rc(12, "该手机号已注册或绑定");
        }
        if (params.has("mobile") && !useSmsCode(mobile, text(params, "sms_code"))) {
            return rc(4, "短信码错误");
        }
        String email = text(params, "email");
        other = byName(email);
        if (params.has("email") && other != null && other != user) {
            return rc(12, "该邮箱已注册或绑定");
        }
        if (params.has("new_pwd")) {
            user.password = text(params, "new_pwd");
        }
        if (params.has("nick")) {
            user.nick = nick;
        }
        if (params.has("face")) {
            user.face = text(params, "face");
        }
        if (params.has("background_url")) {
            user.background = text(params, "background_url");
        }
        if (params.has("mobile")) {
            user.mobile = mobile;
        }
        if (params.has("email")) {
            user.email = email;
        }
        return rc(0, "");
    }

    /** Reset password by phone: the number's sms code and a user that has the number. */
    static synchronized JsonObject resetPassword(JsonObject params) {
        String mobile = text(params, "mobile");
        User user = byName(mobile);
        if (user == null) {
            return rc(2, "用户名不存在");
        }
        if (!useSmsCode(mobile, text(params, "sms_code"))) {
            return rc(4, "短信码错误");
        }
        user.password = text(params, "password");
        return rc(0, "");
    }

    /** Retrieve by email: "0" after a mail to a user's address, "2" for an unknown address. */
    static synchronized String retrieveByEmail(String account) {
        if (account == null || account.isEmpty() || byName(account) == null) {
            return "2";
        }
        MAILS.add(account);
        return "0";
    }

    /**
     * Upload of a face or a background by a device of a signed-in user: the md5 of the picture,
     * under which the caller keeps it for the cdn; null without a session.
     */
    static synchronized String upload(String sessionId, byte[] picture) {
        if (sessionId == null || !SESSIONS.containsKey(sessionId)) {
            return null;
        }
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(picture)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean useSmsCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(SMS_CODES.get(mobile))) {
            return false;
        }
        SMS_CODES.remove(mobile);
        return true;
    }

    private static User signedIn(JsonObject common) {
        Integer snsId = SESSIONS.get(text(common, "sid"));
        return snsId == null || !String.valueOf(snsId).equals(text(common, "snsid")) ? null : bySnsId(snsId);
    }

    private static User bySnsId(int snsId) {
        for (User user : USERS) {
            if (user.snsId == snsId) {
                return user;
            }
        }
        return null;
    }

    private static User byName(String name) {
        for (User user : USERS) {
            if (!name.isEmpty() && (name.equals(user.mobile) || name.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    private static User byNick(String nick) {
        for (User user : USERS) {
            if (user.nick.equals(nick)) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject rc(int code, String message) {
        JsonObject rc = new JsonObject();
        rc.addProperty("c", code);
        rc.addProperty("p", message);
        JsonObject answer = new JsonObject();
        answer.add("rc", rc);
        return answer;
    }
}
