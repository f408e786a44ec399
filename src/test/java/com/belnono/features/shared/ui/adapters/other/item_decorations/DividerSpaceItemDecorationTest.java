/*
 * Builds a small vertical list of three fixed-size rows, measures and lays it out by hand, then
 * calls DividerSpaceItemDecoration.getItemOffsets for a row's view and compares the Rect it
 * returns. The tests cover a normal list, a reversed list and the horizontal orientation, using an
 * 8-pixel gap throughout.
 */
package com.belnono.features.shared.ui.adapters.other.item_decorations;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DividerSpaceItemDecorationTest {

    /** A laid out list of three rows. */
    private static RecyclerView list(boolean reversed) {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        // The boolean is reverseLayout, so list(true) lays out the rows from the bottom up.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, reversed));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Each row is 100 by 100 pixels, so all three fit in the 100 by 600 list and each
                // one has a view.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Exact measure and layout are needed so findViewByPosition returns a view for every row;
        // before layout it would give null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 600);
        return recyclerView;
    }

    /**
     * A new State is passed in each time, so the results rely only on what the decoration reads
     * from the view and the list.
     */
    private static Rect offsets(DividerSpaceItemDecoration decoration, RecyclerView list, int position) {
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, list.getLayoutManager().findViewByPosition(position), list, new RecyclerView.State());
        return rect;
    }

    @Test
    public void everyRowButTheLastGetsTheGapBelowIt() {
        RecyclerView list = list(false);
        DividerSpaceItemDecoration decoration = new DividerSpaceItemDecoration(8);

        // Rect takes left, top, right, bottom: rows 0 and 1 get 8 at the bottom and the last row,
        // 2, gets no offset.
        assertEquals(new Rect(0, 0, 0, 8), offsets(decoration, list, 0));
        assertEquals(new Rect(0, 0, 0, 8), offsets(decoration, list, 1));
        assertEquals(new Rect(), offsets(decoration, list, 2));
    }

    @Test
    public void inAReversedListEveryRowButTheLastGetsTheGapAboveIt() {
        RecyclerView list = list(true);
        DividerSpaceItemDecoration decoration = new DividerSpaceItemDecoration(8);

        // With reverseLayout the gap moves to the top of each row, and the last row still gets
        // none.
        assertEquals(new Rect(0, 8, 0, 0), offsets(decoration, list, 0));
        assertEquals(new Rect(0, 8, 0, 0), offsets(decoration, list, 1));
        assertEquals(new Rect(), offsets(decoration, list, 2));
    }

    @Test
    public void horizontalGapsGoOnTheRight() {
        RecyclerView list = list(false);
        // The orientation comes from the decoration, not the list: on this vertical list it still
        // puts the gap on the right.
        DividerSpaceItemDecoration decoration = new DividerSpaceItemDecoration(8, DividerSpaceItemDecoration.Orientation.HORIZONTAL);

        assertEquals(new Rect(0, 0, 8, 0), offsets(decoration, list, 0));
    }
}
