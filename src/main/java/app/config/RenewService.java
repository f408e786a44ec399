package app.config;

import android.content.Context;

import androidx.annotation.NonNull;

import api.ListingRenewalApi;
import com.belnono.data.api.RenewApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.Transaction;

/**
 * Thin facade over the renewal API; each call is forwarded unchanged to one shared instance.
 */
public class RenewService {
    private ListingRenewalApi api = new RenewApi();

    private RenewService() {}

    private static class RenewServiceHolder {
        public static final RenewService instance = new RenewService();
    }

    /**
     * The instance is built lazily and once, through the holder class.
     */
    public static RenewService getInstance () {
        return RenewServiceHolder.instance;
    }


    /**
     * Request API to return the credit types applicable to renew a specific listing, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void fetchRenewOptions(Context context, String adId, @NonNull DefaultCallback<ListingRenewalOptionsResponse> callback) {
        api.getRenewOptions(context, adId, callback);
    }

    /**
     * Initiates the payment process for renewing a listing, return transaction data if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param creditId The credit type included in the transaction.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void renewTransaction(Context context, String adId, String creditId, @NonNull DefaultCallback<Transaction> callback) {
        // The result is a Transaction, not a ListingSummary like the renew-using-credit calls.
        api.renewTransaction(context, adId, creditId, callback);
    }

    /**
     * Specifies to the server the credit type associated with the renew payment transaction where the amount is free, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param creditId The credit type included in the transaction.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void renewUsingFreeCredit(Context context, String adId, String creditId, @NonNull DefaultCallback<ListingSummary> callback) {
        api.renewUsingFreeCredit(context, adId, creditId, callback);
    }

    /**
     * Specifies to the server the credit type associated with the renew payment transaction where the amount is paid, return response if call is successful or error message if call failed.
     *
     * @param context Application context.
     * @param adId String id of ad.
     * @param creditId The credit type included in the transaction.
     * @param callback Returns data if call is successful or error message if call failed.
     */
    public void renewUsingOwnedCredit(Context context, String adId, String creditId, @NonNull DefaultCallback<ListingSummary> callback) {
        api.renewUsingOwnedCredit(context, adId, creditId, callback);
    }
}
