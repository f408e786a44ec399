/*
 * Final holder for the two lists that CollectionsHelper.buildCollections returns: the group
 * models, and the listings left outside every group. The constructor is package-private, and both
 * lists are kept as the same references that were passed in.
 */
package app.collections;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;

import java.util.List;

public class CollectionsResult
{
    private final List<GroupCollectionModel> groups;

    private final List<ListingSearchResult> ungrouped;

    CollectionsResult(List<GroupCollectionModel> groups, List<ListingSearchResult> ungrouped)
    {
        this.groups = groups;

        this.ungrouped = ungrouped;
    }

    //<editor-fold desc="Getters">

    public List<GroupCollectionModel> getGroups()
    {
        return groups;
    }

    public List<ListingSearchResult> getUngrouped()
    {
        return ungrouped;
    }

    //</editor-fold>
}
