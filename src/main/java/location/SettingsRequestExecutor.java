/*
 * Remote call that forwards one LocationSettingsRequest to LocationClientImpl, attaching a
 * SettingsResultCallback built around the task's completer.
 */
package location;

import apisupport.RemoteCall;

import com.google.android.gms.location.LocationSettingsRequest;

import locationinternal.LocationClientImpl;

import tasks.TaskCompleter;

final class SettingsRequestExecutor implements RemoteCall {
    private final LocationSettingsRequest request;

    @Override
    public final void accept(Object client, Object completer) {
        LocationSettingsRequest locationSettingsRequest = this.request;
        ((LocationClientImpl) client).requestLocationSettings(locationSettingsRequest, new SettingsClient.SettingsResultCallback((TaskCompleter) completer), null);
    }

    SettingsRequestExecutor(LocationSettingsRequest locationSettingsRequest) {
        this.request = locationSettingsRequest;
    }
}
