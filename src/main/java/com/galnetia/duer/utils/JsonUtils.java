package com.galnetia.duer.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads one field of a server response; a missing or null field gives "" or 0.
 */
public class JsonUtils {

    public static String getString(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static int getInt(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
