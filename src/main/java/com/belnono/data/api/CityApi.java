/*
 * Looks up cities for a zip code. The two methods build the same GET request with a zip_code
 * parameter and parse the same CityListResponse; they differ only in the endpoint path, city or
 * member_city. The zip code is passed to the builder as given, with no encoding in this class.
 */
package com.belnono.data.api;

import android.content.Context;

import app.util.AppConfig;


import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CityListResponse;

public class CityApi extends BaseApi implements api.CityApi {

    @Override
    public void getCity(Context context, String currentZipCode, DefaultCallback<CityListResponse> callback) {

        String urlPart = AppConfig.createRequest("city")
                .addParameter("zip_code", currentZipCode)
                .toString();

        DefaultRequest<CityListResponse> request = new DefaultRequest<CityListResponse>(Request.Method.GET, urlPart,
                CityListResponse.class, callback);
        request.execute(context);
    }

    /**
     * Same request as getCity, but sent to the member_city endpoint.
     */
    @Override
    public void getMemberCity(Context context, String currentZipCode, DefaultCallback<CityListResponse> callback) {
        String urlPart = AppConfig.createRequest("member_city")
                .addParameter("zip_code", currentZipCode)
                .toString();

        DefaultRequest<CityListResponse> request = new DefaultRequest<CityListResponse>(Request.Method.GET, urlPart,
                CityListResponse.class, callback);
        request.execute(context);
    }
}
