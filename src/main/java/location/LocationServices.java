/*
 * Entry point for the location APIs. It holds the deprecated legacy API objects, defines the API
 * descriptor that both clients pass to their base class, and creates clients on demand.
 */
package location;

import android.content.Context;

import locationinternal.LegacyFusedLocationApiImpl;
import locationinternal.LegacyGeofencingApiImpl;
import locationinternal.LegacyLocationApiImpl;
import locationinternal.LocationClientImpl;

public class LocationServices {
    @Deprecated
    public static final LegacyFusedLocationApi LEGACY_FUSED_API = new LegacyFusedLocationApiImpl();
    @Deprecated
    public static final LegacyGeofencingApi LEGACY_GEOFENCING_API = new LegacyGeofencingApiImpl();
    @Deprecated
    public static final LegacyLocationApi LEGACY_ACTIVITY_API = new LegacyLocationApiImpl();
    /**
     * CLIENT_KEY and CLIENT_BUILDER are declared above API because static fields are initialized
     * in textual order, and API captures both when it is built.
     */
    private static final com.google.android.gms.common.api.a_2.g_2<LocationClientImpl> CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2<>();
    private static final com.google.android.gms.common.api.a_2.a_3<LocationClientImpl, com.google.android.gms.common.api.a_2.d_2.c_2> CLIENT_BUILDER = new LocationClientBuilder();
    public static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.c_2> API = new com.google.android.gms.common.api.a_2<>("LocationServices.API", CLIENT_BUILDER, CLIENT_KEY);

    /**
     * Each call returns a new client; nothing is cached here.
     */
    public static FusedLocationClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
