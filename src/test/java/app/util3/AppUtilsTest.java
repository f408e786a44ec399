/*
 * Checks AppUtils.daysBetween on timestamps built in the default time zone, and checks
 * isValidEmail on well-formed, truncated, spaced and null addresses.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Epoch milliseconds for the given day of March 2024 at the given time, in the system's
     * default zone.
     */
    private static long at(int day, int hour, int minute) {
        return LocalDateTime.of(2024, 3, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void daysBetweenCountsCalendarDaysNotHours() {
        // Two minutes apart across midnight is one day, while nearly 24 hours within one day is
        // zero, and an earlier end gives a negative count (5th to 2nd is -3).
        assertEquals(1, AppUtils.daysBetween(at(1, 23, 59), at(2, 0, 1)));
        assertEquals(0, AppUtils.daysBetween(at(2, 0, 1), at(2, 23, 59)));
        assertEquals(-3, AppUtils.daysBetween(at(5, 12, 0), at(2, 12, 0)));
    }

    @Test
    public void emailsAreCheckedAgainstTheAddressPattern() {
        assertTrue(AppUtils.isValidEmail("ana.silva@mail.example"));
        assertFalse(AppUtils.isValidEmail("ana.silva@"));
        assertFalse(AppUtils.isValidEmail("ana silva@mail.example"));
        // A null address is rejected rather than throwing.
        assertFalse(AppUtils.isValidEmail(null));
    }
}
