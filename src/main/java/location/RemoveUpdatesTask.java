/*
 * Removal step that runs when the service finishes with a location registration. It disables the
 * registration's UpdatesRequestState before asking the client to remove updates for the callback,
 * then runs the caller's RemovalCallback if one was given.
 */
package location;

final class RemoveUpdatesTask implements FusedLocationClient.RemovalCallback {
    private final FusedLocationClient client;
    private final FusedLocationClient.RemovalCallback completion;
    private final LocationCallback locationCallback;
    private final FusedLocationClient.UpdatesRequestState updatesState;

    @Override
    public final void run() {
        FusedLocationClient fusedLocationClient = this.client;
        FusedLocationClient.UpdatesRequestState updatesRequestState = this.updatesState;
        LocationCallback locationCallback = this.locationCallback;
        FusedLocationClient.RemovalCallback removalCallback = this.completion;
        // Disabling comes first so that if RequestExecutor.accept runs for this registration
        // afterwards, it skips its own unregister call.
        updatesRequestState.disable(false);
        fusedLocationClient.removeLocationUpdates(locationCallback);
        // requestLocationUpdates passes null here, so this check lets that path finish without a
        // caller callback.
        if (removalCallback != null) {
            removalCallback.run();
        }
    }

    RemoveUpdatesTask(FusedLocationClient fusedLocationClient, FusedLocationClient.UpdatesRequestState updatesRequestState, LocationCallback locationCallback, FusedLocationClient.RemovalCallback removalCallback) {
        this.client = fusedLocationClient;
        this.updatesState = updatesRequestState;
        this.locationCallback = locationCallback;
        this.completion = removalCallback;
    }
}
