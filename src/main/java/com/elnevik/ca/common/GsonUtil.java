package com.elnevik.ca.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one Gson. It reads and writes every field, with or without @Expose, since many
 * model fields have none.
 */
public class GsonUtil {
    private static Gson gson;

    public static Gson getGsonBuilder() {
        if (gson == null)
            gson = new GsonBuilder().create();
        return gson;
    }
}
