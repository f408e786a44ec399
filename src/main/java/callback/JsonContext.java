package callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One configured Gson instance (see com.belnono.java.data_structures.Json) behind the names its
 * callers use: parse/parseType for response bodies (com.misanor.volley.GsonRequest), toJson and
 * fromJson for stored or embedded JSON.
 */
public class JsonContext {

    private final Gson gson;

    public JsonContext(Gson gson) {
        this.gson = gson;
    }

    public <T> T parse(String json, Class<T> clazz) {
        return parsed(gson.fromJson(json, clazz));
    }

    public <T> T parseType(String json, Type type) {
        return parsed(gson.<T>fromJson(json, type));
    }

    /** A response that finishes itself after parsing (OnFromJsonListener) is told here. */
    private static <T> T parsed(T value) {
        if (value instanceof OnFromJsonListener) {
            ((OnFromJsonListener) value).onFromJson();
        }
        return value;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
