package validation;

/**
 * A phone number is valid when it holds a North American number: ten digits, or eleven beginning
 * with 1, whatever spaces, dashes, dots or brackets separate them.
 */
public final class PhoneValidator {
    private PhoneValidator() {
    }

    public static boolean isInvalid(String phone) {
        if (phone == null || !phone.matches("[0-9 ()+.-]*")) {
            return true;
        }
        String digits = phone.replaceAll("[^0-9]", "");
        return !(digits.length() == 10 || (digits.length() == 11 && digits.charAt(0) == '1'));
    }
}
