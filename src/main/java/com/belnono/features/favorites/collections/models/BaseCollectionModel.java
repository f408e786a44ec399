/*
 * Holds one collection of saved listings for a list adapter: the listings in their given order
 * plus a copy sorted with ImageUrlComparator, from which the first two preview image URLs are
 * read. Subclasses supply the title and the same-item check, and equality compares what the row
 * shows.
 */
package com.belnono.features.favorites.collections.models;

import app.favorites.ImageUrlComparator;

import com.belnono.data.objects.ListingSearchResult;
import app.collections.CollectionsHelper;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class BaseCollectionModel implements Serializable, AdapterItem, BaseRecyclerAdapter.SameItemChecker {
    private List<ListingSearchResult> listings;
    private List<ListingSearchResult> orderedImages;

    public BaseCollectionModel(List<ListingSearchResult> listings) {
        this.listings = listings;
        // The sorted copy leaves the caller's order intact for getListings, and only the preview
        // order changes; the listings field stays the caller's own list object.
        this.orderedImages = new ArrayList(listings);
        Collections.sort(this.orderedImages, new ImageUrlComparator());
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a collection model falls back to Object identity, so it is never
        // equal here.
        if (!(o instanceof BaseCollectionModel)) {
            return super.equals(o);
        }
        BaseCollectionModel otherModel = (BaseCollectionModel) o;
        if (Objects.equals(this.getPreviewAUrl(), otherModel.getPreviewAUrl())
                && this.getListingsCount() == otherModel.getListingsCount()
                && Objects.equals(this.getPreviewBUrl(), otherModel.getPreviewBUrl())
                && Objects.equals(this.getTitle(), otherModel.getTitle()))
            return true;

        return false;
    }

    public String getItemCountLabel() {
        return CollectionsHelper.getResultsCountText(listings.size());
    }

    public List<ListingSearchResult> getListings() {
        return listings;
    }

    public int getListingsCount() {
        return listings.size();
    }

    public String getPreviewAUrl() {
        return getPreviewUrl(0);
    }

    public String getPreviewBUrl() {
        return getPreviewUrl(1);
    }

    protected String getPreviewUrl(int index) {
        // With one listing, index 1 finds a size of 1, which is not greater than 1, so preview B
        // is null.
        if (orderedImages.size() > index) {
            return orderedImages.get(index).getDynamicImageUrl();
        } else {
            return null;
        }
    }

    public abstract String getTitle();

    public boolean hasListings() {
        return !listings.isEmpty();
    }

    @Override
    public abstract boolean isSameItem(AdapterItem adapterItem);
}
