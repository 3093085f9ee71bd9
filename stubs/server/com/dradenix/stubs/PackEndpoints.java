package com.dradenix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The wallpaper-pack part of the content stand-in (ContentServer): it keeps the packs, builds
 * each pack's zip from its nine weather pictures and their scene xml (weather_bg_NAME.jpg and
 * weather_bg_NAME.xml, as the wallpaper reads a downloaded pack) with the zip's md5, serves the
 * zip and the pack's thumbnail on the cdn, and answers /wpp/json/wallpaper/list (the user's own
 * packs, newest first, paged by cursor; the recommended packs with every page),
 * /delWallPaper (own packs only) and /wallPaperDetail (the nine slots by weather id).
 * It starts with three recommended packs of plain single-colour pictures.
 */
public final class PackEndpoints {

    static final String BASE = "/wpp/json/wallpaper";
    /** The nine weather ids of a pack and their background names, in the app's slot order. */
    static final long[] WEATHER_IDS = {0, 30, 1, 31, 2, 7, 14, 18, 45};
    static final String[] WEATHER_NAMES = {"fine_day", "fine_night", "cloudy_day", "cloudy_night",
            "overcast", "rain", "snow", "fog", "haze"};

    /** One weather slot of a pack: the NewWallpaper fields, the picture and the scene's actors. */
    public static final class Slot {
        public long weatherId;
        public long pictureId;
        public long animatedId;
        public String pictureFilter = "0";
        public String previewPath;
        public byte[] picture;
        /** The &lt;actor&gt; elements of the slot's scene xml ("" for none). */
        public String actors = "";
    }

    /** A pack: its list entry (the app's WallpaperPackage fields) and its slots. */
    public static final class Pack {
        public final JsonObject info = new JsonObject();
        public boolean recommended;
        public List<Slot> slots;

        public long id() {
            return info.get("id").getAsLong();
        }

        public int snsId() {
            return info.get("snsId").getAsInt();
        }
    }

    private final ContentServer server;
    /** The packs by id. */
    public final Map<Long, Pack> packs = new ConcurrentHashMap<>();

    PackEndpoints(ContentServer server) throws IOException {
        this.server = server;
        server.on(BASE + "/list", this::list);
        server.on(BASE + "/delWallPaper", this::delete);
        server.on(BASE + "/wallPaperDetail", this::detail);
        for (int i = 1; i <= 3; i++) {
            addPack(0, "推荐壁纸" + i, "官方推荐", true, plainSlots(i * 97));
        }
    }

    /**
     * Keeps a new pack of the user (0 for an official one) and builds its zip; the first slot's
     * picture is its thumbnail. The slots' pictures are served as /images/simgs/PREVIEW_PATH.
     */
    public Pack addPack(int snsId, String title, String content, boolean recommended, List<Slot> slots)
            throws IOException {
        Pack pack = new Pack();
        long id = server.newId();
        pack.info.addProperty("id", id);
        pack.info.addProperty("snsId", snsId);
        pack.info.addProperty("userId", snsId);
        pack.info.addProperty("createTime", System.currentTimeMillis());
        pack.recommended = recommended;
        update(pack, title, content, slots);
        packs.put(id, pack);
        return pack;
    }

    /** Gives the pack new title, content and slots, and builds its zip and md5 again. */
    public void update(Pack pack, String title, String content, List<Slot> slots) throws IOException {
        pack.info.addProperty("title", title);
        pack.info.addProperty("content", content);
        pack.info.addProperty("picPath", slots.get(0).previewPath);
        pack.slots = slots;
        for (Slot slot : slots) {
            server.cdn.put("/images/simgs/" + slot.previewPath, slot.picture);
        }
        byte[] zip = zip(slots);
        String zipPath = "/wallpaper/zip/" + pack.id() + ".zip";
        server.cdn.put(zipPath, zip);
        pack.info.addProperty("zipPath", "http://cdn.wallpaper.example" + zipPath);
        pack.info.addProperty("zipmd5", md5(zip));
    }

