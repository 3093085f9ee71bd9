package com.dradenix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings part of the content stand-in (ContentServer): the feedback of the signed-in user
 * and the companion weather app's package that the download dialog fetches. It keeps each user's
 * feedback in memory, oldest first, with the position it was sent from, and answers
 * /sns/json/feedback/new_feedback (code 1 without a signed-in user, as the app reads it; 2 for an
 * empty message) and /sns/json/feedback/get: the newest page (page_past 0) or the page before
 * page_cursor (page_past 1; the number of the oldest message shown), page_length messages at most,
 * oldest first. The package is stubs/app-release.apk (a stand-in file, not an installable app),
 * served at downloads.example/android/app-release.apk.
 */
public final class SettingsEndpoints {

    static final String FEEDBACK = "/sns/json/feedback";

    /** One feedback message as the server keeps it. */
    public static final class Feedback {
        public String content;
        public long createTime;
        public String longitude;
        public String latitude;
        public String cityId;
    }

    /** Each user's feedback (by sns id), oldest first. */
    public final Map<Integer, List<Feedback>> feedback = new ConcurrentHashMap<>();

    SettingsEndpoints(ContentServer server) throws IOException {
        server.on(FEEDBACK + "/new_feedback", this::send);
        server.on(FEEDBACK + "/get", this::list);
        server.cdn.put("/android/app-release.apk", Files.readAllBytes(Paths.get("stubs/app-release.apk")));
    }

    private JsonObject send(ContentServer.Request r) {
        if (r.snsId() == 0) {
            return ContentServer.fail(1, "没有 userId 参数");
        }
        if (String.valueOf(r.param("content")).trim().isEmpty()) {
            return ContentServer.fail(2, "反馈内容不能为空");
        }
        Feedback message = new Feedback();
        message.content = r.param("content");
        message.createTime = System.currentTimeMillis();
        message.longitude = r.param("longitude");
        message.latitude = r.param("latitude");
        message.cityId = r.param("city_id");
        feedback.computeIfAbsent(r.snsId(), k -> new CopyOnWriteArrayList<>()).add(message);
        return ContentServer.ok();
    }

    private JsonObject list(ContentServer.Request r) {
        if (r.snsId() == 0) {
            return ContentServer.fail(1, "没有 userId 参数");
        }
        List<Feedback> all = feedback.getOrDefault(r.snsId(), new CopyOnWriteArrayList<>());
        int end = "1".equals(r.param("page_past")) ? Integer.parseInt(r.param("page_cursor")) : all.size();
        int start = Math.max(0, end - Integer.parseInt(r.param("page_length")));
        JsonArray list = new JsonArray();
        for (Feedback message : all.subList(start, end)) {
            JsonObject item = new JsonObject();
            item.addProperty("content", message.content);
            item.addProperty("create_time", message.createTime);
            item.addProperty("from_sns_id", r.snsId());
            item.addProperty("reply_type", 0);
            list.add(item);
        }
        JsonObject answer = ContentServer.ok();
        if (start < end) {
            answer.addProperty("page_cursor", String.valueOf(start));
        }
        answer.add("list", list);
        return answer;
    }
}
