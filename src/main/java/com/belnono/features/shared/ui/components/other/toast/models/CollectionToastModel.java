/*
 * Builds the toast shown for a listing's collection: its title comes from the currently selected
 * group when there is one, otherwise from the collection found for the listing, and its button is
 * hidden for logged-out members. Every instance reports the same fixed id, so the base isSameItem
 * treats any two of them as one adapter item. Their equals also compares title and button
 * visibility, so a change in either counts as changed content. Title and visibility are worked out
 * on each call, not stored.
 */
package com.belnono.features.shared.ui.components.other.toast.models;

import android.view.View;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;

import java.util.Objects;

import app.collections.CollectionsHelper;

public class CollectionToastModel extends ToastModel
{
    private final ListingSearchResult listingSearchResult;

    private CollectionToastModel(ListingSearchResult listingSearchResult)
    {
        this.listingSearchResult = listingSearchResult;
    }

    //region FACTORY
    public static CollectionToastModel from(ListingSearchResult listingSearchResult)
    {
        return new CollectionToastModel(listingSearchResult);
    }
    //endregion

    //region OBJECT
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof CollectionToastModel)
        {
            CollectionToastModel other = (CollectionToastModel) object;
            return Objects.equals(getId(), other.getId())
                    && Objects.equals(getTitle(), other.getTitle())
                    && Objects.equals(getButtonVisibility(), other.getButtonVisibility());
        }

        return super.equals(object);
    }
    //endregion

    //region GETTERS
    public int getButtonVisibility()
    {
        // Read from Member at call time, so the result follows the current login state rather than
        // the state when the toast was built.
        return Member.isLoggedOut() ? View.GONE : View.VISIBLE;
    }

    public BaseCollectionModel getCollection()
    {
        GroupCollectionModel selectedGroup = CollectionsHelper.getSelectedGroup();

        // The selected group takes precedence, and the listing is only consulted when no group is
        // selected.
        return selectedGroup != null
                ? selectedGroup
                : CollectionsHelper.findCollectionForListing(listingSearchResult);
    }

    public ListingSearchResult getListingSearchResult()
    {
        return listingSearchResult;
    }

    public String getTitle()
    {
        return getCollection().getTitle();
    }

    @Override
    public int getDuration()
    {
        return 5000;
    }

    @Override
    public String getId()
    {
        return "COLLECTION";
    }
    //endregion
}
