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

/**
 * Ad posting flow: upload photos, choose a package, post, then upsell and pay.
 */
public interface AdPostingApi {
    /**
     * Uses the deprecated ApiCallback so a missing connection can be handled.
     */
    void simplifyProcessUploadPhoto(Context context, Picture picture, ApiCallback<MobileApiListingImageUploadResult> callback);
    /**
     * excludedTypeCodes leaves those credit types out of the results.
     */
    void getAllPackages(Context context, String listingType, String categoryCode, String subcategoryCode, ArrayList<String> excludedTypeCodes, DefaultCallback<ApplicableCreditTypesResponse> callback);
    /**
     * Also uses ApiCallback, for the same reason as photo upload.
     */
    void postAnAd(Context context, long listingId, ListingCreateRequest request, ApiCallback<ListingCreateUpdateResponse> callback);
    void getAdSpecificFields(Context context, String creditTypeId, String categoryCode, String subcategoryCode, String currrency, DefaultCallback<GetAdSpecificFieldsResponse> callback);
    void postUpsell(Context context, long listingId, PromoteRequest promoteRequest, DefaultCallback<ListingCreateUpdateResponse> callback);
    /**
     * The contact and image flags describe the listing. feedId may be null.
     */
    void getUpsells(Context context, String categoryCode, String subcategoryCode, String creditTypeCode, boolean hasContactPhone, boolean hasContactEmail, boolean hasImages, ArrayList<String> excludedTypeCodes, String micrositeType, Long feedId, DefaultCallback<UpsellResponse> callback);
    /**
     * cc is passed as a String. saveAsDefaultCreditCard stores it as the member's default.
     */
    void payTransaction(Context context, long transactionId, boolean saveAsDefaultCreditCard, String cc, DefaultCallback<Transaction> callback);
}
