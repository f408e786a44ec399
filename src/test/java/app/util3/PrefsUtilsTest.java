/*
 * Checks PrefsUtils, which keeps values in named preference files. Objects are written as JSON and
 * read back by class, and a missing or unreadable value returns the caller's default.
 * getAndRemoveString returns a value and deletes it in one call.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Draft does not override equals, so the assertions on the fallback show that the exact
     * default instance is returned.
     */
    static class Draft {
        String title;
        List<Integer> pictures;
    }

    @Test
    public void objectsAreStoredAsJsonAndUnreadableValuesGiveTheDefault() {
        Draft draft = new Draft();
        draft.title = "Bike";
        draft.pictures = Arrays.asList(3, 1);
        // Stored in the "drafts" file under the key "current" as JSON.
        PrefsUtils.putObject(context, "drafts", "current", draft);

        // The list field comes back with its order kept, [3, 1].
        Draft read = PrefsUtils.getObject(context, "drafts", "current", Draft.class, null);
        assertEquals("Bike", read.title);
        assertEquals(Arrays.asList(3, 1), read.pictures);

        Draft fallback = new Draft();
        // A string that is not valid JSON, stored under a key that getObject then reads as a
        // Draft.
        PrefsUtils.putString(context, "drafts", "broken", "{not json");
        // Parsing fails, and the default passed in is returned as is; a key that was never written
        // gives the same result.
        assertEquals(fallback, PrefsUtils.getObject(context, "drafts", "broken", Draft.class, fallback));
        assertEquals(fallback, PrefsUtils.getObject(context, "drafts", "missing", Draft.class, fallback));
    }

    @Test
    public void getAndRemoveReadsOnce() {
        PrefsUtils.putString(context, "session", "pendingAd", "42");

        // The first call returns the value and removes the key, so the next call finds nothing and
        // returns null.
        assertEquals("42", PrefsUtils.getAndRemoveString(context, "session", "pendingAd"));
        assertFalse(PrefsUtils.containsKey(context, "session", "pendingAd"));
        assertNull(PrefsUtils.getAndRemoveString(context, "session", "pendingAd"));
    }
}
