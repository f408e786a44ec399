package favorites.transfer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listing.items.SearchResultItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import callbacks.Callback;
import functions.SelectionChecker;

/**
 * An adapter for displaying favorites that can be selected for transfer to a collection.
 */
public class FavoritesTransferAdapter extends BaseRecyclerAdapter<SearchResultItem> {

    private Callback<Long> toggleListener;
    private SelectionChecker<Long, Boolean> selectionChecker;

    public FavoritesTransferAdapter(Callback<Long> toggleListener, SelectionChecker<Long, Boolean> selectionChecker) {
        this.selectionChecker = selectionChecker;
        this.toggleListener = toggleListener;
    }

    /**
     * The checked state is flipped locally before notifying, so the listener is expected to update
     * the selection the checker reads.
     */
    private void toggleFavorite(long adId, FavoritesTransferViewHolder holder, Long clickAdId) {
        // Set checked state to the opposite of the current selection
        boolean isChecked = !selectionChecker.isSelected(adId);
        holder.setChecked(isChecked);

        // Send toggle notification
        toggleListener.accept(adId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Bind view binding to selection checker
        FavoritesTransferViewHolder typedHolder = (FavoritesTransferViewHolder)holder;
        // Uses the bound position argument to look up the item.
        SearchResultItem item = getItems().get(position);
        long adId = item.getResult().getAdId();
        boolean isChecked = selectionChecker.isSelected(adId);

        typedHolder.bind(item);
        typedHolder.setChecked(isChecked);
        // The checkbox reset runs after setChecked, on every bind, because holders are recycled
        // with previous state.
        typedHolder.getCheckBox().reset();
        // The listener is replaced on each bind so a recycled holder never toggles the ad it
        // showed before.
        typedHolder.setOnTransferListener(clickAdId -> toggleFavorite(adId, typedHolder, clickAdId));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoritesTransferViewHolder(parent);
    }
}
