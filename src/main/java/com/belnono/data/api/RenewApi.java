/*
 * Renews a listing: getRenewOptions fetches the choices from the v2.2 endpoint, then one of three
 * POSTs applies the chosen credit type. All four calls build ads/{id}/renew/... URLs and run as
 * DefaultRequests on the given context. A paid renewal returns a Transaction, while renewing with
 * a free or an owned credit returns the updated ListingSummary.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.Transaction;
import com.belnono.data.request.DefaultRequest;

import api.ListingRenewalApi;

public class RenewApi extends BaseApi implements ListingRenewalApi {
    @Override
    public void getRenewOptions(Context context, String id, DefaultCallback<ListingRenewalOptionsResponse> callback) {
        String uri = AppConfig.createRequest("ads/" + id + "/renew/options", "v2.2").toString();
        new DefaultRequest<>(Request.Method.GET, uri, ListingRenewalOptionsResponse.class, callback).execute(context);
    }

    @Override
    public void renewTransaction(Context context, String id, String creditTypeId, DefaultCallback<Transaction> callback) {
        // creditTypeId is sent under the credit_type_code parameter; the two credit-based variants
        // below use the same parameter on sibling paths.
        String uri = AppConfig.createRequest("ads/" + id + "/renew/transaction").addParameter("credit_type_code", creditTypeId).toString();
        new DefaultRequest<>(Request.Method.POST, uri, Transaction.class, callback).execute(context);
    }

    @Override
    public void renewUsingFreeCredit(Context context, String id, String creditTypeId, DefaultCallback<ListingSummary> callback) {
        String uri = AppConfig.createRequest("ads/" + id + "/renew/using_free_credit").addParameter("credit_type_code", creditTypeId).toString();
        new DefaultRequest<>(Request.Method.POST, uri, ListingSummary.class, callback).execute(context);
    }

    @Override
    public void renewUsingOwnedCredit(Context context, String id, String creditTypeId, DefaultCallback<ListingSummary> callback) {
        String uri = AppConfig.createRequest("ads/" + id + "/renew/using_owned_credit").addParameter("credit_type_code", creditTypeId).toString();
        new DefaultRequest<>(Request.Method.POST, uri, ListingSummary.class, callback).execute(context);
    }
}
