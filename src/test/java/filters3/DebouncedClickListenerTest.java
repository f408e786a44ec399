/*
 * Checks the click listener's debounce window by setting the instrumented clock through
 * SystemClock before each performClick. It counts the clicks that reach onDebouncedClick.
 */
package filters3;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The clock (time.DateProvider) is instrumented, so SystemClock sets the time it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "time")
public class DebouncedClickListenerTest {

    private int clicks;

    @Test
    public void clicksWithinASecondOfTheLastAcceptedOneAreIgnored() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clicks++;
            }
        });

        SystemClock.setCurrentTimeMillis(50_000);
        view.performClick();
        SystemClock.setCurrentTimeMillis(50_600);
        view.performClick();
        SystemClock.setCurrentTimeMillis(50_999);
        view.performClick();
        // 50 600 and 50 999 are 600 and 999 ms after the accepted click at 50 000, both under
        // 1000, so only the first counts.
        assertEquals(1, clicks);

        // ignored clicks do not extend the window
        SystemClock.setCurrentTimeMillis(51_000);
        view.performClick();
        // At 51 000 the gap from the accepted 50 000 is exactly 1000, which is no longer inside
        // the window, so this click counts.
        assertEquals(2, clicks);
    }
}
