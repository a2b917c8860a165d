/*
 * Wraps two Gson instances with HTML escaping turned off, so characters such as < and = are
 * written as they are. The main one, used by every public method here, reads and writes only
 * fields carrying a SerializedName annotation.
 */
package com.ms.monetize.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public final class JsonUtil {

    /**
     * A model field with no SerializedName annotation is ignored both when writing and when
     * reading JSON.
     */
    private static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .setExclusionStrategies(new SerializedNameExclusion())
            .create();

    /**
     * Same settings without the exclusion, so all fields follow Gson's default rules.
     */
    private static final Gson plainGson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * Skips every field that has no serialized-name annotation.
     */
    private static final class SerializedNameExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Keeps a field only when the annotation is present; whole classes are never skipped.
            return f.getAnnotation(SerializedName.class) == null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }
}
