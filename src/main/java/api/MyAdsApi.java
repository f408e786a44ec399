/*
 * Actions on the member's own ads: list them, and mark them sold or unsold, delete, deactivate or
 * reactivate, or set their visibility.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.responses.GetListingsResponse;

public interface MyAdsApi {
    void getTaltaNexAds(Context context, DefaultCallback<GetListingsResponse> callback);
    /**
     * The sold, unsold and delete calls take the ad as communityAd and call back with a String.
     */
    void unsoldTaltaNexAd(Context context, String communityAd, DefaultCallback<String> callback);
    void soldTaltaNexAd(Context context, String communityAd, DefaultCallback<String> callback);
    void deleteTaltaNexAd(Context context, String communityAd, DefaultCallback<String> callback);
    /**
     * These four calls take the ad as a String and call back with the updated ListingSummary.
     */
    void deactivate(Context context, String ad, DefaultCallback<ListingSummary> callback);
    void reactivate(Context context, String ad, DefaultCallback<ListingSummary> callback);
    void markAsVisible(Context context, String ad, DefaultCallback<ListingSummary> callback);
    void markAsInvisible(Context context, String ad, DefaultCallback<ListingSummary> callback);
}
