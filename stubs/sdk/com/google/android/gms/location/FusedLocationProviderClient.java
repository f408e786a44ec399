/*
 * Stand-in for Play services' FusedLocationProviderClient: the fused location service needs Play
 * services on the device, so this client takes its fixes from Android's LocationManager, using GPS
 * for high accuracy and the network provider otherwise (whichever of them is enabled).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        String provider = pickProvider(request.getPriority());
        // This stub fails the task with IllegalStateException when neither GPS nor the network
        // provider is enabled, because it must name one LocationManager provider; Play services'
        // fused provider chooses and combines its own sources.
        if (provider == null) {
            return Tasks.forException(new IllegalStateException("No location provider is enabled"));
        }
        LocationListener listener = (Location location) ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        try {
            synchronized (listeners) {
                LocationListener old = listeners.put(callback, listener);
                if (old != null) manager.removeUpdates(old);
            }
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, looper);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private String pickProvider(int priority) {
        String first = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = first.equals(LocationManager.GPS_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(first)) return first;
        if (manager.isProviderEnabled(second)) return second;
        return null;
    }
}
