package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;

import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.MobileAdvertiseFlowContext;
import com.belnono.data.request.DefaultRequest;

/**
 * This class contains all methods needed to collect all context data from the
 * API
 */

public class AdvertiseFlowApi extends BaseApi implements api.AdvertiseFlowApi {

	/**
	 * Get all Mobile Ad create Context.
	 */

	@Override
	public void getContext(Context context,
			final DefaultCallback<MobileAdvertiseFlowContext> callback) {

		// Built from the configured API base plus this path.
		String url = AppConfig.createRequest("advertise-flow/context").toString();
		DefaultRequest<MobileAdvertiseFlowContext> request = new DefaultRequest<MobileAdvertiseFlowContext>(
				Request.Method.GET, url, MobileAdvertiseFlowContext.class,
				callback);
		// Execution and callback delivery are delegated to DefaultRequest.
		request.execute(context);
	}
}
