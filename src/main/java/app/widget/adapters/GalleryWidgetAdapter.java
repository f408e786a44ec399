/*
 * Extends the listing widget adapter with a third view type for ad placements.
 * GalleryWidgetAdPlacementModel items get a GalleryAdViewHolder whose image is sized to the same
 * cell width the parent computes for listings. All other items fall through to the parent's
 * listing and placeholder handling. addItems appends further items to the shared list.
 */
package app.widget.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.home.adapters.models.GalleryWidgetAdPlacementModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import java.util.List;

import features.home.holders.GalleryAdViewHolder;

public class GalleryWidgetAdapter extends ListingWidgetAdapter {
    /**
     * Passed to ad holders on bind; listing holders get the parent's listener instead.
     */
    private GalleryAdViewHolder.GalleryAdViewHolderListener adListener;

    @Override
    protected void onInit() {
        super.onInit();
        // The parent's two listing types are registered first, then the ad type.
        registerViewType("VIEW_TYPE_AD_PLACEMENT");
    }

    /**
     * Appends after the existing items and leaves their order unchanged.
     */
    public void addItems(List<AdapterItem> items) {
        getItems().addAll(items);
    }

    public void setListener(GalleryAdViewHolder.GalleryAdViewHolderListener listener) {
        this.adListener = listener;
    }

    /**
     * Index of the last cell of the first row: a gallery with no more listings than that gets its
     * ad placements at once, filling the row (GalleryWidgetView, HomeManager.countRange).
     */
    public int getStartPosition() {
        // With a column count of 3 this returns 2.
        return getColumnCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad placements are checked first; every other item goes to the parent, which picks
        // listing or placeholder.
        AdapterItem item = getItems().get(position);
        if (item instanceof GalleryWidgetAdPlacementModel) {
            return getViewType("VIEW_TYPE_AD_PLACEMENT");
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryAdViewHolder) {
            ((GalleryAdViewHolder) holder).bind((GalleryWidgetAdPlacementModel) getItems().get(position));
            ((GalleryAdViewHolder) holder).setListener(adListener);
            ((GalleryAdViewHolder) holder).setImageSize(getCellWidth());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getViewType("VIEW_TYPE_AD_PLACEMENT")) {
            return new GalleryAdViewHolder(inflateItemView(R.layout.view_holder_gallery_widget_ad_placement, parent));
        }

        // Any type other than the ad placement is created by the parent according to contentStyle.
        return super.onCreateViewHolder(parent, viewType);
    }
}
