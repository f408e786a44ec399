/*
 * Client that checks location settings. checkLocationSettings wraps a SettingsRequestExecutor in
 * an ApiCall; the executor sends the request to LocationClientImpl with a SettingsResultCallback,
 * and that callback turns the returned status into the task's outcome.
 */
package location;

import android.content.Context;

import apisupport.ApiCall;
import apisupport.ResultListener;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import tasks.ResultTask;
import tasks.TaskCompleter;

public class SettingsClient extends com.google.android.gms.common.api.c_2<com.google.android.gms.common.api.a_2.d_2.c_2> {
    /**
     * Maps a settings result to one of three outcomes. When the status's L() is true, the task
     * succeeds with a LocationSettingsResponse; otherwise, when H() is true, it fails with a
     * ResolvableApiException; otherwise it fails with a plain ApiException.
     */
    static final class SettingsResultCallback implements ResultListener {
        private final TaskCompleter<LocationSettingsResponse> taskCompletionSource;

        public SettingsResultCallback(TaskCompleter<LocationSettingsResponse> completer) {
            this.taskCompletionSource = completer;
        }

        @Override
        public final void onResult(Object obj) {
            // The cast fails with ClassCastException for anything other than a
            // LocationSettingsResult.
            LocationSettingsResult locationSettingsResult = (LocationSettingsResult) obj;
            Status status = locationSettingsResult.j();
            if (status.L()) {
                this.taskCompletionSource.setResult(new LocationSettingsResponse(locationSettingsResult));
            } else if (status.H()) {
                this.taskCompletionSource.setException(new ResolvableApiException(status));
            } else {
                this.taskCompletionSource.setException(new ApiException(status));
            }
        }
    }

    public SettingsClient(Context context) {
        super(context, LocationServices.API, null, com.google.android.gms.common.api.c_2.a_2.c);
    }

    public ResultTask<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        return b(ApiCall.builder().run(new SettingsRequestExecutor(locationSettingsRequest)).build());
    }
}
