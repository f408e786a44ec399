/*
 * Lists inputs the two validators accept and refuse; both return true for invalid input, so
 * assertFalse marks an accepted value.
 */
package validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void canadianPostalCodesPassWithOrWithoutSpaceInEitherCase() {
        assertFalse(InputValidator.isInvalidPostalCode("H2X 1Y4"));
        // Lower case, no inner space and surrounding blanks are all still accepted.
        assertFalse(InputValidator.isInvalidPostalCode(" h2x1y4 "));
    }

    @Test
    public void malformedOrMissingPostalCodesAreRefused() {
        assertTrue(InputValidator.isInvalidPostalCode(null));
        assertTrue(InputValidator.isInvalidPostalCode(""));
        assertTrue(InputValidator.isInvalidPostalCode("H2X"));
        assertTrue(InputValidator.isInvalidPostalCode("12345"));
        // HH2 breaks the letter, digit, letter order even though the length is right.
        assertTrue(InputValidator.isInvalidPostalCode("HH2 1Y4"));
    }

    @Test
    public void phoneNeedsTenDigitsOrElevenStartingWithOne() {
        // Punctuation and spaces are ignored: (514) 555-1234 has ten digits and 1-514-555-1234
        // eleven beginning with 1.
        assertFalse(PhoneValidator.isInvalid("(514) 555-1234"));
        assertFalse(PhoneValidator.isInvalid("1-514-555-1234"));
        // Seven digits are too few; 2-514-555-1234 has eleven digits but starts with 2; 12ab holds
        // letters.
        assertTrue(PhoneValidator.isInvalid("555-1234"));
        assertTrue(PhoneValidator.isInvalid("2-514-555-1234"));
        assertTrue(PhoneValidator.isInvalid("514 555 12ab"));
    }
}
