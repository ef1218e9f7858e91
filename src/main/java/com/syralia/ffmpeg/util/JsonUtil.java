/*
 * Wraps one shared Gson instance, built with HTML escaping turned off so characters such as < and
 * = are written as they are, to turn JSON strings into objects and back. fromJson returns null for
 * empty input or malformed JSON instead of throwing. fromJsonList asks Gson for a List of the
 * given element class through ListTypeImpl.
 */
package com.syralia.ffmpeg.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String string, Class<T> classOfT) {
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            try {
                return gson.fromJson(string, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static <T> T fromJsonType(String string, Type type) {
        try {
            return gson.fromJson(string, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        Type type = new ListTypeImpl(cls);
        // Unlike the other readers, this one does not catch JsonSyntaxException, so malformed
        // input reaches the caller.
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Describes List<elementType> at runtime, which List.class alone cannot do because of erasure,
     * so Gson builds elements of that class instead of generic maps.
     */
    private static class ListTypeImpl implements ParameterizedType {
        Class elementType;

        public ListTypeImpl(Class elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
