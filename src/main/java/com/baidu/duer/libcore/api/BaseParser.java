/*
 * Gson-based NetParser that parses a whole response body into an EntryResponse or
 * EntryListResponse wrapper whose type argument is the target class held in a Builder. The builder
 * decides between model and list wrappers, and it can supply a custom deserializer for the wrapper
 * as well as extra deserializers for specific types. parse selects the wrapper, builds a
 * parameterized type at runtime with type() and hands it to Gson in jsonToBean. In list mode
 * without a custom wrapper deserializer, EntryListDefaultDeserializer is registered and reads the
 * data array. parseJsonEleData and parseJsonEleDataToList parse a single data element, or an array
 * of elements, straight into the target.
 */
package com.baidu.duer.libcore.api;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.NetParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 泛型解析
 * 会将整个entry解析为IResponse
 *
 * @param <E>
 */
public class BaseParser<E> extends NetParser {

    /**
     * Holds the target class, the model/list mode and the deserializers; all parsing reads from
     * it.
     */
    Builder<E> builder;

    /**
     * Always uses the single-model EntryResponse wrapper, with the builder left in its default
     * model mode.
     */
    public BaseParser(Class cls) {
        super(cls, EntryResponse.class);

        builder = new Builder<>();
        builder.setTarget(cls);
    }

    public BaseParser(Class<E> cls, Builder.Type builderType) {
        // Chooses EntryListResponse as the frame only for list mode, so it matches the
        // deserializer that jsonToBean registers.
        super(cls, Builder.Type.list.equals(builderType) ? EntryListResponse.class : EntryResponse.class);
        builder = new Builder<>();

        builder.setTarget(cls);
        builder.setType(builderType);
    }

    public BaseParser(Builder<E> builder) {
        // The target and mode come from the supplied builder, which is kept rather than copied, so
        // later changes to it affect this parser.
        super(builder.getTarget(), Builder.Type.list.equals(builder.getType()) ? EntryListResponse.class : EntryResponse.class);
        this.builder = builder;
    }

    @Override
    public E parse(String str) {
        // Falls back to the single-model wrapper if the superclass left frameCls unset.
        if (frameCls == null) frameCls = EntryResponse.class;

        /**
         * 解析最外层，判断json是否正确
         */
        JsonParser jsonParser = new JsonParser();
        // This Gson parse throws on malformed JSON before jsonToBean runs, so syntax errors escape
        // to the caller instead of being logged and turned into null.
        jsonParser.parse(str);

        return (E) jsonToBean(str, frameCls, builder.getTarget());
    }

    /**
     * Returns null when data, builder or baseResult is null, and also when Gson throws, because
     * the exception is only logged. The method's own <E> shadows the class parameter.
     */
    public <E> E jsonToBean(String data, Class<E> baseResult, Class target) {
        if (data == null || builder == null || baseResult == null)
            return null;

        E result = null;

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            JsonDeserializer<IResponse> jsonDeserializer = builder.getBaseResJDes();
            if (jsonDeserializer != null) {
                // The custom wrapper deserializer is registered under whichever wrapper class
                // matches the builder mode. This replaces the default list deserializer rather
                // than adding to it.
                gsonBuilder.registerTypeAdapter(Builder.Type.list.equals(builder.getType()) ? EntryListResponse.class : EntryResponse.class, jsonDeserializer);
            } else if (Builder.Type.list.equals(builder.getType())) {
                gsonBuilder.registerTypeAdapter(EntryListResponse.class, new EntryListDefaultDeserializer(this));
            }

            Map<Type, JsonDeserializer> deserializerMap = builder.getDeserializerMap();
            if (deserializerMap != null && !deserializerMap.isEmpty()) {
                Set<Type> keys = deserializerMap.keySet();
                for (Type key : keys) {
                    // Extra per-type deserializers apply to nested values during wrapper parsing,
                    // including the list elements read through context.deserialize.
                    gsonBuilder.registerTypeAdapter(key, deserializerMap.get(key));
                }
            }

            // For example, with a list builder targeting Foo, this parses into
            // EntryListResponse<Foo>.
            result = (E) gsonBuilder.create().fromJson(data, type(baseResult, target));

        } catch (Exception e) {
            ConsoleLogger.printException(getClass(), e);
        }

