/*
 * Handles renewing a listing: fetching its renewal options, then renewing with a free credit, an
 * owned credit or a paid transaction. Each method puts the listing id in a path of the form
 * "ads/<id>/renew/..." and sends the session id as a query parameter in a single DefaultRequest.
 * The three renewal calls also send the credit type code. The two credit-based renewals parse the
 * reply as a ListingSummary, while the transaction call parses it as a Transaction.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.android.volley.Request;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.interfaces.RenewService;
import com.dralavik.belnono.core.objects.ListingRenewalOptionsResponse;
import com.dralavik.belnono.core.objects.ListingSummary;
import com.dralavik.belnono.core.objects.Transaction;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.util.ApiClient;

public class RenewApi extends BaseApi implements RenewService {

	@Override
	public void getRenewOptions(Context context, String sessionId, String listingId, ApiCallback<ListingRenewalOptionsResponse> callback) {
		// Options are read with a GET and sent without any credit type code.
		String url = ApiClient.buildUrl("ads/" + listingId + "/renew/options", "&session_id=" + sessionId);
		new DefaultRequest<ListingRenewalOptionsResponse>(Request.Method.GET, url, ListingRenewalOptionsResponse.class, callback).execute(context);
	}

	@Override
	public void renewUsingFreeCredit(Context context, String sessionId, String listingId, String creditTypeCode, ApiCallback<ListingSummary> callback) {
		// The free-credit and owned-credit renewals differ only in their last path segment.
		String url = ApiClient.buildUrl("ads/" + listingId + "/renew/using_free_credit", "&session_id=" + sessionId + "&credit_type_code=" + creditTypeCode);
		new DefaultRequest<ListingSummary>(Request.Method.POST, url, ListingSummary.class, callback).execute(context);
	}

	@Override
	public void renewUsingOwnedCredit(Context context, String sessionId, String listingId, String creditTypeCode, ApiCallback<ListingSummary> callback) {
		String url = ApiClient.buildUrl("ads/" + listingId + "/renew/using_owned_credit", "&session_id=" + sessionId + "&credit_type_code=" + creditTypeCode);
		new DefaultRequest<ListingSummary>(Request.Method.POST, url, ListingSummary.class, callback).execute(context);
	}

	@Override
	public void renewTransaction(Context context, String sessionId, String listingId, String creditTypeCode, ApiCallback<Transaction> callback) {
		// Takes the same parameters as the credit renewals; only the path suffix and the
		// Transaction result type differ.
		String url = ApiClient.buildUrl("ads/" + listingId + "/renew/transaction", "&session_id=" + sessionId + "&credit_type_code=" + creditTypeCode);
		new DefaultRequest<Transaction>(Request.Method.POST, url, Transaction.class, callback).execute(context);
	}


}
