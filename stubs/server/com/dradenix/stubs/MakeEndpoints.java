package com.dradenix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The make and photo share part of the content stand-in (ContentServer). It keeps the pictures
 * (three plain sky gradients per pack weather to start with, then the users' published photos)
 * and the animations (the app's 22 scenes of res/xml, each with the pack weather it suits and its
 * background as thumbnail). It answers the nine random pictures (one per pack weather), the hot
 * pictures of a weather, the user's own pictures, the animations of a weather (these three newest
 * or first first, paged by cursor: the last id a page gave), the photo upload (/sns/UgcUp: the
 * cdn path of the stored file on its first line, empty without a session), publishing an uploaded
 * photo (its weather read from weather_desc and the taking time), creating and editing a pack from
 * nine slots (PackEndpoints builds the zip: each slot's picture and the actors of its animation's
 * scene, with its filter) and the city of a position (the nearest city of stubs/weather.json within
 * 500 km). Error codes: 1 bad parameters, 11 not signed in.
 */
public final class MakeEndpoints {

    static final String LIVEVIEW = "/sns/json/liveview";
    /** The scenes that the animations stand for: name, label and the pack weather they suit. */
    static final String[][] SCENES = {{"fine_day", "晴白天", "0"}, {"fine_night", "晴夜", "30"},
            {"cloudy_day", "多云白天", "1"}, {"cloudy_night", "多云夜", "31"}, {"overcast", "阴", "2"},
            {"slight_rain_day", "小雨白天", "7"}, {"slight_rain_night", "小雨夜", "7"},
            {"moderate_rain_day", "中雨白天", "7"}, {"moderate_rain_night", "中雨夜", "7"},
            {"heavy_rain_day", "大雨白天", "7"}, {"heavy_rain_night", "大雨夜", "7"},
            {"shower_rain_day", "阵雨白天", "7"}, {"shower_rain_night", "阵雨夜", "7"},
            {"thunder_storm", "雷阵雨", "7"}, {"haily_day", "冰雹白天", "7"}, {"haily_night", "冰雹夜", "7"},
            {"slight_snow_day", "小雪白天", "14"}, {"slight_snow_night", "小雪夜", "14"},
            {"fog_day", "雾白天", "18"}, {"fog_night", "雾夜", "18"}, {"fog_and_haze", "霾", "45"},
            {"sand_storm", "沙尘暴", "45"}};
    /** Top and bottom colour of the starting pictures, per pack weather in slot order. */
    static final int[][] SKIES = {{0x4A90E2, 0xBFE3FF}, {0x0B1640, 0x3A4A7A}, {0x7FA7CF, 0xDDE6EE},
            {0x202A48, 0x55607A}, {0x6E757C, 0xB5BAC0}, {0x4B5D70, 0x8FA3B5}, {0xC9D6E3, 0xFFFFFF},
            {0xA9ADA8, 0xE3E4DF}, {0x8C8068, 0xC8BC9E}};

    /** One picture: the fields the app reads, its pack weather (-1 none) and its owner (0 none). */
    public static final class Picture {
        public long id;
        public String path;
        public long weather;
        public int snsId;
        public long createTime;
        public String labels = "";
        public String message = "";
        public String location = "";
        public String cityId = "";
    }

    private final ContentServer server;
    private final Random random = new Random();
    private final JsonArray cities;
    /** The pictures, oldest first. */
    public final List<Picture> pictures = new CopyOnWriteArrayList<>();

