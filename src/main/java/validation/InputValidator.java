package validation;

import java.util.regex.Pattern;

/**
 * Checks of what members type in the location forms. A postal code is Canadian: letter, digit,
 * letter, then digit, letter, digit, with or without a space between the halves, in either case
 * (H2X 1Y4, h2x1y4).
 */
public final class InputValidator {
    private static final Pattern POSTAL_CODE = Pattern.compile("^[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d$");

    private InputValidator() {
    }

    /** True for a missing or malformed postal code; spaces around it are ignored. */
    public static boolean isInvalidPostalCode(String postalCode) {
        return postalCode == null || !POSTAL_CODE.matcher(postalCode.trim()).matches();
    }
}
