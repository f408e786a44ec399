/*
 * Adapter item that copies a ListingSearchResult into display strings and flags when it is built,
 * and keeps the result itself for later lookups. fromResults builds one item per result with
 * priority placement off, while fromResult lets the caller turn it on. isSameItem compares the ad
 * ids of the underlying results, whereas equals compares the formatted display fields. An item can
 * therefore be the same ad yet have changed content.
 */
package app.listing.items;

import android.content.Context;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.ListingSearchResultCharacteristic;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import dates.DateFormats;
import formatting.ListingTextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchResultItem implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {

    /**
     * The display fields are filled once in fromResult and are not recomputed if the result
     * changes later.
     */
    private String title;
    private String releaseDate;
    private String imageUrl;
    private String description;
    private String location;
    private String price;
    private String subtitle;
    private boolean priorityPlacement;
    private ListingUpsell upsell;
    private boolean sold;
    private boolean intangible;
    /**
     * The raw result is kept for isSameItem and the kilometrage lookup.
     */
    private ListingSearchResult result;

    public static List<SearchResultItem> fromResults(Context context, List<ListingSearchResult> results) {
        List<SearchResultItem> items = new ArrayList<>();
        for (ListingSearchResult result : results) {
            // Passing false here means no item built from a list has priority placement.
            items.add(fromResult(context, result, false));
        }
        return items;
    }

    public static SearchResultItem fromResult(Context context, ListingSearchResult result, boolean checkPriorityPlacement) {
        SearchResultItem item = new SearchResultItem();
        item.imageUrl = result.getDynamicImageUrl();
        item.title = result.getAdTitle();
        // The date is stored already formatted, so equals compares the formatted text.
        item.releaseDate = DateFormats.formatDate(context, result.getAdReleaseDate());
        item.description = result.getDescription();
        // City name and formatted distance are joined with no separator. For example, city Gent
        // and distance " (5 km)" give "Gent (5 km)", so any spacing must come from the distance
        // text.
        item.location = result.getCity().getName() + result.getFormattedDistance();
        item.price = ListingTextFormatter.formatPrice(result);
        item.subtitle = subtitleOf(result);
        // Priority placement needs both the caller's flag and the result's own flag.
        item.priorityPlacement = checkPriorityPlacement && result.isPriorityPlacementResult();
        // Only the first tag upsell is kept.
        item.upsell = ListingUpsell.getFirstTagUpsell(result.getUpsells());
        item.sold = result.isSold();
        item.intangible = result.isIntangible();
        item.result = result;
        return item;
    }

    private static String subtitleOf(ListingSearchResult result) {
        return ListingTextFormatter.formatSubtitle(result);
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getDescription() {
        return description;
    }

    public ListingUpsell getUpsell() {
        return upsell;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SearchResultItem) {
            SearchResultItem result = (SearchResultItem) obj;
            // Compares the display fields only; sold, intangible, priority placement and the raw
            // result are left out.
            return Objects.equals(getTitle(), result.getTitle())
                    && Objects.equals(getReleaseDate(), result.getReleaseDate())
                    && Objects.equals(getDescription(), result.getDescription())
                    && Objects.equals(getImageUrl(), result.getImageUrl())
                    && Objects.equals(getLocation(), result.getLocation())
                    && Objects.equals(getPrice(), result.getPrice())
                    && Objects.equals(getSubtitle(), result.getSubtitle())
                    && Objects.equals(getUpsell(), result.getUpsell());

        }
        // For anything that is not a SearchResultItem this falls back to Object identity, which
        // gives false here.
        return super.equals(obj);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ListingSearchResult getResult() {
        return result;
    }

    public String getLocation() {
        return location;
    }

    public ListingSearchResultCharacteristic getKilometrageCharacteristic() {
        // Scans the primary characteristics in order and returns the first whose code is
        // VEHICLE_kilometrage, or null when none has that code.
        for (ListingSearchResultCharacteristic characteristic : result.getPrimaryCharacteristics()) {
            if (Objects.equals(characteristic.getCode(), "VEHICLE_kilometrage")) {
                return characteristic;
            }
        }

        return null;
    }

    @Override
    public boolean isSameItem(AdapterItem other) {
        // Identity is the ad id, so a result whose price or title changed still counts as the same
        // item.
        return other instanceof SearchResultItem && getResult().getAdId() == ((SearchResultItem) other).getResult().getAdId();
    }

    public String getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isIntangible() {
        return intangible;
    }

    public boolean isSold() {
        return sold;
    }

    public boolean isPriorityPlacement() {
        return priorityPlacement;
    }
}
