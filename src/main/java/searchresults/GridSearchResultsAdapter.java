/*
 * RecyclerView adapter for search results that can switch between list rows (type 1) and grid
 * cells (type 2) through setViewType. Header items from the ListManager always become Google ad
 * rows (type 3). Ad views are cached as AdViewState objects by slot in getAdViewHolder. The last
 * bound ad holder is kept so that refreshAds can rebind it, and so that a listing which blocks
 * banners can hide it. A progress footer is supplied through HeaderFooterAdapter.Footer.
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
import app.listings.holders.GridListingViewHolder;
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

public class GridSearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderFooterAdapter.Footer {

    private Context context;
    private ListManager listManager;
    private ListingViewHolder.PositionClickListener viewListener;

    private LifecycleOwner lifecycleOwner;
    private Map<Integer, AdViewState> adViewHolders;

    private AdViewHolder footerHolder;

    private ListingSearchDFPContext searchContext;

    /**
     * currentPosition is the last ad position requested; viewType is the type given to every
     * non-header item.
     */
    private int currentPosition, viewType;

    private final int pageSize = 5;

    private boolean bannerBlocked;
    private boolean endReached;

    public GridSearchResultsAdapter(Context context, ListManager data, ListingViewHolder.PositionClickListener viewListener) {
        this.context = context;
        this.listManager = data;
        this.viewListener = viewListener;

        // Listing items start as list rows until setViewType changes them.
        this.viewType = 1;
        this.adViewHolders = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item_progress_footer, parent, false);

        return ProgressViewHolder.bind(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgressViewHolder footerHolder = (ProgressViewHolder) holder;

        // The progress bar shows only while more pages may load and at least one item exists.
        footerHolder.getProgressBar().setVisibility(!endReached && getItemCount() != 0 ? View.VISIBLE : View.GONE);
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

        // Headers always map to 3, whatever the current listing layout is.
        return item.isHeader() ? 3 : viewType;
    }

    /**
     * Nothing happens until an ad holder has been bound. After that, all cached ad views are
     * destroyed and the holder is rebound with a new state for currentPosition.
     */
    public void refreshAds() {
        if (footerHolder != null && this.adViewHolders != null) {
            for (AdViewState state : this.adViewHolders.values()) {
                state.getAdView().destroy();
            }

            this.adViewHolders.clear();

            this.footerHolder.bind(searchContext, getAdViewHolder(currentPosition));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListManager.ListItem item = (ListManager.ListItem) listManager.getItems().get(position);
        // Both row kinds are built with SearchResultItem.fromResult(..., true), and the click
        // listener receives the item's own index from the ListManager, not the adapter position.
        boolean isAdFooter = getItemViewType(position) == 3;
        boolean isGrid = getItemViewType(position) == 2;

        if (isAdFooter) {
            bindAdFooter((AdViewHolder) holder, item);
        } else {
            if (isGrid) {
                ((GridListingViewHolder) holder).bind(SearchResultItem.fromResult(context, item.getResult(), true));
            } else {
                ((ListListingViewHolder) holder).bind(SearchResultItem.fromResult(context, item.getResult(), true));
            }

            ((ListingViewHolder) holder).setLifecycleOwner(lifecycleOwner);
            ((ListingViewHolder) holder).setOnItemClickListener(viewListener, item.getItemIndex());
        }

        // A banner-blocking listing hides the current ad holder and keeps later ad rows hidden
        // until setSearchContext resets the flag.
        if (!item.isHeader() && item.getResult().isBannerBlockingContent()) {
            bannerBlocked = true;
            if (footerHolder != null) {
                footerHolder.setAdVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.listing_cell_search_results_row, parent, false);
            return new ListListingViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.listing_cell_search_result_grid, parent, false);
            return new GridListingViewHolder(view);
        } else if (viewType == 3) {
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

    // An existing state cached for another position is destroyed and replaced.
    private AdViewState getAdViewHolder(int pos) {
        currentPosition = pos;
        AdViewState viewState = null;
        // For example, positions 2 and 7 share key 2. Once position 2 is cached, position 7
        // replaces that state with its own.
        int key = pos % pageSize;

        if (adViewHolders.containsKey(key)) {
            viewState = adViewHolders.get(key);
        }

        // A state already cached for the same position is reused, so rebinding that ad row keeps
        // its ad view.
        if (viewState == null || viewState.getSlotId() != pos) {
            if (viewState != null) {
                // The state cached for the other position is released before it is replaced.
                viewState.getAdView().destroy();
            }
            viewState = new AdViewState(pos, new AdManagerAdView(context));
        }

        adViewHolders.put(key, viewState);

        return viewState;
    }

    private void bindAdFooter(AdViewHolder holder, ListManager.ListItem item) {
        // While blocked, the ad row is hidden and does not replace footerHolder.
        if (bannerBlocked) {
            holder.setAdVisibility(View.GONE);
            return;
        }

        if (searchContext != null) {
            holder.bind(searchContext, getAdViewHolder(item.getHeaderIndex()));
        }

        // Recorded even without a search context, so refreshAds can bind it later.
        this.footerHolder = holder;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setSearchContext(ListingSearchDFPContext searchContext) {
        this.searchContext = searchContext;
        this.bannerBlocked = false;
    }

    /**
     * Rows that are already bound keep their old type until the adapter is told that its items
     * changed.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