    MakeEndpoints(ContentServer server) throws IOException {
        this.server = server;
        cities = WeatherServer.readCities();
        for (int i = 0; i < 3; i++) {
            for (int slot = 0; slot < PackEndpoints.WEATHER_IDS.length; slot++) {
                Picture picture = new Picture();
                picture.id = server.newId();
                picture.path = "hot_" + picture.id + ".jpg";
                picture.weather = PackEndpoints.WEATHER_IDS[slot];
                picture.createTime = System.currentTimeMillis();
                server.cdn.put("/images/simgs/" + picture.path, sky(SKIES[slot], i));
                pictures.add(picture);
            }
        }
        for (int i = 0; i < SCENES.length; i++) {
            Path png = Paths.get("src/main/res/drawable", background(SCENES[i][0]) + ".png");
            if (Files.exists(png)) {
                server.cdn.put("/images/simgs/anim_" + (i + 1) + ".png", Files.readAllBytes(png));
            }
        }
        server.on("/sns/picture/getNinePictures", this::nine);
        server.on("/sns/picture/getPicturesByWeatherId", this::hot);
        server.on(LIVEVIEW + "/timeline/user", this::own);
        server.on(PackEndpoints.BASE + "/getAnimatedListByWeatherId", this::animations);
        server.on("/sns/UgcUp", this::upload);
        server.on(LIVEVIEW + "/new_picture", this::publish);
        server.on(PackEndpoints.BASE + "/generageWallPaperZip", r -> savePack(r, false));
        server.on(PackEndpoints.BASE + "/updateWallPaperZip", r -> savePack(r, true));
        server.on("/location/json/query", r -> WeatherServer.locate(cities,
                Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude"))));
    }

    /** A 360x640 JPEG from the top colour to the bottom one; shade darkens it by steps. */
    static byte[] sky(int[] colours, int shade) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Color top = new Color(colours[0]);
        Color bottom = new Color(colours[1]);
        float dark = 1 - shade * 0.15f;
        for (int y = 0; y < image.getHeight(); y++) {
            float t = y / (image.getHeight() - 1f);
            int rgb = new Color(dark * (top.getRed() + t * (bottom.getRed() - top.getRed())) / 255f,
                    dark * (top.getGreen() + t * (bottom.getGreen() - top.getGreen())) / 255f,
                    dark * (top.getBlue() + t * (bottom.getBlue() - top.getBlue())) / 255f).getRGB();
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpg);
        return jpg.toByteArray();
    }

    /** The scene file of res/xml for a scene name. */
    static String sceneXml(String scene) throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/main/res/xml/weather_scene_" + scene + ".xml")),
                StandardCharsets.UTF_8);
    }

    private static String background(String scene) throws IOException {
        Matcher bg = Pattern.compile("weather_bg=\"([^\"]*)\"").matcher(sceneXml(scene));
        return bg.find() ? bg.group(1) : "";
    }

    /** The &lt;actor&gt; elements of an animation's scene, "" for animation 0 (none). */
    static String actors(long animatedId) throws IOException {
        if (animatedId == 0) {
            return "";
        }
        String xml = sceneXml(SCENES[(int) animatedId - 1][0]);
        return xml.substring(xml.indexOf('>', xml.indexOf("<weather")) + 1, xml.lastIndexOf("</weather>"));
    }

    /** For each pack weather in slot order a random picture of it. */
    private JsonObject nine(ContentServer.Request request) {
        JsonArray list = new JsonArray();
        for (long weather : PackEndpoints.WEATHER_IDS) {
            List<Picture> all = pictures.stream().filter(p -> p.weather == weather).collect(Collectors.toList());
            Picture picture = all.get(random.nextInt(all.size()));
            JsonObject item = new JsonObject();
            item.addProperty("id", picture.id);
            item.addProperty("weather", picture.weather);
            item.addProperty("path", picture.path);
            list.add(item);
        }
        JsonObject answer = ContentServer.ok();
        answer.add("picture_list", list);
        return answer;
    }

    private JsonObject hot(ContentServer.Request request) {
        long weather = Long.parseLong(request.param("weather_id"));
        return page(request, "picture_list", pictures(p -> p.weather == weather));
    }

    private JsonObject own(ContentServer.Request request) {
        int snsId = request.snsId();
        if (snsId == 0) {
            return ContentServer.fail(11, "请先登录");
        }
        return page(request, "picture_list", pictures(p -> p.snsId == snsId));
    }

    /** The pictures that pass, newest first. */
    private List<JsonObject> pictures(Predicate<Picture> filter) {
        return pictures.stream().filter(filter).sorted(Comparator.comparingLong((Picture p) -> p.id).reversed())
                .map(p -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", p.id);
                    item.addProperty("path", p.path);
                    item.addProperty("create_time", p.createTime);
                    return item;
                }).collect(Collectors.toList());
    }

    private JsonObject animations(ContentServer.Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < SCENES.length; i++) {
            if (SCENES[i][2].equals(request.param("weatherId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", i + 1);
                item.addProperty("name", "weather_scene_" + SCENES[i][0]);
                item.addProperty("weatherDesc", SCENES[i][1]);
                item.addProperty("bgPath", "anim_" + (i + 1) + ".png");
                list.add(item);
            }
        }
        return page(request, "animated_list", list);
    }

    /**
     * A page of page_length items: from the start for page_past 0 or no cursor, else after the item
     * whose id is the cursor; a page holding items gives the last one's id as the next cursor.
     */
    private static JsonObject page(ContentServer.Request request, String name, List<JsonObject> items) {
        String cursor = request.param("page_cursor");
        int from = 0;
        if (!"0".equals(request.param("page_past")) && cursor != null && !cursor.isEmpty()) {
            while (from < items.size() && !items.get(from++).get("id").getAsString().equals(cursor)) {
            }
        }
        List<JsonObject> page = items.subList(from, Math.min(items.size(), from + Integer.parseInt(request.param("page_length"))));
        JsonArray list = new JsonArray();
        page.forEach(list::add);
        JsonObject answer = ContentServer.ok();
        answer.add(name, list);
        if (!page.isEmpty()) {
            answer.addProperty("page_cursor", page.get(page.size() - 1).get("id").getAsString());
        }
        return answer;
    }

    /** Keeps the uploaded "Image" of a signed-in user on the cdn and gives its path. */
    private String upload(ContentServer.Request request) {
        byte[] image = request.files.get("Image");
        if (request.snsId() == 0 || image == null || image.length == 0) {
            return "";
        }
        String path = "ugc/" + PackEndpoints.md5(image) + ".jpg";
        server.cdn.put("/images/simgs/" + path, image);
        return path + "\n";
    }

    /** Publishes an uploaded photo of the user with its labels, text, place and weather. */
    private JsonObject publish(ContentServer.Request request) {
        int snsId = request.snsId();
        if (snsId == 0) {
            return ContentServer.fail(11, "请先登录");
        }
        String path = request.param("path");
        if (path == null || !server.cdn.containsKey("/images/simgs/" + path)) {
            return ContentServer.fail(1, "图片不存在");
        }
        Picture picture = new Picture();
        picture.id = server.newId();
        picture.path = path;
        picture.snsId = snsId;
        picture.createTime = Long.parseLong(request.param("take_time"));
        picture.labels = request.param("labels");
        picture.message = String.valueOf(request.param("message"));
        picture.location = String.valueOf(request.param("location"));
        picture.cityId = request.param("city_id");
        picture.weather = weather(request.param("weather_desc"), picture.createTime);
        pictures.add(picture);
        JsonObject item = new JsonObject();
        item.addProperty("id", picture.id);
        item.addProperty("path", picture.path);
        JsonObject answer = ContentServer.ok();
        answer.add("picture", item);
        return answer;
    }

    /** The pack weather of a weather description; clear and cloudy skies by night from 18 to 6. */
    static long weather(String description, long takeTime) {
        if (description == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(takeTime);
        boolean night = calendar.get(Calendar.HOUR_OF_DAY) < 6 || calendar.get(Calendar.HOUR_OF_DAY) >= 18;
        String[][] words = {{"雪", "14"}, {"雨", "7"}, {"冰雹", "7"}, {"雾", "18"}, {"霾", "45"}, {"沙", "45"},
                {"尘", "45"}, {"阴", "2"}, {"多云", night ? "31" : "1"}, {"晴", night ? "30" : "0"}};
        for (String[] word : words) {
            if (description.contains(word[0])) {
                return Long.parseLong(word[1]);
            }
        }
        return -1;
    }

    /** Creates a pack of the user, or edits the user's pack "id", from the nine slots sent. */
    private JsonObject savePack(ContentServer.Request request, boolean edit) throws IOException {
        int snsId = request.snsId();
        if (snsId == 0) {
            return ContentServer.fail(11, "请先登录");
        }
        String title = request.param("title");
        JsonArray list = request.params.getAsJsonArray("wallPaperList");
        if (title == null || title.trim().isEmpty() || list == null) {
            return ContentServer.fail(1, "参数错误");
        }
        List<PackEndpoints.Slot> slots = new ArrayList<>();
        for (long weather : PackEndpoints.WEATHER_IDS) {
            JsonObject item = null;
            for (JsonElement element : list) {
                if (element.getAsJsonObject().get("weatherId").getAsLong() == weather) {
                    item = element.getAsJsonObject();
                }
            }
            byte[] picture = item == null ? null : server.cdn.get("/images/simgs/" + item.get("previewPath").getAsString());
            if (picture == null) {
                return ContentServer.fail(1, "壁纸包需要九种天气各一张图片");
            }
            PackEndpoints.Slot slot = new PackEndpoints.Slot();
            slot.weatherId = weather;
            slot.pictureId = item.get("pictureId").getAsLong();
            slot.animatedId = item.has("animatedId") ? item.get("animatedId").getAsLong() : 0;
            slot.pictureFilter = item.get("pictureFilter").getAsString();
            slot.previewPath = item.get("previewPath").getAsString();
            slot.picture = picture;
            slot.actors = actors(slot.animatedId);
            slots.add(slot);
        }
        String content = String.valueOf(request.param("content"));
        if (!edit) {
            server.packs.addPack(snsId, title.trim(), content, false, slots);
            return ContentServer.ok();
        }
        PackEndpoints.Pack pack = server.packs.packs.get(Long.parseLong(request.param("id")));
        if (pack == null || pack.snsId() != snsId) {
            return ContentServer.fail(1, "只能修改自己制作的壁纸包");
        }
        server.packs.update(pack, title.trim(), content, slots);
        return ContentServer.ok();
    }
}
