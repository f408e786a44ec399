/*
 * Drives EndlessScrollListener with a RecyclerView of 50 rows, each 100 pixels high, in a
 * 1000-pixel viewport, so every layout shows ten rows, and counts onLoadMore calls. The tests show
 * that a load fires once the rows left below the visible ones drop to five, that no second load
 * fires until setLoading(false) is called, and that a paused listener never loads.
 */
package list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    /**
     * Counts onLoadMore calls; JUnit builds a new test instance for each test, so it starts at
     * zero every time.
     */
    private int loads;
    private EndlessScrollListener listener;

    @Before
    public void setUp() {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        };
        // The listener gets the same layout manager the list lays out with, so it reads the
        // positions that scrollTo produces.
        listener.setLayoutManager(layoutManager);
    }

    /** Shows ten rows from the given first one and reports a scroll. */
    private void scrollTo(int first) {
        layoutManager.scrollToPositionWithOffset(first, 0);
        // The list is never attached to a window, so it is measured and laid out by hand; at 100
        // by 1000 pixels the 100-pixel rows fill exactly ten slots.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        // onScrolled is called directly; a dy of 10 reports a downward scroll.
        listener.onScrolled(list, 0, 10);
    }

    @Test
    public void loadsOnceWithinFiveRowsOfTheEndUntilThePageArrives() {
        // From row 34 the rows 34 to 43 show, leaving six below (44 to 49), one more than the load
        // threshold.
        scrollTo(34);
        assertEquals(0, loads);

        // From row 35 only rows 45 to 49 remain below, five, which triggers the first load.
        scrollTo(35);
        assertEquals(1, loads);
        // Row 38 is nearer the end still, but the first load is pending, so nothing new is asked
        // for.
        scrollTo(38);
        assertEquals(1, loads);

        // Clearing the loading flag stands for the page having arrived; after it the next scroll
        // near the end loads again.
        listener.setLoading(false);
        scrollTo(39);
        assertEquals(2, loads);
    }

    @Test
    public void aPausedListenerLoadsNothing() {
        listener.setPaused(true);
        // Row 40 leaves nothing below the visible rows, so only the pause explains the zero.
        scrollTo(40);
        assertEquals(0, loads);
    }
}
