/*
 * City lookups that narrow the results with a prefilter string.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.responses.CityListResponse;

public interface CityApi {
    void getCity(Context context, String cityPreFilter, DefaultCallback<CityListResponse> callback);
    /**
     * Has the same signature as getCity, so only the method name selects the member variant.
     */
    void getMemberCity(Context context, String cityPreFilter, DefaultCallback<CityListResponse> callback);
}
