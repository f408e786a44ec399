/*
 * Shows one SearchResultItem as a row with a title, a subtitle and an image loaded through
 * LightGlideModule, remembering the last image URL so that binding again does not reload it.
 */
package app.favorites3;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listing.BaseViewHolder;
import app.listing.items.SearchResultItem;

import com.belnono.features.shared.services.glide.LightGlideModule;
import com.dralavik.belnono.app.R;

import java.util.Objects;

public class FavoritesCollectionViewHolder extends BaseViewHolder<SearchResultItem> {

    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView imageView;

    public FavoritesCollectionViewHolder(ViewGroup parent) {
        // Without an explicit layout id, the reorder-style favorites layout is inflated.
        this(parent, R.layout.view_holder_favorites_collection_reorder);
    }

    public FavoritesCollectionViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);

        titleView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_title);
        subtitleView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_subtitle);
        imageView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_image);
    }

    // URL of the image currently shown, to avoid reloading the same image
    private String loadedImageUrl;

    public void bind(SearchResultItem data) {
        super.setModel(data);

        titleView.setText(data.getTitle());
        subtitleView.setText(data.getSubtitle());
        // Objects.equals treats two nulls as equal, so a recycled holder bound again to an item
        // with the same URL, or to null twice, keeps its current image and skips the load; any
        // change of URL triggers a new load.
        if (! Objects.equals(loadedImageUrl, data.getImageUrl())) {
            loadedImageUrl = data.getImageUrl();
            LightGlideModule.loadImageScaled(getContext(), imageView, data.getImageUrl(), 0.75f);
        }
    }

}
