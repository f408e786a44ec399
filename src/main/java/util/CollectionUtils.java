package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

/**
 * Null-tolerant collection checks for the data classes' equals and the screens' refresh checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Same elements in the same order; a null collection counts as an empty one.
     */
    public static boolean areEqual(Collection<?> first, Collection<?> second) {
        int firstSize = first == null ? 0 : first.size();
        int secondSize = second == null ? 0 : second.size();
        if (firstSize != secondSize) {
            return false;
        }
        if (firstSize == 0) {
            return true;
        }
        Iterator<?> it = second.iterator();
        for (Object item : first) {
            if (!Objects.equals(item, it.next())) {
                return false;
            }
        }
        return true;
    }

    @SafeVarargs
    public static <T> boolean contains(T item, T... items) {
        for (T candidate : items) {
            if (Objects.equals(item, candidate)) {
                return true;
            }
        }
        return false;
    }

    @SafeVarargs
    public static <T> boolean notContains(T item, T... items) {
        return !contains(item, items);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmptyArray(Object[] array) {
        return array != null && array.length > 0;
    }

    /** True when the current items hold one that the old ones don't. */
    public static <T> boolean hasNewItems(Collection<T> current, Collection<T> old) {
        if (current == null) {
            return false;
        }
        for (T item : current) {
            if (old == null || !old.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
