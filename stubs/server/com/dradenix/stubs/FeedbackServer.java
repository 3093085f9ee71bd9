package com.dradenix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback endpoints of the content server (a plain stand-in, not the real
 * service): it keeps each user's messages in memory, oldest first, with the position they were
 * sent from. The user is the signed-in account ("snsid" of the common part), else the registered
 * device ("uid"); with neither the answer is code 1, as the app reads it. Pages hold the newest
 * messages before the cursor (the number of the oldest message already shown), oldest first.
 */
public final class FeedbackServer {

    /** One message as the server keeps it. */
    public static final class Message {
        public String content;
        public long createTime;
        public String snsId;
        public String longitude;
        public String latitude;
        public String cityId;
    }

    private static final Map<String, List<Message>> MESSAGES = new HashMap<>();

    private FeedbackServer() {
    }

    /** The messages that the user (sns id or device code) sent, oldest first. */
    public static synchronized List<Message> messages(String user) {
        return new ArrayList<>(MESSAGES.getOrDefault(user, new ArrayList<>()));
    }

    /** New feedback: content with the position (longitude, latitude, city_id) it was sent from. */
    static synchronized JsonObject send(JsonObject common, JsonObject params) {
        String user = user(common);
        if (user == null) {
            return rc(1, "没有 userId 参数");
        }
        String content = text(params, "content");
        if (content.trim().isEmpty()) {
            return rc(2, "反馈内容不能为空");
        }
        Message message = new Message();
        message.content = content;
        message.createTime = System.currentTimeMillis();
        message.snsId = text(common, "snsid");
        message.longitude = text(params, "longitude");
        message.latitude = text(params, "latitude");
        message.cityId = text(params, "city_id");
        MESSAGES.computeIfAbsent(user, k -> new ArrayList<>()).add(message);
        return rc(0, "");
    }

    /**
     * One page of the user's feedback: page_past 0 is the newest page, 1 the page before
     * page_cursor; page_length messages at most.
     */
    static synchronized JsonObject list(JsonObject common, JsonObject params) {
        String user = user(common);
        if (user == null) {
            return rc(1, "没有 userId 参数");
        }
        List<Message> all = MESSAGES.getOrDefault(user, new ArrayList<>());
        int end = all.size();
        if ("1".equals(text(params, "page_past"))) {
            end = Integer.parseInt(text(params, "page_cursor"));
        }
        int start = Math.max(0, end - Integer.parseInt(text(params, "page_length")));
        JsonArray list = new JsonArray();
        for (Message message : all.subList(start, end)) {
            JsonObject item = new JsonObject();
            item.addProperty("content", message.content);
            item.addProperty("create_time", message.createTime);
            item.addProperty("from_sns_id", message.snsId.isEmpty() ? 0 : Integer.parseInt(message.snsId));
            item.addProperty("reply_type", 0);
            list.add(item);
        }
        JsonObject answer = rc(0, "");
        if (start < end) {
            answer.addProperty("page_cursor", String.valueOf(start));
        }
        answer.add("list", list);
        return answer;
    }

    private static String user(JsonObject common) {
        String snsId = text(common, "snsid");
        String uid = text(common, "uid");
        return !snsId.isEmpty() ? snsId : uid.isEmpty() || uid.equals("0") ? null : uid;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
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
