package validation;

import android.util.Patterns;

/**
 * An e-mail address as Android's address pattern accepts it.
 */
public final class EmailValidator {
    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
