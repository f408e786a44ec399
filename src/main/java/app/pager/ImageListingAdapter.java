/*
 * Shows PictureItem entries as full-size image pages, creating a ListingImageViewHolder from one
 * layout whatever the view type. Binding sets each holder's zoom mode from the constructor's
 * selectable flag and hands it the click listener. Each time a holder is attached, its item view
 * is forced to fill the parent and its zoom is reset.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import app.listing.ListingImageViewHolder;
import app.listing.items.PictureItem;

@Deprecated
public class ImageListingAdapter extends BaseRecyclerAdapter<PictureItem> {
    private final boolean selectable;
    private final ImageListingAdapter.ImageClickListener listener;

    /**
     * Creates a new image adapter.
     */
    public ImageListingAdapter(boolean selectable, ImageListingAdapter.ImageClickListener listener) {
        this.selectable = selectable;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read at the bound position.
        super.onBindViewHolder(holder, position);

        ListingImageViewHolder viewHolder = (ListingImageViewHolder)holder;
        PictureItem item = getItems().get(position);
        // The adapter-wide selectable flag, not the item, decides setZoomed for every row.
        viewHolder.setZoomed(selectable);

        viewHolder.bind(item);
        viewHolder.setOnItemClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListingImageViewHolder(inflateItemView(R.layout.view_holder_listing_image, parent));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Applied on every attach, so the page fills its parent whatever size the inflated layout
        // asked for; it is set before the superclass attach handling runs.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Resetting zoom after the view is attached means a page that is attached again starts
        // unzoomed.
        super.onViewAttachedToWindow(holder);

        ((ListingImageViewHolder)holder).resetZoom();
    }

    /**
     * An interface to wrap clicks on images in the listing.
     */
    public interface ImageClickListener {
        void onImageClick(int position);
    }
}
