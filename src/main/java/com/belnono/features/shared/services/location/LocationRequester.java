/*
 * Gets the device location through the fused location provider and passes each fix to the listener
 * as Coordinates. When the context is a BaseActivity, onStart runs a chain: location permission,
 * an airplane-mode check, a settings check that may prompt the user, and then it resets the
 * notifier's location and restarts updates. Other contexts restart updates directly. The started
 * flag, set by onStart and cleared by onStop, guards the asynchronous restart so that no updates
 * are requested after a stop. The public constructor always uses single-update mode.
 */
package com.belnono.features.shared.services.location;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.belnono.features.shared.ui.activities.BaseActivity;

import callbacks.Callback;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;

import com.google.android.gms.tasks.Task;

import app.util.DeviceUtils;
import app.location.AirplaneWarningDialog;
import app.location.BaseLocationPresenter;
import app.location.LocationNotifier;
import app.logging.Logger;
import app.permissions.LocationPermissionHelper;

public class LocationRequester extends BaseLocationPresenter {

    //region [ FIELDS ]
    private final boolean singleUpdate;
    private final LocationPermissionHelper permissionHelper;
    private final FusedLocationProviderClient locationClient;
    private final LocationCallback locationCallback;
    private final Callback<Coordinates> listener;
    /**
     * True between onStart and onStop; checked when the asynchronous removal in
     * restartLocationUpdates completes.
     */
    private boolean started;
    // endregion

    //region [ CONSTRUCTORS ]
    public LocationRequester(final Context context, final Callback<Coordinates> listener) {
        // Public construction always requests a single update.
        this(context, listener, true);
    }

    private LocationRequester(final Context context, final Callback<Coordinates> listener, final boolean singleUpdate) {
        super(context);
        permissionHelper = LocationPermissionHelper.getInstance();
        this.listener = listener;
        this.singleUpdate = singleUpdate;

        // The client and the callback are created once. removeLocationUpdates must get this same
        // callback object for the removal to match the registration.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationCallback = createLocationCallback();
    }
    // endregion

    //region [ PRIVATE METHODS ]
    private void showLocationDialog(final BaseActivity activity, final Callback<Void> callback) {
        // In airplane mode the warning dialog is shown and the chain stops: callback is not
        // called, so no updates start.
        if (DeviceUtils.isAirplaneModeOn()) {
            AirplaneWarningDialog.newInstance(activity).show(activity.getSupportFragmentManager(), AirplaneWarningDialog.class.getName());
        } else {
            callback.onResult(null);
        }
    }

    private void checkLocationSettings(final BaseActivity activity, final Callback<Void> callback) {
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(createLocationRequest());
        // setAlwaysShow(true) asks for the settings dialog to be shown whenever a settings change
        // is needed.
        builder.setAlwaysShow(true);
        LocationSettingsRequest request = builder.build();
        LocationServices.getSettingsClient(getContext())
                .checkLocationSettings(request)
                .addOnCompleteListener(settingsCheckResult -> handleSettingsResult(activity, callback, settingsCheckResult));
    }

    /**
     * Removes the callback first and starts updates only after the removal task completes, so a
     * restart does not stack a second registration. The task passed on is ignored;
     * startLocationUpdates checks started instead.
     */
    private void restartLocationUpdates() {
        locationClient
                .removeLocationUpdates(locationCallback)
                .addOnCompleteListener(task-> startLocationUpdates(task));
    }

    private LocationCallback createLocationCallback() {
        return new LocationCallback() {
            @Override
            public void onLocationResult(final LocationResult locationResult) {
                // In single-update mode the first non-null location in the batch is delivered, and
                // then onStop ends the request and clears started. A batch that holds only nulls
                // also ends it.
                if (locationResult == null)return;
                for (final Location location : locationResult.getLocations()) {
                    if (location == null) continue;
                    onLocationChanged(location);
                    if (singleUpdate) {
                        break;
                    }
                }
                if (singleUpdate) {
                    onStop();
                }
            }
        };
    }

    private LocationRequest createLocationRequest() {
        final LocationRequest locationRequest = new LocationRequest();
        // Interval, fastest interval and smallest displacement all come from getLocationSource().
        // Because the fastest interval equals the interval, fixes arrive no more often than that
        // interval.
        locationRequest
                .setInterval(getLocationSource().getIntervalMillis())
                .setFastestInterval(getLocationSource().getIntervalMillis())
                .setSmallestDisplacement(getLocationSource().getSmallestDisplacement());
        // LOWEST and LOW map to low power, MEDIUM to balanced, and HIGH, BEST and
        // BEST_FOR_NAVIGATION to high accuracy. A null accuracy throws NullPointerException at the
        // switch.
        switch (getLocationSource().getAccuracy()) {
            case LOWEST:
            case LOW:
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                break;
            case MEDIUM:
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            case BEST:
            case HIGH:
            case BEST_FOR_NAVIGATION:
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
        }
        return locationRequest;
    }

    /**
     * Callbacks run on the calling thread's Looper, or on the main thread when the caller has
     * none, as on a plain background thread.
     */
    private Looper getLooper() {
        Looper looper = Looper.myLooper();
        return looper == null ? Looper.getMainLooper() : looper;
    }

    /**
     * A successful check calls the callback. RESOLUTION_REQUIRED starts the system dialog with
     * request code 10702, and its outcome arrives in the Activity's onActivityResult, not here.
     * Any other error ends silently, and in both error cases callback is not called.
     */
    private static void handleSettingsResult(final BaseActivity activity, final Callback callback, final Task<?> task) {
        try {
            LocationSettingsResponse response = (LocationSettingsResponse) task.getResult(ApiException.class);
        } catch (ApiException e) {
            int code = e.getStatusCode();
            if (code == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                try {
                    resolvableApiException.startResolutionForResult(activity, 10702);
                } catch (IntentSender.SendIntentException sendEx) {
                    Logger.recordException(sendEx);
                }
            }
            return;
        }
        callback.onResult(null);
    }

    private void startLocationUpdates(final Task<?> task) {
        // Returns when onStop ran before the removal finished, so a stopped requester does not
        // resume updates.
        if (!started) return;
        locationClient.requestLocationUpdates(createLocationRequest(), locationCallback, getLooper());
    }

    private void onLocationChanged(final Location location) {
        listener.onResult(new Coordinates(location));
    }

    private void onLocationReady(Void v) {
        // Passes a current-position model at 0,0 to LocationNotifier.clearLocation before fresh
        // fixes arrive.
        LocationServiceModel defaultCurrent = LocationServiceModel.ofDefaultCurrentPosition(getContext());
        LocationNotifier.getInstance().clearLocation(defaultCurrent);
        restartLocationUpdates();
    }

    private void onSettingsChecked(final BaseActivity activity, Void v) {
        checkLocationSettings(activity, result -> onLocationReady(result));
    }
    //endregion

    //region [ METHODS ]
    private void onPermissionResult(final BaseActivity activity, final Void v) {
        showLocationDialog(activity, result -> onSettingsChecked(activity, result));
    }

    @Override
    public void onStart() {
        super.onStart();
        // started is set before the permission request so that the later restart passes the check
        // in startLocationUpdates.
        started = true;
        // Non-Activity contexts skip the permission, airplane and settings checks.
        if (getContext() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity)getContext();

            permissionHelper.requestLocationPermission(activity, v -> onPermissionResult(activity, v));
        } else {
            restartLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Updates are removed at once; a restart still in flight is stopped by the cleared flag.
        started = false;
        locationClient.removeLocationUpdates(locationCallback);
    }
    // endregion
}
