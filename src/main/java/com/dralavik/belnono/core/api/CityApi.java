/*
 * Looks up cities by zip code through two endpoints, a general one and a member one. Each sends a
 * method-code-0 DefaultRequest whose parsed city list goes to the callback.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;

import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.CityService;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.CityListResponse;
import com.dralavik.belnono.util.ApiClient;

public class CityApi extends BaseApi implements CityService {
    @Override // com.dralavik.belnono.core.c.CityService
    public void getCity(Context context, String zip_code, ApiCallback<CityListResponse> callback) {
        // The zip code is inserted unencoded, and a null zip code is written as the text "null".
        String query = "&zip_code=" + zip_code;
        new DefaultRequest<>(0, ApiClient.buildUrl("city", query), CityListResponse.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.CityService
    public void getMemberCity(Context context, String zipCode, ApiCallback<CityListResponse> callback) {
        String query = "&zip_code=" + zipCode;
        new DefaultRequest<>(0, ApiClient.buildUrl("member_city", query), CityListResponse.class, callback).execute(context);
    }
}
