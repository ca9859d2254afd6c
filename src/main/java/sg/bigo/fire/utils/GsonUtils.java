/*
 * Wraps one shared Gson instance, built with default settings, for converting JSON text to objects
 * and back.
 */
package sg.bigo.fire.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {
    public static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
    }

    public static <T> T fromJson(String json, Class<T> clz) throws JsonSyntaxException {
        return gson.fromJson(json, clz);
    }

    /**
     * A top-level object becomes a one-element list and an array gives one entry per element in
     * order; any other top-level value, such as a string or null literal, gives an empty list.
     * Malformed text makes JsonParser throw JsonSyntaxException.
     */
    public static <T> List<T> listFromJson(String jsonString, Class<T> clazz) throws JsonSyntaxException {
        List<T> list = new ArrayList<>();
        JsonElement jsonElement = JsonParser.parseString(jsonString);
        if (jsonElement.isJsonObject()) {
            T entity = gson.fromJson(jsonElement, clazz);
            list.add(entity);
        } else if (jsonElement.isJsonArray()) {
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                T entity = gson.fromJson(element, clazz);
                list.add(entity);
            }
        }
        return list;
    }

    public static String toJson(Object object) throws JsonIOException {
        return gson.toJson(object);
    }
}
