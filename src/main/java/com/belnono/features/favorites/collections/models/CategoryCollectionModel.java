/*
 * Wraps a Category and its listings as a collection row, titled by the category's group title and
 * identified by its group id. Construction sorts the listings in place with
 * AdReleaseDateComparator before the base class copies them for previews.
 */
package com.belnono.features.favorites.collections.models;

import app.favorites.AdReleaseDateComparator;
import app.listing.display.ListingIcons;

import com.belnono.data.objects.Category;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryCollectionModel extends BaseCollectionModel {
    private Category category;

    private CategoryCollectionModel(Category category, List<ListingSearchResult> listings) {
        // The sort runs on the caller's own list, so the list passed in is reordered as a side
        // effect.
        super(sort(listings));
        this.category = category;
    }

    public static CategoryCollectionModel from(Category category, List<ListingSearchResult> listings) {
        return new CategoryCollectionModel(category, listings);
    }

    public static BaseCollectionModel fromEmpty(Category category) {
        // An empty list gives null preview URLs and makes hasListings return false.
        return new CategoryCollectionModel(category, new ArrayList());
    }

    private static List<ListingSearchResult> sort(List<ListingSearchResult> listings) {
        Collections.sort(listings, new AdReleaseDateComparator());
        return listings;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing with a plain BaseCollectionModel uses only the base fields.
        if (!(o instanceof CategoryCollectionModel)) {
            return super.equals(o);
        }
        CategoryCollectionModel categoryModel = (CategoryCollectionModel) o;
        // Equal content also needs the same id and the same resolved icon, on top of previews,
        // count and title.
        if (getCategoryId() == categoryModel.getCategoryId()
                && getIconDrawableId() == categoryModel.getIconDrawableId()
                && super.equals(o))
            return true;

        return false;
    }

    public Category getCategory() {
        return category;
    }

    public long getCategoryId() {
        return category.getGroupId();
    }

    public int getIconDrawableId() {
        return ListingIcons.getInstance().getCategoryIcon(category.getGroupIcon());
    }

    @Override
    public String getTitle() {
        return category.getGroupTitle();
    }

    @Override
    public boolean isSameItem(AdapterItem adapterItem) {
        // Adapter identity is the id alone, so a row whose content changed still counts as the
        // same item.
        return adapterItem instanceof CategoryCollectionModel && getCategoryId() == ((CategoryCollectionModel) adapterItem).getCategoryId();
    }

}
