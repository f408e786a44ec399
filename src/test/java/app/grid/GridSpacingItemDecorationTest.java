/*
 * Robolectric tests of the offsets GridSpacingItemDecoration gives cells of a real, laid-out
 * 3-column grid, with a spacing of 10 pixels. Without edges, each inner side of a cell gets half
 * the spacing and each side on the grid's border gets none. With edges, the border sides get the
 * full spacing.
 */
package app.grid;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /** A laid out 3-column grid of 6 cells, so each cell is a child with its adapter position. */
    private static RecyclerView grid() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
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
                return 6;
            }
        });
        // Measured at exactly 300 by 600 with 100-pixel cells, the grid holds three cells per row
        // in two rows. All six are laid out, so findViewByPosition finds each one.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 600);
        return recyclerView;
    }

    private static Rect offsets(GridSpacingItemDecoration decoration, RecyclerView grid, int position) {
        // Starting every side at -1 shows any side the decoration leaves unset.
        Rect rect = new Rect(-1, -1, -1, -1);
        View child = grid.getLayoutManager().findViewByPosition(position);
        decoration.getItemOffsets(rect, child, grid, new RecyclerView.State());
        return rect;
    }

    @Test
    public void innerSidesGetHalfTheSpacingAndOuterSidesNone() {
        RecyclerView grid = grid();
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(false, 10);

        // Position 0 is row 0, column 0. Its left and top are outer sides, so 0, and its right and
        // bottom are inner sides, so 10 / 2 = 5.
        assertEquals(new Rect(0, 0, 5, 5), offsets(decoration, grid, 0));   // top left
        assertEquals(new Rect(5, 0, 5, 5), offsets(decoration, grid, 1));   // top middle
        assertEquals(new Rect(5, 5, 5, 0), offsets(decoration, grid, 4));   // bottom middle
        assertEquals(new Rect(5, 5, 0, 0), offsets(decoration, grid, 5));   // bottom right
    }

    @Test
    public void withEdgesOuterSidesGetTheFullSpacing() {
        RecyclerView grid = grid();
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(true, 10);

        // With edges, position 0's outer left and top become the full 10 while its inner sides
        // stay 5. Position 5, the bottom right cell, mirrors this.
        assertEquals(new Rect(10, 10, 5, 5), offsets(decoration, grid, 0));
        assertEquals(new Rect(5, 5, 10, 10), offsets(decoration, grid, 5));
    }
}
