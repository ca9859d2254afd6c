package sg.bigo.fire.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import app.json.GsonBuilderHelper;
import app.json.JsonElementWrapper;

public class GsonUtils {
    public static Gson gson;

    static {
        GsonBuilderHelper gsonBuilder = new GsonBuilderHelper();
        gsonBuilder.configure();
        gson = gsonBuilder.build();
    }

    public static <T> T fromJson(String json, Class<T> clz) throws JsonSyntaxException {
        return gson.fromJson(json, clz);
    }

    /**
     * A JSON object yields a one-element list, and an array yields one entry per element. Any
     * other top-level value yields an empty list.
     */
    public static <T> List<T> listFromJson(String jsonString, Class<T> clazz) throws JsonSyntaxException {
        List<T> list = new ArrayList<>();
        com.google.gson.b_2 jsonParser = new com.google.gson.b_2();
        JsonElementWrapper jsonElement = jsonParser.c(jsonString);
        if (jsonElement.isObject()) {
            T entity = gson.k(jsonElement, clazz);
            list.add(entity);
        } else if (jsonElement.isArray()) {
            for (JsonElementWrapper element : jsonElement.asArray()) {
                T entity = gson.k(element, clazz);
                list.add(entity);
            }
        }
        return list;
    }

    public static String toJson(Object object) throws JsonIOException {
        return gson.toJson(object);
    }
}
