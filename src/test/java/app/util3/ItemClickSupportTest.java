/*
 * Checks that ItemClickSupport attached to a RecyclerView reports the adapter position of each row
 * the user clicks, and that one list always gets back the same instance from from(). The list must
 * be measured and laid out before rows can be found and clicked, because findViewByPosition only
 * returns views that have been laid out.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {

    /**
     * Builds a vertical list of five plain 100 by 100 px rows with nothing to bind.
     */
    private static RecyclerView list() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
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
                return 5;
            }
        });
        return recyclerView;
    }

    /**
     * A 500 px tall list fits all five 100 px rows, so each position has a laid-out view after
     * this call.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 500);
    }

    @Test
    public void aClickOnARowReportsItsAdapterPosition() {
        RecyclerView recyclerView = list();
        List<Integer> clicked = new ArrayList<>();
        // The listener is registered before layout, and rows laid out afterwards still report
        // their clicks.
        ItemClickSupport support = ItemClickSupport.from(recyclerView)
                .setOnItemClickListener((parent, position, view) -> clicked.add(position));
        // one instance per list
        assertSame(support, ItemClickSupport.from(recyclerView));
        layout(recyclerView);

        // The clicks go out of order, and the list records them in the order they happen, which is
        // 3 and then 0.
        recyclerView.getLayoutManager().findViewByPosition(3).performClick();
        recyclerView.getLayoutManager().findViewByPosition(0).performClick();

        assertEquals(List.of(3, 0), clicked);
    }
}
