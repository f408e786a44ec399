package util;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Argument helpers: null-safe equality, deep copies of the objects that screens hand one another
 * (so that edits to the copy never reach the original), and re-reading an object as another type
 * through its JSON form.
 */
public final class ArgsResolver {
    private static final Gson GSON = new Gson();

    private ArgsResolver() {
    }

    /** True when both are null or a.equals(b). */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A deep copy of value as type (null for null): through Java serialization when the value is
     * Serializable, else through its JSON form.
     */
    public static <T> T copy(T value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                return type.cast(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
            } catch (IOException | ClassNotFoundException e) {
                // falls back to the JSON copy
            }
        }
        return GSON.fromJson(GSON.toJson(value), type);
    }

    /** value written as JSON and read back as type, e.g. a list of one model as a list of another. */
    public static Object fromJson(Object value, Type type) {
        return value == null ? null : GSON.fromJson(GSON.toJson(value), type);
    }
}
