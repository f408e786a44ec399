package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import api.MyAdsApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.Member;
import com.belnono.data.responses.GetListingsResponse;

/**
 * Facade over TaltaNexApi. Calls that take a Member use it only as a logged-in guard and never send
 * it.
 */
public class TaltaNexService {
    /**
     * The field is typed by the api.MyAdsApi interface; the implementation class is fully qualified
     * here.
     */
    private MyAdsApi api = new com.belnono.data.api.TaltaNexApi();

    private TaltaNexService() {}

    private static class TaltaNexServiceHolder {
        public static final TaltaNexService instance = new TaltaNexService();
    }

    public static TaltaNexService getInstance () {
        return TaltaNexServiceHolder.instance;
    }

    /**
     * Deactivate an ad, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param callback Returns deactivated listing data if call is successful or error message if call failed.
     */
    public void deactivate(Context context, String adId, @NonNull DefaultCallback<ListingSummary> callback) {
        api.deactivate(context, adId, callback);
    }

    /**
     * Delete a TaltaNex ad, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void deleteTaltaNexAd(Context context, String adId, @NonNull DefaultCallback<String> callback) {
        api.deleteTaltaNexAd(context, adId, callback);
    }

    /**
     * Request API for TaltaNex ads data, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param member Instance of current member.
     * @param callback Returns response if call is successful or error message if call failed.
     */
    public void fetchTaltaNexAds(Context context, Member member, @NonNull DefaultCallback<GetListingsResponse> callback) {
        // With no member, the callback fails synchronously with a null request and a null error,
        // so the failure handler must tolerate both nulls. No request is sent.
        if (member == null) {
            callback.failure(null, null);
            return;
        }

        api.getTaltaNexAds(context, callback);
    }

    /**
     * Mark a TaltaNex ad as invisible, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param callback Returns marked listing data if call is successful or error message if call failed.
     */
    public void markAsInvisible(Context context, String adId, @NonNull DefaultCallback<ListingSummary> callback) {
        api.markAsInvisible(context, adId, callback);
    }

    /**
     * Mark a TaltaNex ad as visible, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param callback Returns marked listing data if call is successful or error message if call failed.
     */
    public void markAsVisible(Context context, String adId, @NonNull DefaultCallback<ListingSummary> callback) {
        api.markAsVisible(context, adId, callback);
    }

    /**
     * Reactivate an ad, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param callback Returns marked listing data if call is successful or error message if call failed.
     */
    public void reactivate(Context context, String adId, @NonNull DefaultCallback<ListingSummary> callback) {
        api.reactivate(context, adId, callback);
    }

    /**
     * Mark a TaltaNex ad as sold, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param member Instance of current member.
     * @param adId String id of ad.
     * @param callback Returns success message if call is successful or error message if call failed.
     */
    public void markAsSold(Context context, Member member, String adId, @NonNull DefaultCallback<String> callback) {
        // Same logged-in guard as fetchTaltaNexAds: failure(null, null) is called and nothing is
        // sent.
        if (member == null) {
            callback.failure(null, null);
            return;
        }

        api.soldTaltaNexAd(context, adId, callback);
    }

    /**
     * Mark a TaltaNex ad as unsold, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param member Instance of current member.
     * @param adId String id of ad.
     * @param callback Returns success message if call is successful or error message if call failed.
     */
    public void markAsUnsold(Context context, Member member, String adId, @NonNull DefaultCallback<String> callback) {
        // Same logged-in guard as markAsSold.
        if (member == null) {
            callback.failure(null, null);
            return;
        }

        api.unsoldTaltaNexAd(context, adId, callback);
    }
}
