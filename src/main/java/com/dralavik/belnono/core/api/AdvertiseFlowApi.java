/*
 * Fetches the advertise-flow context for a session by putting the session id into a query
 * fragment, building the URL with ApiClient, and sending a method-code-0 DefaultRequest whose
 * reply is parsed into MobileAdvertiseFlowContext and passed to the callback.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.AdvertiseFlowService;
import com.dralavik.belnono.core.objects.MobileAdvertiseFlowContext;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.util.ApiClient;

public class AdvertiseFlowApi extends BaseApi implements AdvertiseFlowService {
    @Override // com.dralavik.belnono.core.c.AdvertiseFlowService
    public void getContext(Context context, String sessionId, ApiCallback<MobileAdvertiseFlowContext> callback) {
        String query = "&session_id=" + sessionId;
        String url = ApiClient.buildUrl("advertise-flow/context", query);
        new DefaultRequest<>(0, url, MobileAdvertiseFlowContext.class, callback).execute(context);
    }
}
