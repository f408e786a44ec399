/*
 * Binds saved search-result items into list rows and forwards each row's taps and long presses to
 * callbacks given by the owner. Every row is inflated as a ListListingViewHolder, and on each bind
 * its click listener reports the holder's position at click time while its long-click listener
 * hands over the holder itself.
 */
package app.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listing.items.SearchResultItem;
import app.listings.holders.ListListingViewHolder;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class SearchResultsAdapter extends BaseRecyclerAdapter<SearchResultItem> {
    private final Callback<RecyclerView.ViewHolder> longClickListener;
    private final Callback<Integer> positionClickListener;

    public SearchResultsAdapter(final Callback<Integer> positionClickListener, final Callback<RecyclerView.ViewHolder> longClickListener) {
        this.positionClickListener = positionClickListener;
        this.longClickListener = longClickListener;
    }

    private boolean handleLongClick(RecyclerView.ViewHolder viewHolder, View view) {
        this.longClickListener.call(viewHolder);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    private void handleClick(RecyclerView.ViewHolder viewHolder, View view) {
        // The position is read at click time, so it follows moves made since binding, and it can
        // be RecyclerView.NO_POSITION.
        this.positionClickListener.call(viewHolder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final SearchResultItem searchResultItem = getItems().get(position);

        // The cast holds because onCreateViewHolder creates only ListListingViewHolder rows.
        ListListingViewHolder listingViewHolder = (ListListingViewHolder) holder;
        listingViewHolder.bind(searchResultItem);

        // The listeners are set again on every bind and capture this holder, so a recycled row
        // reports its new item.
        holder.itemView.setOnLongClickListener(view -> handleLongClick(holder, view));
        holder.itemView.setOnClickListener(view -> handleClick(holder, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.listing_cell_search_results_row, parent, false);
        return new ListListingViewHolder(itemView);
    }
}