    /** The zip of a pack: per slot its picture and scene xml, named after the slot's weather. */
    static byte[] zip(List<Slot> slots) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Slot slot : slots) {
                String name = "weather_bg_" + WEATHER_NAMES[order(slot.weatherId)];
                zip.putNextEntry(new ZipEntry(name + ".jpg"));
                zip.write(slot.picture);
                zip.putNextEntry(new ZipEntry(name + ".xml"));
                zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weather weather_id=\"" + slot.weatherId
                        + "\" weather_bg=\"" + name + "\" pictureFilter=\"" + slot.pictureFilter + "\">\n"
                        + slot.actors + "</weather>\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    static int order(long weatherId) {
        for (int i = 0; i < WEATHER_IDS.length; i++) {
            if (WEATHER_IDS[i] == weatherId) {
                return i;
            }
        }
        throw new IllegalArgumentException("no pack slot for weather " + weatherId);
    }

    /** Lower-case hex md5, as the app compares it with its downloaded file. */
    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nine slots of plain single-colour pictures, the hue given by seed, one shade per weather. */
    public List<Slot> plainSlots(int seed) throws IOException {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < WEATHER_IDS.length; i++) {
            Slot slot = new Slot();
            slot.weatherId = WEATHER_IDS[i];
            slot.pictureId = server.newId();
            BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((seed % 360) / 360f, 0.5f, 0.95f - i * 0.07f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpg);
            slot.picture = jpg.toByteArray();
            slot.previewPath = "pack_picture_" + slot.pictureId + ".jpg";
            slots.add(slot);
        }
        return slots;
    }

    private Object list(ContentServer.Request request) {
        int snsId = request.snsId();
        int length = Integer.parseInt(request.param("page_length"));
        String cursor = request.param("page_cursor");
        // a top pull starts again; a bottom pull goes on below the cursor (the last id it got)
        long below = "0".equals(request.param("page_past")) || cursor == null ? Long.MAX_VALUE : Long.parseLong(cursor);
        List<Pack> own = packs.values().stream()
                .filter(p -> snsId != 0 && p.snsId() == snsId && !p.recommended && p.id() < below)
                .sorted(Comparator.comparingLong(Pack::id).reversed()).limit(length).collect(Collectors.toList());
        JsonObject answer = ContentServer.ok();
        answer.add("wallpaper_list", infos(own));
        answer.add("recommend_list", infos(packs.values().stream().filter(p -> p.recommended)
                .sorted(Comparator.comparingLong(Pack::id)).collect(Collectors.toList())));
        answer.addProperty("page_cursor", own.isEmpty() ? String.valueOf(cursor) : String.valueOf(own.get(own.size() - 1).id()));
        return answer;
    }

    private static JsonArray infos(List<Pack> list) {
        JsonArray array = new JsonArray();
        for (Pack pack : list) {
            array.add(pack.info);
        }
        return array;
    }

    private Object delete(ContentServer.Request request) {
        int snsId = request.snsId();
        List<Long> ids = new ArrayList<>();
        for (JsonElement id : request.params.getAsJsonArray("wallPaper_ids")) {
            ids.add(id.getAsLong());
        }
        for (long id : ids) {
            Pack pack = packs.get(id);
            if (pack == null || snsId == 0 || pack.snsId() != snsId) {
                return ContentServer.fail(1, "只能删除自己制作的壁纸包");
            }
        }
        for (long id : ids) {
            packs.remove(id);
            server.cdn.remove("/wallpaper/zip/" + id + ".zip");
        }
        return ContentServer.ok();
    }

    private Object detail(ContentServer.Request request) {
        Pack pack = packs.get(Long.parseLong(request.param("wallPaperId")));
        if (pack == null) {
            return ContentServer.fail(1, "壁纸包不存在");
        }
        JsonObject answer = ContentServer.ok();
        for (String field : new String[] {"id", "title", "picPath", "content"}) {
            answer.add(field, pack.info.get(field));
        }
        JsonObject map = new JsonObject();
        for (Slot slot : pack.slots) {
            JsonObject wallpaper = new JsonObject();
            wallpaper.addProperty("pictureId", slot.pictureId);
            wallpaper.addProperty("animatedId", slot.animatedId);
            wallpaper.addProperty("pictureFilter", slot.pictureFilter);
            wallpaper.addProperty("previewPath", slot.previewPath);
            wallpaper.addProperty("weatherId", slot.weatherId);
            map.add(String.valueOf(slot.weatherId), wallpaper);
        }
        answer.add("wallPaperStaticMap", map);
        return answer;
    }
}
