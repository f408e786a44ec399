/*
 * Adapts a plain list of search results to listing rows and supplies a progress footer through
 * HeaderFooterAdapter.Footer. Results are appended by addResults or replaced by setResults. No
 * change notification is sent from this class, so the caller must notify the adapter itself.
 */
package searchresults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.items.SearchResultItem;
import app.listings.holders.GridListingViewHolder;
import app.listings.holders.ListListingViewHolder;
import app.listings.holders.ListingViewHolder;
import app.listings.holders.ProgressViewHolder;
import app.pager.HeaderFooterAdapter;

import com.belnono.data.objects.ListingSearchResult;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderFooterAdapter.Footer {

    /**
     * setResults stores the caller's list itself, so later changes to that list, or to the list
     * returned by getResults, show up here. addResults appends to whichever list is current.
     */
    private List<ListingSearchResult> results;

    private final ListingViewHolder.PositionClickListener viewListener;

    private LifecycleOwner lifecycleOwner;

    private boolean endReached;

    public SearchResultsAdapter(ListingViewHolder.PositionClickListener viewListener) {
        this.results = new ArrayList<>();
        this.viewListener = viewListener;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_progress_footer, parent, false);

        return ProgressViewHolder.bind(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgressViewHolder footerHolder = (ProgressViewHolder) holder;
        // The progress bar shows only while more pages may come and there is at least one result.
        boolean showLoadMoreIndicator = !endReached && getItemCount() != 0;

        footerHolder.getProgressBar()
                .setVisibility(showLoadMoreIndicator ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void addResults(List<ListingSearchResult> items) {
        // The list must not be null when results are added; only getItemCount tolerates null.
        results.addAll(items);
    }

    public ListingSearchResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 after setResults(null).
        return results != null ? results.size() : 0;
    }

    public List<ListingSearchResult> getResults() {
        return results;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setResults(List<ListingSearchResult> results) {
        this.results = results;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so onBindViewHolder and onCreateViewHolder always take
        // the list-row path.
        return 1;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listener receives holder.getAdapterPosition, which can differ from the bound
        // position after items move.
        ListingSearchResult result = results.get(position);

        if (getItemViewType(position) == 1) {
            ((ListListingViewHolder) holder).bind(SearchResultItem.fromResult(holder.itemView.getContext(), result, false));
        } else if (getItemViewType(position) == 2) {
            ((GridListingViewHolder) holder).bind(SearchResultItem.fromResult(holder.itemView.getContext(), result, false));
        }

        ((ListingViewHolder) holder).setOnItemClickListener(viewListener, holder.getAdapterPosition());
        ((ListingViewHolder) holder).setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any view type other than 2 gets the list-row layout.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_cell_search_result_grid, parent, false);
            return new GridListingViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_cell_search_results_row, parent, false);
            return new ListListingViewHolder(view);
        }
    }
}
