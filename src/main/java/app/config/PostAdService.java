package app.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import api.AdPostingApi;
import api.ApiCallback;
import com.belnono.data.api.PostAdApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.Transaction;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.requestobjects.PromoteRequest;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.ListingCreateUpdateResponse;
import com.belnono.data.responses.MobileApiListingImageUploadResult;
import com.belnono.data.responses.UpsellResponse;
import tracking2.AnalyticsTracker;
import tracking2.ListingRequestFactory;
import app.cache.UploadCache;
import app.logging.Logger;

import java.util.ArrayList;

/**
 * Retry state is static and shared by every postAnAd call, so two posts running at once share one
 * counter and one flag.
 */
public class PostAdService {
    static void resetRetryState() {
        clearRetryCounters();
    }

    /**
     * Counts retries of the current post. A sixth consecutive failure gives up, so at most 5
     * retries follow the first attempt.
     */
    private static int retryCount = 0;
    /**
     * Public so code outside this class can arm one retry. Each failure consumes the flag, so
     * every further retry must set it again.
     */
    public static boolean retryPending = false;

    private AdPostingApi api = new PostAdApi();

    private PostAdService() {}

    private static class PostAdServiceHolder {
        public static final PostAdService instance = new PostAdService();
    }

    public static PostAdService getInstance () {
        return PostAdServiceHolder.instance;
    }

    private static void clearRetryCounters() {
        retryPending = false;
        retryCount = 0;
    }

    /**
     * Request API to return list of MobileApiAdSpecificFields, which is encapsulated in the return response, if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad, or null for a new ad.
     * @param packageId Id of the package.
     * @param creditTypeId Id of the credit type.
     * @param categoryId Category Id of this ad.
     * @param callback Returns response if call is successful or error message if call failed.
     */
    public void fetchAdSpecificFields(Context context, String adId, String packageId, String creditTypeId, String categoryId, @NonNull DefaultCallback<GetAdSpecificFieldsResponse> callback) {
        api.getAdSpecificFields(context, adId, packageId, creditTypeId, categoryId, callback);
    }

    /**
     * Request API to return applicable credit types to apply to this listing posing, return response data if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param categoryId Category Id of this ad.
     * @param advertiserType Type of the advertiser.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void fetchAllPackages(Context context, String adId, String categoryId, String advertiserType, @Nullable ArrayList<String> classifications, @NonNull DefaultCallback<ApplicableCreditTypesResponse> callback) {
        api.getAllPackages(context, adId, categoryId, advertiserType, classifications, callback);
    }

    /**
     * Request API to return a collection of ad upsell types to apply to this listing post.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param categoryId Category Id of this ad.
     * @param advertiserType Type of the advertiser.
     * @param hasUrl Whether the listing has an external url.
     * @param hasImages Whether the listing has images.
     * @param zipCode Zip code of the listing.
     * @param listingPackageProductId The id of the listing's package product for which to return related upsells.
     * @param callback Returns response if call is successful or error message if call failed.
     */
    public void fetchUpsells(Context context, String adId, String categoryId, String advertiserType, boolean hasUrl, boolean hasImages, @Nullable ArrayList<String> classifications, String zipCode, Long listingPackageProductId, @NonNull DefaultCallback<UpsellResponse> callback) {
        // Static titles are always requested
        api.getUpsells(context, adId, categoryId, advertiserType, hasUrl, true, hasImages, classifications, zipCode, listingPackageProductId, callback);
    }

    /**
     * Request API to complete payment transaction for ad posting.
     *
     * @param context Application context.
     * @param transactionId Id of posting transaction.
     * @param acceptTOS Whether user has accepted terms and conditions.
     * @param confirmed Whether the transaction is confirmed.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void payTransaction(final Context context, long transactionId, final ListingRequestFactory requestFactory, boolean acceptTOS,  @NonNull String confirmed, @NonNull final DefaultCallback<Transaction> callback) {
        // Payment analytics runs after the caller has been notified.
        api.payTransaction(context, transactionId, acceptTOS, confirmed, new ForwardingCallback<Transaction>(callback) {
            @Override
            public void success(Transaction transaction) {
                super.success(transaction);

                // A null transaction still reaches the caller and is only skipped for tracking.
                if (transaction == null) {
                    return;
                }

                // A purchase is tracked only when the transaction is completed and holds at least
                // one item.
                boolean trackTransaction = transaction.isCompleted() && transaction.getItems().size() > 0;
                if (trackTransaction) {
                    AnalyticsTracker.trackPurchase(ListingRequestFactory.withTransaction(requestFactory, transaction));
                }
            }
        });
    }

    /**
     * Request API to post an ad, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param data   AdPostRequest.
     * @param callback Returns status message if call is successful or error message if call failed.
     */
    public void postAnAd(final Context context, final ListingCreateRequest data, final ApiCallback<ListingCreateUpdateResponse> callback) {
        // When the phone is not to be shown, it is removed from the request itself, so the
        // caller's object is modified too.
        if (!data.getDetail().shouldShowPhone()) {
            data.getDetail().setPhone(null);
        }

        api.postAnAd(context, data.getListingId(), data, new ApiCallback<ListingCreateUpdateResponse>() {
            @Override
            public void noConnection() {
                callback.noConnection();
            }

            @Override
            public void failure(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null)
                    Logger.error("PostAdServiceLayer", "Failed. JSON:\n" + new String(error.networkResponse.data));

                // A retry happens only if retryPending was set before this failure arrived.
                // Otherwise the first failure goes straight to the caller.
                if (retryPending) {
                    retryPending = false;
                    retryCount++;

                    // retryCount starts at 0 and goes up before this check, so retries 1 through 5
                    // are sent; on the sixth armed failure the counters are reset and the error is
                    // passed on.
                    if (retryCount <= 5) {
                        Logger.debug("PostAdServiceLayer", "PostAnAd Retrying... " + retryCount + " out of 5");
                        // The retry passes this same callback again, so its failure comes back
                        // through this handler with the shared counter.
                        api.postAnAd(context, data.getListingId(), data, this);
                    } else {
                        Logger.error("PostAdServiceLayer", "PostAnAd Reached Maximum (5) Retries.");
                        resetRetryState();
                        callback.failure(error);
                    }
                } else {
                    resetRetryState();
                    callback.failure(error);
                }
            }

            @Override
            public void success(ListingCreateUpdateResponse listingCreateUpdateResponse) {
                // Pending uploads are cleared only after a successful post, so a failed post keeps
                // them for another attempt.
                UploadCache.getInstance().clearUploads();
                // Every final outcome resets the counters, so the next post starts from zero.
                resetRetryState();
                callback.success(listingCreateUpdateResponse);
            }
        });
    }

    /**
     * Request API to complete a promote transaction, return promote ad data if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param listingPromoteRequest ListingPromoteRequest.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void postUpsell(Context context, long transactionId, PromoteRequest listingPromoteRequest, @NonNull DefaultCallback<ListingCreateUpdateResponse> callback) {
        api.postUpsell(context, transactionId, listingPromoteRequest, callback);
    }

    /**
     * Request API to safely upload listing image, return status message if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param uploadFile Image upload file.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void uploadPhoto(Context context, Picture uploadFile, @NonNull final ApiCallback<MobileApiListingImageUploadResult> callback) {
        api.simplifyProcessUploadPhoto(context, uploadFile, callback);
    }
}
