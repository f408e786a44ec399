/*
 * Checks ThrottleCache with the clock set through SystemClock: a key recorded at hour ten is
 * refused 179 seconds later and allowed again at exactly three minutes, while another key is not
 * affected.
 */
package throttle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The clock (time.DateProvider) is instrumented, so SystemClock sets the time it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "time")
public class ThrottleCacheTest {

    @Test
    public void aKeyIsHeldBackForThreeMinutesAfterItsLastUse() {
        ThrottleCache cache = ThrottleCache.getInstance();
        SystemClock.setCurrentTimeMillis(TimeUnit.HOURS.toMillis(10));
        assertTrue(cache.canProceed("report"));

        // canProceed on its own did not hold report back; only recordAccess starts the wait.
        cache.recordAccess("report");
        SystemClock.setCurrentTimeMillis(TimeUnit.HOURS.toMillis(10) + TimeUnit.SECONDS.toMillis(179));
        assertFalse(cache.canProceed("report"));
        assertTrue(cache.canProceed("share"));

        // 180 seconds after the record the key passes, so the wait ends at three minutes, not
        // after them.
        SystemClock.setCurrentTimeMillis(TimeUnit.HOURS.toMillis(10) + TimeUnit.MINUTES.toMillis(3));
        assertTrue(cache.canProceed("report"));
    }
}
