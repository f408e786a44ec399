package app.pager;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

/**
 * An adapter that support looping. Looping means that an adapter has more views
 * that it actually has, creating an infinite loop.
 */
@Deprecated
public abstract class LoopingAdapter<T extends AdapterItem> extends BaseRecyclerAdapter<T> {
    private boolean looping;

    /**
     * Wraps the position onto the real items, e.g. position 7 with 3 items gives index 1. Fails on
     * an empty list with a division by zero.
     */
    public AdapterItem getLoopedItem(int position) {
        return getItems().get(position % getItems().size());
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE is returned while looping is false; the real count is used only when
        // looping is true.
        return looping ? super.getItemCount() : Integer.MAX_VALUE;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Starts the list at a large midpoint so it can scroll far in both directions.
        recyclerView.getLayoutManager().scrollToPosition(getStartPosition());
    }

    private int getStartPosition() {
        return 1073741824;
    }
}
