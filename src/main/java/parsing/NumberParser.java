package parsing;

/**
 * Reads numbers that arrive as text (filter values, ids).
 */
public final class NumberParser {

    private NumberParser() {
    }

    /**
     * The value as a long, or null when it is null or not a decimal integer.
     */
    public static Long parseLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
