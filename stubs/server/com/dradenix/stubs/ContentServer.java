package com.dradenix.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content, account and upload server and its cdn (the sign-in part is a
 * plain stand-in that keeps its users), on the shared StubHttpServer. It keeps everything in memory:
 * users and sessions, the cdn's files (pictures, uploads, pack zips) and what the endpoints add.
 * Requests come as the app's network classes send them: JSON POST bodies {common, params}
 * (content.example, geo.example, upload.example), GET query strings (signup.example), url-encoded or
 * multipart forms (uploads). An endpoint answers a path on any of the hosts; a GET of a path that
 * the cdn holds answers its bytes. Each area installs its endpoints from its own file, made
 * below as one field (PackEndpoints: the wallpaper packs). Tests and the start call start() and
 * stop().
 */
public final class ContentServer implements HttpHandler {

    static final String[] HOSTS = {"content.example", "geo.example", "upload.example",
            "upload.wallpaper.example", "signup.example", "ugcup.service.example", "cdn.example",
            "cdn.wallpaper.example", "cdn.paper-host.example", "cdn.vendor.example", "downloads.example"};

    /** Answers one request: a JsonElement (sent as JSON), a String (text) or byte[] (a file). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** One request, its parameters read from whichever form the app sent them in. */
    public final class Request {
        public final String method;
        public final String path;
        /** The JSON body's "common" and "params" (empty objects for other bodies). */
        public final JsonObject common = new JsonObject();
        public final JsonObject params = new JsonObject();
        /** Query string, url-encoded form and multipart text fields. */
        public final Map<String, String> fields = new HashMap<>();
        /** Multipart files by field name. */
        public final Map<String, byte[]> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            readForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("common")) {
                    common.asMap().putAll(json.getAsJsonObject("common").asMap());
                }
                if (json.has("params")) {
                    params.asMap().putAll(json.getAsJsonObject("params").asMap());
                }
            } else if (type.startsWith("multipart/form-data")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                readForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** A parameter from the JSON params or else from the form fields; null when absent. */
        public String param(String name) {
            JsonElement value = params.get(name);
            return value != null && !value.isJsonNull() ? value.getAsString() : fields.get(name);
        }

        /** The signed-in user (sns id) whose session the request carries, 0 when none is valid. */
        public int snsId() {
            JsonElement sid = common.get("sid");
            Integer user = sessions.get(sid != null ? sid.getAsString() : String.valueOf(fields.get("sessionId")));
            return user == null ? 0 : user;
        }

        private void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void readMultipart(byte[] body, String boundary) {
            // parts are separated by CRLF--boundary; each has headers, a blank line and its bytes
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String separator = "--" + boundary.replace("\"", "");
            for (String part : text.split(Pattern.quote(separator))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static ContentServer sInstance;

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** The cdn's files by path, e.g. "/images/simgs/pack_3.jpg". */
    public final Map<String, byte[]> cdn = new ConcurrentHashMap<>();
    /** Users by sns id, each a JSON object of what the account endpoints keep about it. */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    /** Session ids to the sns id of their user. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    /** The areas of the stand-in; each installs its endpoints when it is made. */
    public final PackEndpoints packs;
    public final SettingsEndpoints settings;
    public final AccountEndpoints accounts;
    public final MakeEndpoints make;

    private ContentServer() throws IOException {
        packs = new PackEndpoints(this);
        settings = new SettingsEndpoints(this);
        accounts = new AccountEndpoints(this);
        make = new MakeEndpoints(this);
    }

    /** Starts the stand-in with fresh data (the previous one, if any, is replaced). */
    public static synchronized ContentServer start() throws IOException {
        sInstance = new ContentServer();
        StubHttpServer.serve(sInstance, HOSTS);
        return sInstance;
    }

    public static synchronized void stop() {
        StubHttpServer.stop(HOSTS);
        sInstance = null;
    }

    public static ContentServer get() {
        return sInstance;
    }

    /** Installs the endpoint of a path (the same path on every host of this stand-in). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A new id, unique across everything this stand-in numbers (users, packs, pictures ...). */
    public int newId() {
        return nextId.incrementAndGet();
    }

    /** Keeps a new user and gives its sns id. */
    public int addUser(JsonObject user) {
        int snsId = newId();
        user.addProperty("sns_id", snsId);
        users.put(snsId, user);
        return snsId;
    }

    /** Opens a session for the user and gives its id. */
    public String newSession(int snsId) {
        String sid = Long.toHexString(Double.doubleToLongBits(Math.random())) + snsId;
        sessions.put(sid, snsId);
        return sid;
    }

    /** {"rc":{"c":0}} */
    public static JsonObject ok() {
        return fail(0, null);
    }

    /** {"rc":{"c":code,"p":message}}: the code and message that the app shows. */
    public static JsonObject fail(int code, String message) {
        JsonObject rc = new JsonObject();
        rc.addProperty("c", code);
        rc.addProperty("p", message);
        JsonObject answer = new JsonObject();
        answer.add("rc", rc);
        return answer;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoints.get(request.path);
            byte[] file = cdn.get(request.path);
            if (endpoint != null) {
                Object answer = endpoint.answer(request);
                boolean json = answer instanceof JsonElement;
                exchange.getResponseHeaders().set("Content-Type", json ? "application/json; charset=utf-8"
                        : answer instanceof String ? "text/plain; charset=utf-8" : "application/octet-stream");
                StubHttpServer.answer(exchange, 200, answer instanceof byte[] ? (byte[]) answer
                        : String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            } else if (file != null && "GET".equals(request.method)) {
                StubHttpServer.answer(exchange, 200, file);
            } else {
                StubHttpServer.answer(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StubHttpServer.answer(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
