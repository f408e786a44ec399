/*
 * Unregister call for one location registration. While its state is enabled, it asks
 * LocationClientImpl to unregister by the holder's key and reports the result through a
 * BooleanStatusCallback obtained from the client.
 */
package location;

import apisupport.ListenerHolder;

import locationinternal.FusedCallback;
import locationinternal.LocationClientImpl;

import tasks.TaskCompleter;

final class RequestExecutor extends FusedLocationClient.UpdatesRequestState {
    private final FusedLocationClient client;
    private final ListenerHolder holder;

    RequestExecutor(FusedLocationClient fusedLocationClient, ListenerHolder listenerHolder) {
        this.client = fusedLocationClient;
        this.holder = listenerHolder;
    }

    @Override
    public final void accept(LocationClientImpl locationClient, TaskCompleter<Boolean> completer) {
        if (isEnabled()) {
            FusedCallback createLocationListener = this.client.createLocationListener(completer);
            // A RuntimeException from the unregister call fails the task instead of propagating to
            // the caller.
            try {
                locationClient.unregisterLocationUpdates(this.holder.getKey(), createLocationListener);
            } catch (RuntimeException e) {
                completer.trySetException(e);
            }
        }
    }
}
