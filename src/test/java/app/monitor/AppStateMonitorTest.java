/*
 * Robolectric test of the active and inactive calls that AppStateMonitor makes to a listener as
 * two activities go through their lifecycles.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {

    @Test
    public void activeWhenTheFirstScreenStartsInactiveWhenTheLastStops() {
        List<String> events = new ArrayList<>();
        AppStateMonitor.getInstance(RuntimeEnvironment.getApplication()).addListener(new AppStateMonitor.Listener() {
            @Override
            public void onActive() {
                events.add("active");
            }

            @Override
            public void onInactive() {
                events.add("inactive");
            }
        });

        // Both activities start before either stops, so only one active is expected. Inactive
        // comes only once the second one stops, and restarting it brings active back.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        second.start();

        assertEquals(List.of("active", "inactive", "active"), events);
    }
}
