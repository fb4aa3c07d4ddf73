// Stand-in for com.leon.parser.JsonHelper (a Gson helper library no registry serves); only what the code calls.
package com.leon.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHelper {

    public Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return buildGson().fromJson(json, cls);
    }
}
