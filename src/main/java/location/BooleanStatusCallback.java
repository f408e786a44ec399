/*
 * Turns a status result from the location service into the outcome of a Boolean task. A missing
 * status or any status whose s() value is non-zero fails the task, while a zero value completes it
 * with TRUE. onFinished does nothing here.
 */
package location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzac;

import commoninternal.StatusExceptions;

import locationinternal.FusedCallbackStub;

import tasks.TaskCompleter;

final class BooleanStatusCallback extends FusedCallbackStub {
    private final TaskCompleter completionSource;

    BooleanStatusCallback(FusedLocationClient fusedLocationClient, TaskCompleter completer) {
        this.completionSource = completer;
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void onStatusResult(zzac result) {
        Status status = result.j();
        // A null status is reported as an ApiException built from a new Status with code 8 and a
        // fixed message, so this case also ends in an exception rather than a null result.
        if (status == null) {
            this.completionSource.trySetException(new ApiException(new Status(8, "Got null status from location service")));
        } else if (status.s() == 0) {
            this.completionSource.setResult(Boolean.TRUE);
        } else {
            this.completionSource.trySetException(StatusExceptions.fromStatus(status));
        }
    }
}
