/*
 * Manages bookmarked listings. Listings can be added or removed one at a time or in batches,
 * fetched, and arranged into groups that can be renamed, reordered or deleted. Group edits pass
 * the whole BookmarksGroup and report through either a DefaultCallback or a ForwardingCallback.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.responses.ListingBookmarkResponse;
import com.belnono.data.responses.MessageResponse;

public interface FavoritesApi2 {
    void addFavorite(Context context, ListingSearchResult listingSearchResult, DefaultCallback<String> callback);
    /**
     * The batch add returns a typed bookmark response, while the single add returns a String.
     */
    void addFavorites(Context context, ListingSearchResult[] listingSearchResults, DefaultCallback<ListingBookmarkResponse> callback);
    void deleteFavorite(Context context, long adId, DefaultCallback<String> callback);
    /**
     * Takes boxed Long ids, unlike the primitive long in deleteFavorite.
     */
    void deleteFavorites(Context context, Long[] selectedFavorites, DefaultCallback<String> callback);

    /**
     * Overload that takes an array of ids and returns listings. The no-array form returns groups
     * instead.
     */
    void getFavorites(Context context, long[] searchCriteria, DefaultCallback<ListingSearchResult[]> callback);
    void getFavorites(Context context, DefaultCallback<BookmarksGroupsResult> callback);

    void addListingsToGroup(BookmarksGroup group, DefaultCallback<BookmarksGroupsResult> callback);
    /**
     * Only the ad ids are passed here, so no group is named.
     */
    void detachFromGroup(long[] adIds, DefaultCallback<BookmarksGroupsResult> callback);

    /**
     * Rename and reorder use ForwardingCallback, while the other group calls use DefaultCallback.
     */
    void renameGroup(BookmarksGroup group, ForwardingCallback<BookmarksGroup> callback);
    void reorderGroup(BookmarksGroup group, ForwardingCallback<BookmarksGroup> callback);
    void deleteGroup(long groupId, DefaultCallback<MessageResponse> callback);
}
