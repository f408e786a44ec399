/*
 * Checks DeviceUtils' dp conversions and its device classes, with each screen's density, smallest
 * width and orientation set through Robolectric qualifiers.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpConvertToNearestPixelAtTheDisplayDensity() {
        // xhdpi has a density of 2, so 1.3 dp is 2.6 px; dpToPxInt rounds that to 3, and dpToPx
        // rounds 1.2 dp, which is 2.4 px, to 2.
        assertEquals(2.6f, DeviceUtils.dpToPxFloat(1.3f), 0.001f);
        assertEquals(3, DeviceUtils.dpToPxInt(1.3f));
        assertEquals(2, DeviceUtils.dpToPx(1.2f));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void screensFromSixHundredDpAreTablets() {
        assertTrue(DeviceUtils.isTablet());
        assertTrue(DeviceUtils.isLandscape());
    }

    @Test
    @Config(qualifiers = "sw360dp-port")
    public void smallerScreensArePhones() {
        assertTrue(DeviceUtils.isPhone());
        assertFalse(DeviceUtils.isLandscape());
    }
}
