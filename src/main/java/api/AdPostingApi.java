/*
 * Declares the ad posting calls: photo upload, looking up packages, upsells and ad-specific
 * fields, creating the listing, adding an upsell and paying a transaction. The results come back
 * through a callback rather than a return value. Two of these calls report through the deprecated
 * ApiCallback and the rest through DefaultCallback.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.Transaction;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.requestobjects.PromoteRequest;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.ListingCreateUpdateResponse;
import com.belnono.data.responses.MobileApiListingImageUploadResult;
import com.belnono.data.responses.UpsellResponse;

import java.util.ArrayList;

public interface AdPostingApi {
    /**
     * Reports through ApiCallback, so the caller must also handle a separate noConnection outcome.
     */
    void simplifyProcessUploadPhoto(Context context, Picture picture, ApiCallback<MobileApiListingImageUploadResult> callback);
    /**
     * Each classification is sent as its own classification parameter.
     */
    void getAllPackages(Context context, String adId, String categoryId, String advertiserType, ArrayList<String> classifications, DefaultCallback<ApplicableCreditTypesResponse> callback);
    /**
     * The listing is identified by a long here, while the lookup calls take the ad id as a String.
     */
    void postAnAd(Context context, long listingId, ListingCreateRequest request, ApiCallback<ListingCreateUpdateResponse> callback);
    /**
     * All four ids are Strings, so the argument order must be kept by the caller.
     */
    void getAdSpecificFields(Context context, String adId, String packageId, String creditTypeId, String categoryId, DefaultCallback<GetAdSpecificFieldsResponse> callback);
    /**
     * The callback gets the same response type as postAnAd.
     */
    void postUpsell(Context context, long listingId, PromoteRequest promoteRequest, DefaultCallback<ListingCreateUpdateResponse> callback);
    /**
     * The url and image flags describe the listing. listingPackageProductId may be null.
     */
    void getUpsells(Context context, String adId, String categoryId, String advertiserType, boolean hasUrl, boolean staticTitles, boolean hasImages, ArrayList<String> classifications, String zipCode, Long listingPackageProductId, DefaultCallback<UpsellResponse> callback);
    /**
     * The saveAsDefaultCreditCard flag travels with the payment call itself.
     */
    void payTransaction(Context context, long transactionId, boolean saveAsDefaultCreditCard, String cc, DefaultCallback<Transaction> callback);
}
