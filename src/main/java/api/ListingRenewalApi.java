/*
 * Renewal of a listing: read the options, then renew it with an owned credit, a free credit or a
 * paid transaction.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.Transaction;

public interface ListingRenewalApi {
    void getRenewOptions(Context context, String listingId, DefaultCallback<ListingRenewalOptionsResponse> callback);

    /**
     * The listing id and credit type are both Strings.
     */
    void renewUsingOwnedCredit(Context context, String listingId, String creditType, DefaultCallback<ListingSummary> callback);

    /**
     * Same parameters and result as the owned credit path.
     */
    void renewUsingFreeCredit(Context context, String listingId, String creditType, DefaultCallback<ListingSummary> callback);

    /**
     * Unlike the credit paths, this one calls back with a Transaction, not a ListingSummary.
     */
    void renewTransaction(Context context, String listingId, String creditType, DefaultCallback<Transaction> callback);
}
