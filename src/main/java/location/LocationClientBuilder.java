/*
 * Factory passed to the API object in LocationServices. Each call builds a LocationClientImpl from
 * the context, looper, connection settings and the two callback objects, tagged with the name
 * locationServices.
 */
package location;

import android.content.Context;
import android.os.Looper;

import commoninternal.ConnectionSettings;

import locationinternal.LocationClientImpl;

final class LocationClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper, ConnectionSettings settings, Object obj,
            com.google.android.gms.common.api.d_2.a_2 connectionCallbacks, com.google.android.gms.common.api.d_2.b_2 failureListener) {
        // This cast throws ClassCastException for any non-null object of another type.
        com.google.android.gms.common.api.a_2.d_2.c_2 options = (com.google.android.gms.common.api.a_2.d_2.c_2) obj;
        return new LocationClientImpl(context, looper, connectionCallbacks, failureListener, "locationServices", settings);
    }
}
