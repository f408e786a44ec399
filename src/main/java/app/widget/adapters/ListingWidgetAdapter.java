package app.widget.adapters;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.config.HomeManager;
import app.util.DeviceUtils;

import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;
import com.dralavik.belnono.app.R;

import features.home.holders.CleanListingWidgetViewHolder;
import features.home.holders.ListingPlaceHolderViewHolder;
import features.home.holders.ListingWidgetListingViewHolder;

/**
 * Recycler adapter for listing widgets. Listing models and placeholders are the two view types,
 * and contentStyle picks between the clean and regular layout and holder for each, both at
 * creation and at bind. Cell width is derived from the recycler's measured width, minus its
 * horizontal padding and one spacing per column, divided by the column count. That width is cached
 * until the adapter is next attached. Column count comes from HomeManager: the item limit for
 * CLEAN content and the column count otherwise. A horizontal divider decoration of the same
 * spacing is added on attach when the recycler has none.
 */
public class ListingWidgetAdapter extends BaseRecyclerAdapter<AdapterItem> {

    /**
     * Null, or any value other than CLEAN, selects the regular layouts and holders.
     */
    private Widget.ContentStyle contentStyle;
    private ListingWidgetListingViewHolder.ListingClickListener listener;
    /**
     * Passed only to regular listing holders; clean holders do not receive it.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Zero means not yet computed; getCellWidth fills it on first use.
     */
    private int cellWidth;

    public void setContentStyle(Widget.ContentStyle contentStyle) {
        this.contentStyle = contentStyle;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setListener(ListingWidgetListingViewHolder.ListingClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();
        registerViewType("VIEW_TYPE_LISTING");
        registerViewType("VIEW_TYPE_LISTING_PLACE_HOLDER");
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = getItems().get(position);
        // Anything that is not a listing model is treated as a placeholder.
        if (item instanceof ListingWidgetListingModel) {
            return getViewType("VIEW_TYPE_LISTING");
        } else {
            return getViewType("VIEW_TYPE_LISTING_PLACE_HOLDER");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Need to reset, or else it will pull the measured width from the last usage.
        cellWidth = 0;
        // Runs on every attach but adds nothing if a decoration is already present.
        addDividerDecoration();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Placeholders get the cell width in both styles so they reserve the same size as real
        // listings.
        if (contentStyle == Widget.ContentStyle.CLEAN) {
            if (holder instanceof CleanListingWidgetViewHolder) {
                ((CleanListingWidgetViewHolder) holder).bind((ListingWidgetListingModel) getItems().get(position));
                ((CleanListingWidgetViewHolder) holder).setClickListener(listener);
                ((CleanListingWidgetViewHolder) holder).setImageSize(getCellWidth());
            } else if (holder instanceof ListingPlaceHolderViewHolder) {
                ((ListingPlaceHolderViewHolder) holder).setImageSize(getCellWidth());
            }
        } else {
            if (holder instanceof ListingWidgetListingViewHolder) {
                ((ListingWidgetListingViewHolder) holder).bind((ListingWidgetListingModel) getItems().get(position));
                ((ListingWidgetListingViewHolder) holder).setClickListener(listener);
                ((ListingWidgetListingViewHolder) holder).setImageSize(getCellWidth());
                ((ListingWidgetListingViewHolder) holder).setLifecycleOwner(lifecycleOwner);
            } else if (holder instanceof ListingPlaceHolderViewHolder) {
                ((ListingPlaceHolderViewHolder) holder).setImageSize(getCellWidth());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (contentStyle == Widget.ContentStyle.CLEAN) {
            if (viewType == getViewType("VIEW_TYPE_LISTING")) {
                return new CleanListingWidgetViewHolder(inflateItemView(R.layout.view_holder_listing_widget_listing_clean, parent));
            } else {
                return new ListingPlaceHolderViewHolder(inflateItemView(R.layout.view_holder_listing_widget_place_holder_clean, parent));
            }
        } else {
            if (viewType == getViewType("VIEW_TYPE_LISTING")) {
                return new ListingWidgetListingViewHolder(inflateItemView(R.layout.view_holder_listing_widget_listing, parent));
            } else {
                return new ListingPlaceHolderViewHolder(inflateItemView(R.layout.view_holder_listing_widget_place_holder, parent));
            }
        }
    }

    public int getColumnCount() {
        // CLEAN content spreads the HomeManager item limit across the width instead of the regular
        // column count.
        return contentStyle == Widget.ContentStyle.CLEAN ? HomeManager.getInstance().getItemLimit() : HomeManager.getInstance().getColumnCount();
    }

    private int getSpacing() {
        // Seven density-independent pixels, converted to whole pixels for the current screen.
        return DeviceUtils.dpToPxInt(7);
    }

    private void addDividerDecoration() {
        // Any existing decoration, even one from elsewhere, blocks this one, so reattaching does
        // not stack spacing.
        if (getRecyclerView().getItemDecorationCount() > 0) {
            return;
        }

        DividerSpaceItemDecoration horizontalDecoration = new DividerSpaceItemDecoration(getSpacing(), DividerSpaceItemDecoration.Orientation.HORIZONTAL);
        getRecyclerView().addItemDecoration(horizontalDecoration);
    }

    protected int getCellWidth() {
        // Computed lazily on first use after attach; if the recycler has not been measured the
        // result clamps to 0, and since 0 is the unset marker it is recomputed on the next call.
        if (cellWidth == 0) {
            int columnCount = getColumnCount();
            // One spacing per column: for example, with a 1080 px measured width, 24 px padding on
            // each side, 21 px spacing and 3 columns, (1080 - 24 - 24 - 63) / 3 = 323 px, with
            // integer division dropping any remainder.
            int totalSpacing = getSpacing() * (columnCount);
            cellWidth = Math.max(0, (getRecyclerView().getMeasuredWidth()
                    - getRecyclerView().getPaddingStart()
                    - getRecyclerView().getPaddingEnd()
                    - totalSpacing) / columnCount);
        }

        return cellWidth;
    }
}
