/*
 * Default Gson deserializer for list responses. It reads "status" and "msg" into the response's
 * Status, then deserializes each element of a "data" array into the wrapper's first type argument
 * through the Gson context, so any registered per-type deserializers apply. A JSON null gives an
 * empty response.
 */
package com.baidu.duer.libcore.api;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * list的deserialize的默认实现
 *
 * @param <T>
 */
class EntryListDefaultDeserializer<T> implements JsonDeserializer<EntryListResponse<T>> {

    final BaseParser parser;

    EntryListDefaultDeserializer(BaseParser parser) {
        this.parser = parser;
    }

    @Override
    public EntryListResponse<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        EntryListResponse<T> entryListResponse = new EntryListResponse<>();

        if (!json.isJsonNull()) {

            // A top level that isn't an object makes getAsJsonObject throw; BaseParser.jsonToBean
            // catches this and returns null.
            JsonObject jsonObject = json.getAsJsonObject();

            // Updates the Status object that the new response already holds; absent keys leave its
            // values as they were.
            Status status = entryListResponse.getStatus();
            if (jsonObject.has("status"))
                status.setCode(jsonObject.get("status").getAsInt());

            if (jsonObject.has("msg"))
                status.setMsg(jsonObject.get("msg").getAsString());

            entryListResponse.setStatus(status);

            // When "data" is missing or isn't an array, the data stays unset and only a log line
            // is written in the non-array case.
            if (jsonObject.has("data")) {
                if (!jsonObject.get("data").isJsonArray()) {
                    ConsoleLogger.printErrorInfo(EntryListDefaultDeserializer.class, "jsonObject: data is not a jsonArray: " + jsonObject.get("data").toString());

                } else {
                    JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();

                    // typeOfT must be parameterized, as it is when BaseParser.type() builds
                    // EntryListResponse<Target>; the element type is its first argument.
                    Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

                    List<T> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Object tObject = context.deserialize(jsonArray.get(i), type);
                        // Elements that deserialize to null are skipped, so the list can be
                        // shorter than the JSON array.
                        if (tObject != null)
                            list.add((T) tObject);
                    }

                    entryListResponse.setData(list);
                }
            }
        }

        return entryListResponse;
    }
}
