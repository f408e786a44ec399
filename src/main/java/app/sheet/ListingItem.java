/*
 * An immutable menu row model for a listing or a collection, holding an image URL, a title, a
 * subtitle and two flags. The factory methods fill the subtitle with a listing status label or a
 * collection item-count label and leave both flags false. ListingViewHolder displays the fields,
 * isCheckable drives its check mark, and isActionEnabled makes the menu pick the layout with an
 * action view.
 */
package app.sheet;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import app.listing.display.ListingText;

public class ListingItem implements AdapterItem {
    private final String imageUrl;
    private final String title;
    private final String subtitle;
    private final boolean checkable;
    private final boolean actionEnabled;

    /**
     * Creates a new listing item.
     */
    private ListingItem(String imageUrl, String title, String subtitle) {
       // Both flags default to false, so factory-made items are unchecked and use the layout
       // without an action view.
       this(imageUrl, title, subtitle, false, false);
    }

    /**
     * Returns a new listing instance from a listing summary.
     */
    public static ListingItem fromSummary(ListingSummary summary) {
        return new ListingItem(summary.getDynamicImageUrl(), summary.getTitle(), ListingText.getInstance().getStatusLabel(summary));
    }

    /**
     * Returns a new listing instance from a collection.
     */
    public static ListingItem fromCollection(BaseCollectionModel collection) {
        // For a collection, the preview URL becomes the image and the item-count label becomes the
        // subtitle.
        return new ListingItem(collection.getPreviewAUrl(), collection.getTitle(), collection.getItemCountLabel());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }

    public ListingItem(String imageUrl, String title, String subtitle, boolean checkable, boolean actionEnabled) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.checkable = checkable;
        this.actionEnabled = actionEnabled;
    }
}
