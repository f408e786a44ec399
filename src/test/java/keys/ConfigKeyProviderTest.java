/*
 * Checks, under Robolectric, that ConfigKeyProvider keeps registered ids newest first, moves a
 * repeated id to the front instead of storing it twice, and drops the oldest id once the list
 * would grow past MAX_KEYS.
 */
package keys;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigKeyProviderTest {

    @Test
    public void recentlyViewedIdsAreNewestFirstWithoutRepeatsAndCapped() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigKeyProvider.register(context, "1");
        ConfigKeyProvider.register(context, "2");
        // Registering 1 again after 2 gives [1, 2]: the repeat moves to the front and adds no
        // second copy.
        ConfigKeyProvider.register(context, "1");
        assertEquals(Arrays.asList("1", "2"), ConfigKeyProvider.getKeys(context));

        // Ids 3 through MAX_KEYS + 1 bring the distinct ids to MAX_KEYS + 1, one over the cap.
        for (int i = 3; i <= ConfigKeyProvider.MAX_KEYS + 1; i++) {
            ConfigKeyProvider.register(context, String.valueOf(i));
        }
        assertEquals(ConfigKeyProvider.MAX_KEYS, ConfigKeyProvider.getKeys(context).size());
        // The id registered last sits at index 0.
        assertEquals(String.valueOf(ConfigKeyProvider.MAX_KEYS + 1), ConfigKeyProvider.getKeys(context).get(0));
        // the oldest id (2) went over the cap and was dropped; 1 was viewed again after it
        assertEquals("1", ConfigKeyProvider.getKeys(context).get(ConfigKeyProvider.MAX_KEYS - 1));
    }
}
