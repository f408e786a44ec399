package com.belnono.features.my_pac.my_pac_listings.adapters.models;

import com.belnono.data.objects.ListingStatistics;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.data.objects.ListingUpsellRecommendation;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Wraps a ListingSummary as an adapter item. fromListings maps a list one to one in order.
 * isSameItem decides identity by listing id, while equals compares the displayed fields, so the
 * adapter can tell a moved listing from a changed one.
 */
public class TaltaNexModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
    /**
     * Never replaced after construction. Every getter reads through to it, so changes made to the
     * summary show up at once.
     */
    private final ListingSummary data;

    private TaltaNexModel(ListingSummary data) {
        this.data = data;
    }

    private static TaltaNexModel fromListing(ListingSummary listing) {
        return new TaltaNexModel(listing);
    }

    /**
     * An empty list gives an empty list, and a null list throws.
     */
    public static List<AdapterItem> fromListings(List<ListingSummary> listings) {
        List<AdapterItem> newList = new ArrayList<>();
        for (ListingSummary listing : listings)
            newList.add(fromListing(listing));
        return newList;
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when all eight compared fields match, even if they hold different
        // summary objects. Any other type falls back to identity.
        if (obj instanceof TaltaNexModel) {
            TaltaNexModel o = (TaltaNexModel) obj;
            return (Objects.equals(this.getDynamicImageUrl(), o.getDynamicImageUrl())) &&
                    Objects.equals(this.getTitle(), o.getTitle()) &&
                    Objects.equals(this.getListingStatistics(), o.getListingStatistics()) &&
                    Objects.equals(this.isSold(), o.isSold()) &&
                    Objects.equals(this.isIntangible(), o.isIntangible()) &&
                    Objects.equals(this.getStatus(), o.getStatus()) &&
                    Objects.equals(this.getUpsells(), o.getUpsells()) &&
                    Objects.equals(this.getUpsellRecommendation(), o.getUpsellRecommendation());
        }
        return super.equals(obj);
    }

    public String getDynamicImageUrl() {
        return data.getDynamicImageUrl();
    }

    public ListingStatistics getListingStatistics() {
        return data.getListingStatistics();
    }

    public ListingSummary getListingSummary() {
        return data;
    }

    public ListingSummary.Status getStatus() {
        return data.getStatus();
    }

    public String getTitle() {
        return data.getTitle();
    }

    public ListingUpsellRecommendation getUpsellRecommendation() {
        return data.getUpsellRecommendation();
    }

    public List<ListingUpsell> getUpsells() {
        return data.getUpsells();
    }

    public boolean hasActions() {
        // getAvailableActions must return a non-null collection. The result is true when it holds
        // at least one action.
        return data.getAvailableActions().size() > 0;
    }

    public boolean hasUpsellRecommendation() {
        return this.data.hasUpsellRecommendation();
    }

    public boolean isIntangible() {
        return data.isIntangible();
    }

    @Override
    public boolean isSameItem(AdapterItem item) {
        // Two items with the same id but different titles are the same item yet not equal. Any
        // other AdapterItem type is never the same item.
        if(item instanceof  TaltaNexModel) {
            TaltaNexModel other = (TaltaNexModel) item;
            return Objects.equals(this.getListingSummary().getId(), other.getListingSummary().getId());
        }
        return false;
    }

    public boolean isSold() {
        return data.isSold();
    }
}
