package com.dradenix.stubs;

import com.dradenix.weather.bean.protobuf.MojiWeather;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the weather server of the weather client (com.dradenix.mjweather), on the shared
 * StubHttpServer. Its cities and their weather come from stubs/weather.json: each city is a
 * Detail of MojiWeather.proto in JSON plus "lat", "lon", "sunrise" and "sunset"; its forecast days
 * start yesterday and take their dates from today. It answers:
 * - register: GET /register?identifier=... gives "0\r\n<code>", a new code for each device;
 * - location: POST /location/json/query {latitude, longitude} gives the nearest city within 500 km
 *   as {"rc":{"c":0},"result":{"city_id":..}}, else "c" 1 with the reason in "p";
 * - weather: POST /weather/pb/detail {city:[{id, ts}]} gives the city's Weather as protobuf bytes,
 *   404 for an unknown city, 423 when ts lies ahead of this server's clock (the phone's date is
 *   wrong);
 * - cdn: GET /pb/<language>/<city id>.xml gives the same bytes, 404 for an unknown city.
 * Tests and the start call start() and stop().
 */
public final class WeatherServer implements HttpHandler {

    private static final String[] HOSTS = {"register.weather-app.example", "lbs.weather-app.example",
            "weather.weather-app.example", "cdn.weather.example"};
    private static final long DAY = 24 * 3600 * 1000L;
    private static final Pattern CDN_PATH = Pattern.compile("/pb/[^/]*/(-?\\d+)\\.xml");

    private final JsonArray cities;
    private final Map<String, String> registerCodes = new ConcurrentHashMap<>();

    private WeatherServer() throws IOException {
        cities = readCities();
    }

    /** The cities of stubs/weather.json. */
    static JsonArray readCities() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/weather.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("cities");
        }
    }

    public static void start() throws IOException {
        StubHttpServer.serve(new WeatherServer(), HOSTS);
    }

    public static void stop() {
        StubHttpServer.stop(HOSTS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher cdn = CDN_PATH.matcher(path);
        if (path.equals("/register")) {
            String query = exchange.getRequestURI().getQuery();
            String identifier = query == null ? "" : query.replaceAll("(^|.*&)identifier=([^&]*).*", "$2");
            String code = registerCodes.computeIfAbsent(identifier, k -> String.valueOf(100001 + registerCodes.size()));
            StubHttpServer.answer(exchange, 200, ("0\r\n" + code + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/location/json/query")) {
            JsonObject position = readJson(exchange);
            JsonObject answer = locate(cities, position.get("latitude").getAsDouble(), position.get("longitude").getAsDouble());
            StubHttpServer.answer(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/weather/pb/detail")) {
            JsonObject city = readJson(exchange).getAsJsonArray("city").get(0).getAsJsonObject();
            if (city.get("ts").getAsLong() > System.currentTimeMillis()) {
                StubHttpServer.answer(exchange, 423, new byte[0]);
            } else {
                answerWeather(exchange, city.get("id").getAsLong());
            }
        } else if (cdn.matches()) {
            answerWeather(exchange, Long.parseLong(cdn.group(1)));
        } else {
            StubHttpServer.answer(exchange, 404, new byte[0]);
        }
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The nearest of the cities (stubs/weather.json) within 500 km of the position, or null. */
    private static JsonObject nearestCity(JsonArray cities, double latitude, double longitude) {
        JsonObject nearest = null;
        double nearestKm = 500;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            double dy = city.get("lat").getAsDouble() - latitude;
            double dx = (city.get("lon").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
            double km = Math.sqrt(dx * dx + dy * dy) * 111.2;
            if (km < nearestKm) {
                nearest = city;
                nearestKm = km;
            }
        }
        return nearest;
    }

    /** The location answer: the nearest city's id, else code 1 with the reason. */
    static JsonObject locate(JsonArray cities, double latitude, double longitude) {
        JsonObject nearest = nearestCity(cities, latitude, longitude);
        JsonObject rc = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("rc", rc);
        if (nearest == null) {
            rc.addProperty("c", 1);
            rc.addProperty("p", "该位置附近没有可以查询天气的城市");
        } else {
            rc.addProperty("c", 0);
            JsonObject result = new JsonObject();
            result.addProperty("city_id", nearest.get("city_id").getAsLong());
            answer.add("result", result);
        }
        return answer;
    }

    private void answerWeather(HttpExchange exchange, long cityId) throws IOException {
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            if (city.get("city_id").getAsLong() == cityId) {
                StubHttpServer.answer(exchange, 200, weatherOf(city).toByteArray());
                return;
            }
        }
        StubHttpServer.answer(exchange, 404, new byte[0]);
    }

    /**
     * The city's Detail with its times set from now: the condition and the AQI updated now, the
     * forecast days from yesterday on, sunrise and sunset on each day in the city's zone.
     */
    private static MojiWeather.Weather weatherOf(JsonObject city) {
        long now = System.currentTimeMillis();
        MojiWeather.Weather.Detail.Builder detail = MojiWeather.Weather.Detail.newBuilder();
        fill(detail, city);
        int timezone = detail.getTimezone();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT" + (timezone >= 0 ? "+" : "") + timezone));
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        long sunRise = minutes(city.get("sunrise").getAsString());
        long sunSet = minutes(city.get("sunset").getAsString());
        detail.setTimestamp(now);
        detail.getConditionBuilder().setUpdatetime(now).setSunRise(today + sunRise).setSunSet(today + sunSet);
        if (detail.hasAqi()) {
            detail.getAqiBuilder().setUpdatetime(now);
        }
        MojiWeather.Weather.Detail.ForecastDayList.Builder days = detail.getForecastDayListBuilder();
        for (int i = 0; i < days.getForecastDayCount(); i++) {
            long day = today + (i - 1) * DAY;
            days.getForecastDayBuilder(i).setPredictDate(day).setSunRise(day + sunRise).setSunSet(day + sunSet);
        }
        return MojiWeather.Weather.newBuilder().addDetail(detail).build();
    }

    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 * 1000L;
    }

    /**
     * Sets each field of json that the message has, by its proto name; other keys are left out.
     */
    private static void fill(Message.Builder builder, JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            FieldDescriptor field = builder.getDescriptorForType().findFieldByName(entry.getKey());
            if (field == null) {
                continue;
            }
            Iterable<JsonElement> values = field.isRepeated() ? entry.getValue().getAsJsonArray()
                    : Collections.singletonList(entry.getValue());
            for (JsonElement value : values) {
                Object fieldValue;
                if (field.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
                    Message.Builder child = builder.newBuilderForField(field);
                    fill(child, value.getAsJsonObject());
                    fieldValue = child.build();
                } else if (field.getJavaType() == FieldDescriptor.JavaType.INT) {
                    fieldValue = value.getAsInt();
                } else if (field.getJavaType() == FieldDescriptor.JavaType.LONG) {
                    fieldValue = value.getAsLong();
                } else {
                    fieldValue = value.getAsString();
                }
                if (field.isRepeated()) {
                    builder.addRepeatedField(field, fieldValue);
                } else {
                    builder.setField(field, fieldValue);
                }
            }
        }
    }
}
