package com.obvelia.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {
    /**
     * One shared instance; Gson can be used from several threads at once.
     */
    private static final Gson GSON = new Gson();

    /**
     * True for a JSON object or array; plain words and numbers are not JSON documents here.
     */
    public static boolean isGoodJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T loadAs(String json, Class<T> clazz) {
        // Returns null for null or empty input, and throws JsonSyntaxException on malformed text.
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
