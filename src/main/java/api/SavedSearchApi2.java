/*
 * Saved search storage. A search is read by its guid, while updates and deletes use its long key.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.requestobjects.SaveSearchQueryRequest;

public interface SavedSearchApi2 {

    /**
     * Returns every saved search as an array.
     */
    void getSavedSearchs(Context context, DefaultCallback<SavedSearchInfo[]> callback);
    void getSavedSearch(Context context, String guid, DefaultCallback<SavedSearchInfo> callback);

    /**
     * Insert needs no key, while update needs both the key and the new request.
     */
    void insertSavedSearch(Context context, SaveSearchQueryRequest saveSearchQueryRequest, DefaultCallback<String> callback);
    void updateSavedSearch(Context context, long savedSearchKey, SaveSearchQueryRequest saveSearchQueryRequest, DefaultCallback<String> callback);
    void deleteSavedSearch(Context context, long savedSearchKey, DefaultCallback<String> callback);
}
