package support;

/**
 * Argument checks that fail fast with the caller's message.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T ensureNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
