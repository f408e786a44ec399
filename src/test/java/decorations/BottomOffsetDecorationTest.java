/*
 * Lays out a RecyclerView of three 20-pixel rows in a 200 by 500 box, using a
 * BottomOffsetDecoration of 40. It then reads the bottom inset the layout manager recorded for
 * each child; only the last row should carry the 40-pixel offset.
 */
package decorations;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomOffsetDecorationTest {

    @Test
    public void onlyTheLastRowGetsTheBottomOffset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new BottomOffsetDecoration(40));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Three 20 px rows plus a 40 px offset total 100 px, well within 500, so all three
                // rows are laid out as children.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Explicit measure and layout run the layout pass that asks each decoration for its
        // offsets.
        list.layout(0, 0, 200, 500);

        assertEquals(3, list.getChildCount());
        // getBottomDecorationHeight reads the inset stored during that pass; rows other than the
        // last get 0.
        assertEquals(0, layoutManager.getBottomDecorationHeight(list.getChildAt(0)));
        assertEquals(0, layoutManager.getBottomDecorationHeight(list.getChildAt(1)));
        assertEquals(40, layoutManager.getBottomDecorationHeight(list.getChildAt(2)));
    }
}
