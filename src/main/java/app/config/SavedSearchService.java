package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import api.SavedSearchApi2;
import com.belnono.data.api.SavedSearchApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.requestobjects.SaveSearchQueryRequest;

/**
 * Facade over the saved-search API with a single process-wide instance.
 */
public class SavedSearchService {
    private SavedSearchApi2 api = new SavedSearchApi();

    private SavedSearchService() {}

    private static class SavedSearchServiceHolder {
        public static final SavedSearchService instance = new SavedSearchService();
    }

    public static SavedSearchService getInstance () {
        return SavedSearchServiceHolder.instance;
    }

    /**
     * Request API to delete a saved search; the result is ignored.
     *
     * @param context Application context.
     * @param id Identifies the user's saved search.
     */
    public void deleteSavedSearch(Context context, long id) {
        // The anonymous callback overrides nothing, so every outcome gets DefaultCallback's
        // default handling and the caller is never told the result.
        api.deleteSavedSearch(context, id, new DefaultCallback<String>() {
        });
    }

    /**
     * Request API for a Saved Search data object given the saved search client id, return SavedSearchInfo if call is successful of error message if call failed.
     *
     * @param context Application context.
     * @param id Identifies the user's saved search.
     * @param callback Returns SavedSearchInfo data if call is successful or error message if call failed.
     */
    public void fetchSavedSearch(Context context, String id, @NonNull DefaultCallback<SavedSearchInfo> callback) {
        api.getSavedSearch(context, id, callback);
    }

    /**
     * Request API for the saved searches the member added to his list, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param member Instance of current member.
     * @param callback Returns response if call is successful or error message if call failed.
     */
    public void fetchSavedSearches(Context context, Member member, @NonNull DefaultCallback<SavedSearchInfo[]> callback) {
        // With no member, the callback fails with a null request and a null error, and nothing is
        // sent.
        if (member == null) {
            callback.failure(null, null);
            return;
        }

        api.getSavedSearchs(context, callback);
    }

    /**
     * Request API to save a new search, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param data   Instance of the saved search info.
     * @param callback Returns output if call is successful or error message if call failed.
     */
    public void insertSavedSearch(Context context, SaveSearchQueryRequest data, @NonNull DefaultCallback<String> callback) {
        api.insertSavedSearch(context, data, callback);
    }

    /**
     * Request API to update a saved search, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param data   Instance of the saved search info.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void updateSavedSearch(Context context, long remoteId, SaveSearchQueryRequest data, @NonNull DefaultCallback<String> callback) {
        api.updateSavedSearch(context, remoteId, data, callback);
    }
}
