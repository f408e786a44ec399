/*
 * Response wrapper holding a LocationSettingsResult, created by SettingsClient when the settings
 * check succeeds.
 */
package location;

import com.google.android.gms.location.LocationSettingsResult;

public class LocationSettingsResponse extends com.google.android.gms.common.api.g_2<LocationSettingsResult> {
    public LocationSettingsResponse() {
    }

    public LocationSettingsResponse(LocationSettingsResult locationSettingsResult) {
        super(locationSettingsResult);
    }
}
