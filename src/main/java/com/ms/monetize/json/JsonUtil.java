package com.ms.monetize.json;

import com.google.a.a.c;
import com.google.a.b_2;
import com.google.a.c_2;
import com.google.a.f;
import com.google.a.g;
import com.google.a.l;

import java.lang.reflect.Type;

public final class JsonUtil {

    /**
     * Only fields carrying the serialized-name annotation are read or written by this instance;
     * unannotated fields are skipped in both directions.
     */
    private static final f gson = new g()
            .a()
            .a(new SerializedNameExclusion())
            .b();

    /**
     * Same builder options without the exclusion strategy, so every field is handled; nothing in
     * this file reads it.
     */
    private static final f plainGson = new g()
            .a()
            .b();

    public static String toJson(Object src) {
        return gson.a(src);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.a(json, typeOfT);
    }

    public static <T> T fromJsonElement(l json, Class<T> typeOfT) {
        return gson.a(json, typeOfT);
    }

    /**
     * Skips every field that has no serialized-name annotation.
     */
    private static final class SerializedNameExclusion implements b_2 {

        @Override
        public boolean a(c_2 f) {
            // True means skip: a field is kept only when the annotation lookup finds one.
            return f.a(c.class) == null;
        }

        @Override
        public boolean a(Class<?> clazz) {
            // Whole classes are never excluded, only fields.
            return false;
        }
    }
}
