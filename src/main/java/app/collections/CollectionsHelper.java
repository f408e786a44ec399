/*
 * Splits bookmarked listings into collections. buildCollections resolves each bookmark group's ids
 * against all bookmarks and returns what no group claims as ungrouped. buildCategoryCollections
 * then buckets those leftovers by parent category. findCollectionForListing runs both steps and
 * searches the result for one listing. The static selectedGroup holds one group model for every
 * caller until it is cleared or replaced.
 */
package app.collections;

import android.content.Context;
import android.util.LongSparseArray;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.BaseCollectionModelComparator;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import app.managers.BookmarksRepository;
import app.managers.GroupCache;
import app.config.CategoryRepository;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionsHelper
{

    private static GroupCollectionModel selectedGroup;

    public static void clearSelectedGroup()
    {
        selectedGroup = null;
    }

    public static BaseCollectionModel findCollectionForListing(ListingSearchResult searchResult)
    {
        final CollectionsResult collectionResults = buildCollections();

        List<BaseCollectionModel> collections = new ArrayList<>();

        // Category collections come before groups, so they are searched first, and the fallback
        // below picks the first category collection if any exist.
        collections.addAll(CollectionsHelper.buildCategoryCollections(collectionResults.getUngrouped()));
        collections.addAll(collectionResults.getGroups());

        for (BaseCollectionModel collection : collections)
        {
            for (ListingSearchResult result : collection.getListings())
            {
                if (result.getAdId() == searchResult.getAdId())
                {
                    return collection;
                }
            }
        }

        // Used when no collection holds the listing; at least one collection must exist, since
        // get(0) on an empty list throws.
        return collections.get(0);
    }

    public static CollectionsResult buildCollections()
    {
        List<ListingSearchResult> collectionsBookmarks = BookmarksRepository.getInstance().getAll();
        List<BookmarksGroup> groups = GroupCache.getInstance().getAll();

        List<GroupCollectionModel> groupModels = new ArrayList<>();

        // Indexes bookmarks by ad id for the group lookups below; if two bookmarks share an ad id,
        // the later one wins.
        Map<Long, ListingSearchResult> bookmarksById = new HashMap<>();

        for (ListingSearchResult searchResult : collectionsBookmarks)
        {
            bookmarksById.put(searchResult.getAdId(), searchResult);
        }

        for (BookmarksGroup bookmarksGroup : groups)
        {
            List<ListingSearchResult> bookmarksForGroup = new ArrayList<>();

            for (Long id : bookmarksGroup.getBookmarksIds())
            {
                ListingSearchResult searchResult = bookmarksById.get(id);

                // Ids with no matching bookmark are skipped, so a group can hold fewer listings
                // than ids, or none at all.
                if (searchResult != null)
                {
                    bookmarksForGroup.add(searchResult);

                    // Removing each claimed listing is what turns the bookmark list into the
                    // ungrouped set. A listing already claimed by an earlier group is still added
                    // here, because the map keeps it.
                    collectionsBookmarks.remove(searchResult);
                }
            }

            groupModels.add(GroupCollectionModel.from(bookmarksGroup, bookmarksForGroup));
        }

        Collections.sort(groupModels, new BaseCollectionModelComparator());

        return new CollectionsResult(groupModels, collectionsBookmarks);
    }

    public static List<CategoryCollectionModel> buildCategoryCollections(List<ListingSearchResult> ungrouped)
    {
        List<CategoryCollectionModel> categoryCollectionModels = new ArrayList<>();

        Map<Long, List<ListingSearchResult>> filtered = new HashMap<>();

        LongSparseArray<Category> categories = CategoryRepository.getInstance().getCategoryMap();

        LongSparseArray<Long> subCategories = CategoryRepository.getInstance().getSubCategoryParentMap();

        for (ListingSearchResult searchResult : ungrouped)
        {
            long categoryId = searchResult.getCategoryId();
            // Looks up the parent of the listing's category. LongSparseArray.get gives null for an
            // unknown id, and that null then becomes a bucket key.
            Long groupId = subCategories.get(categoryId);

            // Category id 0 is logged with both map sizes and kept out of every collection.
            if (!(categoryId == 0))
            {
                if (!filtered.containsKey(groupId))
                {
                    filtered.put(groupId, new ArrayList<>());
                }
                filtered.get(groupId).add(searchResult);
            }
            else
            {
                Logger.recordException(new Throwable("CategoryId : " + categoryId + " - listingId : " + searchResult.getAdId() + " - subCategories Count : " + subCategories.size() + " - categoriesCount : " + categories.size()));
            }
        }

        for (Long key : filtered.keySet())
        {
            // A null key, or a key missing from the category map, is logged and its whole bucket
            // is dropped. Example: listings in categories 12 and 14, both mapped to parent 3,
            // share bucket 3 and become one collection for category 3.
            Category category = key != null ? categories.get(key) : null;

            if (category != null)
            {
                categoryCollectionModels.add(CategoryCollectionModel.from(category, filtered.get(key)));
            }
            else
            {
                Logger.recordException(new Throwable("GroupId : " + key));
            }
        }

        Collections.sort(categoryCollectionModels, new BaseCollectionModelComparator());

        return categoryCollectionModels;
    }

    public static String getResultsCountText(int count)
    {
        Context context = Application.getAppContext();
        // Falls back to the bare number when no application context or resources exist.
        return context != null && context.getResources() != null ? context.getResources()
                .getQuantityString(R.plurals.title_number_of_results, count, count)
                : String.valueOf(count);
    }

    public static GroupCollectionModel getSelectedGroup()
    {
        return selectedGroup;
    }

    public static void setSelectedGroup(GroupCollectionModel selectedGroup)
    {
        CollectionsHelper.selectedGroup = selectedGroup;
    }

}