        return result;
    }

    /**
     * 获取泛型Type
     *
     * @param raw
     * @param args
     * @return
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        // Gives Gson a generic type that isn't known at compile time. For example,
        // type(EntryResponse.class, Foo.class) describes EntryResponse<Foo> with no owner type.
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * 如果是集合直接使用这个解析data数据
     *
     * @param dataJsonEle
     * @return
     */
    public E parseJsonEleData(JsonElement dataJsonEle) {
        // A JSON null, a missing builder or a missing target yields null. A Gson failure is logged
        // and also yields null.
        E retDataTarget = null;
        if (!dataJsonEle.isJsonNull() && builder != null && builder.getTarget() != null) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();

                Map<Type, JsonDeserializer> deserializerMap = builder.getDeserializerMap();
                if (deserializerMap != null && !deserializerMap.isEmpty()) {
                    Set<Type> keys = deserializerMap.keySet();
                    for (Type key : keys) {
                        gsonBuilder.registerTypeAdapter(key, deserializerMap.get(key));
                    }
                }

                // Only the per-type deserializers apply here, not the wrapper deserializer.
                retDataTarget = gsonBuilder.create().fromJson(dataJsonEle, builder.getTarget());

            } catch (Exception e) {
                ConsoleLogger.printException(getClass(), e);
            }
        }

        return retDataTarget;
    }

    public List<E> parseJsonEleDataToList(JsonElement dataJsonEle) {
        List<E> retDataTarget = null;
        // Returns null for JSON null, for a missing builder or target, and when parsing throws.
        if (!dataJsonEle.isJsonNull() && builder != null && builder.getTarget() != null) {

            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // The list deserializer is registered under raw List, matching the raw
                // TypeToken<List> type used for parsing just below.
                gsonBuilder.registerTypeAdapter(List.class, getListJsonDeserializer());
                retDataTarget = gsonBuilder.create().fromJson(dataJsonEle, new TypeToken<List>() {
                }.getType());

            } catch (Exception e) {
                ConsoleLogger.printException(getClass(), e);
            }
        }

        return retDataTarget;
    }


    /**
     * 解析data为数组的方法
     *
     * @return
     */
    private JsonDeserializer<List<E>> getListJsonDeserializer() {
        return new JsonDeserializer<List<E>>() {

            public List<E> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                // Each array element goes through parseJsonEleData, so elements that fail or are
                // JSON null are added as null entries. A non-array input gives an immutable empty
                // list.
                List<E> dataTarget = null;
                if (json.isJsonArray()) {
                    JsonArray jsonArray = json.getAsJsonArray();
                    dataTarget = new ArrayList<>();

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement jsonElement = jsonArray.get(i);
                        E model = parseJsonEleData(jsonElement);

                        dataTarget.add(model);
                    }
                } else {
                    dataTarget = Collections.emptyList();
                }

                return dataTarget;
            }
        };
    }

    /**
     * Configuration shared by a BaseParser: the wrapper deserializer, the target class, the
     * model/list mode (model by default) and the per-type deserializers. The nested enum Type
     * shadows java.lang.reflect.Type here, so reflection types are written out in full.
     */
    public static class Builder<E> {

        JsonDeserializer<IResponse> baseResJDes;
        Class<E> target;
        Type type = Type.model;

        Map<java.lang.reflect.Type, JsonDeserializer> deserializerMap = new HashMap<>();

        public JsonDeserializer<IResponse> getBaseResJDes() {
            return baseResJDes;
        }

        /**
         * Takes a raw JsonDeserializer, which is stored unchecked as a deserializer for IResponse.
         */
        public void setBaseResJDes(JsonDeserializer baseResJDes) {
            this.baseResJDes = baseResJDes;
        }

        public Class<E> getTarget() {
            return target;
        }

        public void setTarget(Class<E> target) {
            this.target = target;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        /**
         * 为data解析单独设置解析器
         * 备注：如果自行设置EntryResponse的解析器，调用setBaseResJDes方法
         *
         * @param type
         * @param deserializer
         */
        public void addDeserializer(java.lang.reflect.Type type, JsonDeserializer deserializer) {
            // Recreates the map if it was cleared to null. Adding the same type twice keeps only
            // the later deserializer.
            if (deserializerMap == null)
                deserializerMap = new HashMap<>();

            deserializerMap.put(type, deserializer);
        }

        public Map<java.lang.reflect.Type, JsonDeserializer> getDeserializerMap() {
            return deserializerMap;
        }

        /**
         * 这里是对解析内容的标注
         */
        public enum Type {
            model,//解析data为一个对象
            list;//解析data为数组
        }
    }
}
