/*
 * Lists SimpleItem rows, each with a title and a radio button, and flips an item's selected flag
 * each time its row is clicked. The click handler changes the item, asks the adapter to rebind
 * that row, then reports the item to the SelectionListener. Nothing here clears the other items,
 * so several can be selected at once.
 */
package app.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.components.core.radio_button.RadioButton;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

@Deprecated
public class SelectableListAdapter extends BaseRecyclerAdapter<SelectableListAdapter.SimpleItem> {
    private final SelectionListener listener;

    public SelectableListAdapter(SelectableListAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final SelectableListAdapter.SimpleItem item = getItems().get(position);
        final SelectableListAdapter.SimpleItemViewHolder viewHolder = (SelectableListAdapter.SimpleItemViewHolder) holder;

        viewHolder.bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled before the listener is called, so the listener sees the new
                // state.
                item.setSelected(!item.selected);
                // Uses the holder's current adapter position rather than the captured one, so the
                // rebind hits the clicked row even if items moved since binding. The listener is
                // called on every click, so it must be non-null.
                notifyItemChanged(viewHolder.getAdapterPosition());
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectableListAdapter.SimpleItemViewHolder(parent);
    }

    /**
     * Holds a fixed title and an opaque value, plus a selected flag that row clicks change.
     */
    public static class SimpleItem implements AdapterItem {
        private final String title;
        private final Object value;
        private boolean selected;

        public SimpleItem(String title, Object value, boolean selected) {
            this.title = title;
            this.value = value;
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public Object getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class SimpleItemViewHolder extends BaseViewHolder<SelectableListAdapter.SimpleItem> {
        private final TextView titleView;
        private final RadioButton selectedView;

        public SimpleItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_simple_item);

            titleView = getItemView().findViewById(R.id.view_holder_simple_item_title);
            selectedView = getItemView().findViewById(R.id.view_holder_simple_item_selected);
        }

        public void bind(SelectableListAdapter.SimpleItem item) {
            super.setModel(item);

            titleView.setText(item.getTitle());
            // The checked state is applied before reset is called on the radio button.
            selectedView.setChecked(item.isSelected());
            selectedView.reset();
        }
    }

    public interface SelectionListener {
        void onItemSelected(SelectableListAdapter.SimpleItem item);
    }
}
