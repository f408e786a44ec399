/*
 * Carries a full generic type at runtime, not just its erased class. A token is built either by
 * anonymous subclassing, where the constructor reads the superclass's type argument, or from a
 * Class or Type through of. The type is canonicalized with Gson's internal helpers, and its hash
 * is computed once. Equality compares canonical types, so two tokens for the same type are equal.
 */
package typeref;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    // Captures the type argument declared by an anonymous subclass.
    protected TypeToken() {
        type = getSuperclassTypeParameter(getClass());
        // Erasure of the captured type, e.g. List<String> gives List.class.
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        hash = type.hashCode();
    }

    public static <T> TypeToken<T> of(Class<T> rawType) {
        return new TypeToken<T>(rawType);
    }

    /**
     * Returns TypeToken<?> because the type argument is unknown at compile time.
     */
    public static TypeToken<?> of(Type type) {
        return new TypeToken<Object>(type);
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            // Thrown when the subclass extends TypeToken raw, without a type argument.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Takes the first type argument, e.g. List<String> for new TypeToken<List<String>>() {}.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken<?>
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    TypeToken(Type type) {
        // A null type fails checkNotNull before canonicalizing.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
