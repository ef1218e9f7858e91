package com.syralia.lib.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.syralia.ffmpeg.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson conversions of the app's beans; the class-typed forms go through {@link JsonUtil}.
 */
public class JsonUtils {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtil.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) return null;
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return JsonUtil.toJson(object);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        return JsonUtil.fromJsonList(json, cls);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return JsonUtil.fromJsonList(json, cls);
    }
}
