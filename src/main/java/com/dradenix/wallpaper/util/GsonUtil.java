/*
 * Re-serializes a JSON string with pretty printing through one shared Gson instance; parsing goes
 * through JsonParser first, so malformed input throws from parse.
 */
package com.dradenix.wallpaper.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtil {

    private static Gson mGsonFormat = new GsonBuilder().setPrettyPrinting().create();

    /**
     * 格式化gson
     */
    public static String showJson(String str) {
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(str);
        return mGsonFormat.toJson(je);
    }

}
