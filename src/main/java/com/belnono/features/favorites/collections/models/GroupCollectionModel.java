/*
 * Wraps a BookmarksGroup and its listings as a collection row, named by the group name and
 * identified by its id. Unlike the category model it keeps the listings in their given order and
 * exposes a third preview URL, which its equality check also compares.
 */
package com.belnono.features.favorites.collections.models;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupCollectionModel extends BaseCollectionModel {
    private final BookmarksGroup group;

    public GroupCollectionModel(BookmarksGroup group, List<ListingSearchResult> listings) {
        super(listings);
        this.group = group;
    }

    public static GroupCollectionModel from(BookmarksGroup group) {
        return new GroupCollectionModel(group, new ArrayList());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupCollectionModel)) {
            return super.equals(o);
        }
        GroupCollectionModel groupModel = (GroupCollectionModel) o;
        // The third preview is checked here; the base comparison then covers the first two
        // previews, the count and the title.
        if (Objects.equals(getPreviewCUrl(), groupModel.getPreviewCUrl()) && super.equals(o))
            return true;

        return false;
    }

    public BookmarksGroup getBookmarksGroup() {
        return group;
    }

    public long getGroupId() {
        return group.getId();
    }

    public String getPreviewCUrl() {
        return getPreviewUrl(2);
    }

    @Override
    public String getTitle() {
        return group.getName();
    }

    @Override
    public boolean isSameItem(AdapterItem adapterItem) {
        return adapterItem instanceof GroupCollectionModel && getGroupId() == ((GroupCollectionModel) adapterItem).getGroupId();
    }

    public static GroupCollectionModel from(BookmarksGroup group, List<ListingSearchResult> listings) {
        return new GroupCollectionModel(group, listings);
    }

    public static GroupCollectionModel from(GroupCollectionModel model, List<ListingSearchResult> listings) {
        // Builds a fresh model so the previews are recomputed from the new listings; the old model
        // is left unchanged.
        return new GroupCollectionModel(model.getBookmarksGroup(), listings);
    }

}
