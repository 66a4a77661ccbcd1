package com.gen.mh.webapp_extensions.fragments;

import com.google.gson.Gson;

/** Stand-in for the mini-program host SDK's JSON helper (not served), backed by Gson. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
