/*
 * Lazily created singleton that forwards city autocomplete lookups to CityApi; results and errors
 * reach the caller only through the callback.
 */
package app.config;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.responses.CityListResponse;

public class CityFacade {

    private api.CityApi api = new com.belnono.data.api.CityApi();

    private static class Holder {
        private static final CityFacade instance = new CityFacade();
    }

    public static CityFacade getInstance() {
        return Holder.instance;
    }

    private CityFacade() {

    }



    /**
     * The typed text goes to CityApi unaltered.
     */
    public void getCity(final Context context, final String autoCompleteCity, final DefaultCallback<CityListResponse> callback) {
        api.getCity(context, autoCompleteCity, callback);
    }

    /**
     * Unlike getCity, takes a country string, passed on unchanged to the member-city lookup.
     */
    public void getMemberCity(final Context context, final String autocompleteCountry, final DefaultCallback<CityListResponse> callback) {
        api.getMemberCity(context, autocompleteCountry, callback);
    }

}
