/*
 * Checks that DateUtils.isBetween accepts dates equal to either bound and rejects everything
 * outside them, using Dates built from millisecond values 1000 to 2000.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    @Test
    public void isBetweenIncludesBothBounds() {
        Date min = new Date(1000), max = new Date(2000);

        assertTrue(DateUtils.INSTANCE.isBetween(new Date(1000), min, max));
        assertTrue(DateUtils.INSTANCE.isBetween(new Date(2000), min, max));
        assertTrue(DateUtils.INSTANCE.isBetween(new Date(1500), min, max));
        // One millisecond outside either bound is already rejected.
        assertFalse(DateUtils.INSTANCE.isBetween(new Date(999), min, max));
        assertFalse(DateUtils.INSTANCE.isBetween(new Date(2001), min, max));
        // reversed bounds match nothing
        assertFalse(DateUtils.INSTANCE.isBetween(new Date(1500), max, min));
    }
}
