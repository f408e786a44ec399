/*
 * Runs DiffUtil over a ListDiffCallback subclass on short word lists and records the update events
 * it dispatches. The test shows that two items with the same identity but different content give
 * one change at their position, and that an added item gives one insert.
 */
package list;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListDiffCallbackTest {

    /** Identity is the first letter (itemsMatch), content the whole word (contentsMatch). */
    private static List<String> diff(List<String> oldItems, List<String> newItems) {
        List<String> events = new ArrayList<>();
        // DiffUtil pairs rows by identity and compares the content of paired rows only;
        // dispatchUpdatesTo then turns the result into the callbacks below.
        DiffUtil.calculateDiff(new ListDiffCallback<String>(oldItems, newItems) {
            @Override
            public boolean contentsMatch(String oldItem, String newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean itemsMatch(String oldItem, String newItem) {
                return oldItem.charAt(0) == newItem.charAt(0);
            }
        }).dispatchUpdatesTo(new ListUpdateCallback() {
            // Each event keeps only its kind and first position, so counts and payloads are not
            // checked.
            @Override public void onInserted(int position, int count) { events.add("insert " + position); }
            @Override public void onRemoved(int position, int count) { events.add("remove " + position); }
            @Override public void onMoved(int fromPosition, int toPosition) { events.add("move " + fromPosition); }
            @Override public void onChanged(int position, int count, Object payload) { events.add("change " + position); }
        });
        return events;
    }

    @Test
    public void sameIdentityWithOtherContentIsAChangeNotAReplacement() {
        // apple and avocado share the letter a, so they pair as one item whose words differ: one
        // change at 0, and no remove followed by an insert.
        assertEquals(Arrays.asList("change 0"), diff(Arrays.asList("apple", "banana"), Arrays.asList("avocado", "banana")));
        // cherry has no partner among the old rows, so it is inserted at the end, index 2.
        assertEquals(Arrays.asList("insert 2"), diff(Arrays.asList("apple", "banana"), Arrays.asList("apple", "banana", "cherry")));
    }
}
