/*
 * RecyclerView adapter for list-style search results. It reads items from a ListManager: header
 * items become Google ad rows (type 2) and all other items become listing rows (type 1). Ad views
 * live in AdViewState objects, cached by slot in getAdViewHolder. The last bound ad holder is kept
 * as footerHolder, so refreshAds can rebind it and a banner-blocking listing can hide it. As a
 * HeaderFooterAdapter.Footer it also supplies a progress footer, and ad rows stay unbound until
 * setSearchContext supplies a context.
 */
package searchresults;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.items.SearchResultItem;
import app.listings.holders.AdViewHolder;
import app.listings.holders.ListListingViewHolder;
import app.listings.holders.ListingViewHolder;
import app.listings.holders.ProgressViewHolder;
import app.pager.HeaderFooterAdapter;

import ads2.AdViewState;

import com.belnono.data.objects.ListingSearchDFPContext;
import com.belnono.features.shared.services.listings_manager.ListManager;
import com.dralavik.belnono.app.R;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public class AdsSearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderFooterAdapter.Footer {

    private Context context;
    private ListManager listManager;
    private final ListingViewHolder.PositionClickListener viewListener;

    private LifecycleOwner lifecycleOwner;
    /**
     * Keyed by position modulo pageSize, so at most five ad states are cached at once.
     */
    private Map<Integer, AdViewState> adViewHolders;

    /**
     * The most recently bound ad holder that was not blocked; only this holder is hidden or
     * rebound later.
     */
    private AdViewHolder footerHolder;

    private ListingSearchDFPContext searchContext;

    /**
     * The last position passed to getAdViewHolder; refreshAds requests a new state for it.
     */
    private int currentPosition;

    private final int pageSize = 5;

    private boolean bannerBlocked;
    private boolean endReached;

    public AdsSearchResultsAdapter(Context context, ListManager listManager, ListingViewHolder.PositionClickListener viewListener) {
        this.context = context;
        this.listManager = listManager;
        this.viewListener = viewListener;
        adViewHolders = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item_progress_footer, parent, false);

        return ProgressViewHolder.bind(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgressViewHolder footerHolder = (ProgressViewHolder) holder;
        // The progress bar is shown only while more pages can come and the list is not empty.
        boolean showLoadMoreIndicator = !endReached && getItemCount() != 0;

        footerHolder.getProgressBar()
                .setVisibility(showLoadMoreIndicator ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemCount() {
        return listManager.getItems() == null
                ? 0
                : listManager.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        ListManager.ListItem item = (ListManager.ListItem) listManager.getItems().get(position);

        return item.isHeader() ? 2 : 1;
    }

    /**
     * Every cached ad view is destroyed before the cache is cleared, so the footer holder gets a
     * new AdViewState for currentPosition. Other ad rows get new states only when they are bound
     * again.
     */
    public void refreshAds() {
        for (AdViewState state : adViewHolders.values()) {
            state.getAdView().destroy();
        }

        adViewHolders.clear();

        if (footerHolder != null) {
            footerHolder.bind(searchContext, getAdViewHolder(currentPosition));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListManager.ListItem item = (ListManager.ListItem) listManager.getItems().get(position);

        if (getItemViewType(position) == 1) {
            SearchResultItem searchResultItem = SearchResultItem.fromResult(context, item.getResult(), false);
            ((ListListingViewHolder) holder).bind(searchResultItem);
            ((ListingViewHolder) holder).setLifecycleOwner(lifecycleOwner);
            ((ListingViewHolder) holder).setOnItemClickListener(viewListener, item.getItemIndex());
        } else if (getItemViewType(position) == 2) {
            bindAdFooter((AdViewHolder) holder, item);
        }

        // Once any bound listing blocks banners, the flag stays set until setSearchContext. The
        // current ad holder is hidden now, and later ad rows are hidden in bindAdFooter.
        if (!item.isHeader() && item.getResult().isBannerBlockingContent()) {
            bannerBlocked = true;
            if (footerHolder != null) {
                footerHolder.setAdVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.listing_cell_search_results_row, parent, false);
            return new ListListingViewHolder(view);
        } else if (viewType == 2) {
            return AdViewHolder.create(LayoutInflater.from(context)
                    .inflate(R.layout.list_item_google_ad_view_holder,
                            parent,
                            false), context, searchContext);
        }

        return null;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    // Ad states are cached per slot (position modulo page size) and replaced when the slot moves to a new position.
    private AdViewState getAdViewHolder(int pos) {
        // The same position reuses its cached state. For example, positions 3 and 8 share key 3,
        // so binding position 8 destroys the ad view cached for position 3.
        currentPosition = pos;
        AdViewState viewState = null;
        int key = pos % pageSize;

        if (adViewHolders.containsKey(key)) {
            viewState = adViewHolders.get(key);
        }

        if (viewState == null || viewState.getSlotId() != pos) {
            if (viewState != null) {
                viewState.getAdView().destroy();
            }

            viewState = new AdViewState(pos, new AdManagerAdView(context));
        }

        adViewHolders.put(key, viewState);

        return viewState;
    }

    private void bindAdFooter(AdViewHolder holder, ListManager.ListItem item) {
        // A blocked ad row is hidden and is not recorded as footerHolder.
        if (bannerBlocked) {
            holder.setAdVisibility(View.GONE);
            return;
        }

        if (searchContext != null) {
            holder.bind(searchContext, getAdViewHolder(item.getHeaderIndex()));
        }

        // The holder is recorded even without a search context, so a later refreshAds binds it.
        this.footerHolder = holder;
    }

    public void setEndReached(boolean val) {
        this.endReached = val;
    }

    public void setSearchContext(ListingSearchDFPContext searchContext) {
        this.searchContext = searchContext;
        // A new search starts unblocked; the next banner-blocking listing blocks it again.
        this.bannerBlocked = false;
    }
}
