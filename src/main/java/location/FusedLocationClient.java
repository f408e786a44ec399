/*
 * Client for the fused location service, built on LocationServices.API. Registering updates pairs
 * a listener holder with two remote calls. A register call hands the request, the holder and a
 * RemoveUpdatesCallback to LocationClientImpl, and a RequestExecutor unregisters by the holder's
 * key. When onFinished reaches that RemoveUpdatesCallback, it runs a RemoveUpdatesTask, which
 * disables the RequestExecutor, removes updates for the callback and then runs any caller-supplied
 * RemovalCallback.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import apisupport.ApiCall;
import apisupport.ApiExceptionMapper;
import apisupport.ListenerHolder;
import apisupport.ListenerHolders;
import apisupport.ListenerRegistration;
import apisupport.RemoteCall;
import apisupport.TaskResults;

import com.google.android.gms.internal.location.zzac;
import com.google.android.gms.internal.location.zzbc;
import com.google.android.gms.location.LocationRequest;

import locationinternal.FusedCallback;
import locationinternal.FusedCallbackStub;
import locationinternal.LocationClientImpl;
import locationinternal.LooperHelper;

import tasks.ResultTask;
import tasks.TaskCompleter;

public class FusedLocationClient extends com.google.android.gms.common.api.c_2<com.google.android.gms.common.api.a_2.d_2.c_2> {
    public FusedLocationClient(Context context) {
        super(context, LocationServices.API, null, new ApiExceptionMapper());
    }

    private final ResultTask<Void> requestUpdatesInternal(zzbc updateRequest, LocationCallback locationCallback, Looper looper, RemovalCallback removalCallback) {
        // The holder's tag is LocationCallback's simple class name, the same tag that
        // removeLocationUpdates passes to createKey, so both derive the key the same way for one
        // callback object.
        ListenerHolder holder = ListenerHolders.createHolder(locationCallback, LooperHelper.resolve(looper), LocationCallback.class.getSimpleName());
        // This one executor serves two roles. It is the unregister step of the registration, and
        // it is also handed to every RemoveUpdatesTask, which disables it once the service
        // finishes with the registration.
        UpdatesRequestState requestExecutor = new RequestExecutor(this, holder);
        RemoteCall<LocationClientImpl, TaskCompleter> registerCall = (client, completer) -> {
            // A new callback and task are built each time the register call runs, all pointing at
            // the same executor and the caller's removal callback.
            RemoveUpdatesCallback callback = new RemoveUpdatesCallback(completer, new RemoveUpdatesTask(this, requestExecutor, locationCallback, removalCallback));
            updateRequest.q(f());
            client.registerLocationUpdates(updateRequest, holder, callback);
        };
        return c(ListenerRegistration.builder().register(registerCall).unregister(requestExecutor).withHolder(holder).build());
    }

    public ResultTask<Location> getLastLocation() {
        return b(ApiCall.builder().run((client, completer) -> completer.setResult(client.fetchLastLocation(f()))).build());
    }

    public ResultTask<Void> removeLocationUpdates(LocationCallback locationCallback) {
        return TaskResults.toVoidTask(d(ListenerHolders.createKey(locationCallback, LocationCallback.class.getSimpleName())));
    }

    public ResultTask<Void> requestLocationUpdates(LocationRequest locationRequest, LocationCallback locationCallback, Looper looper) {
        return requestUpdatesInternal(zzbc.s(null, locationRequest), locationCallback, looper, null);
    }

    /**
     * Used by RequestExecutor to get the result of an unregister call as a Boolean task.
     */
    final FusedCallback createLocationListener(TaskCompleter<Boolean> completer) {
        return new BooleanStatusCallback(this, completer);
    }

    /**
     * Holds an enabled flag that starts true and can only be switched off; RequestExecutor checks
     * it before doing its remote work.
     */
    abstract static class UpdatesRequestState implements RemoteCall<LocationClientImpl, TaskCompleter<Boolean>> {
        private boolean enabled = true;

        protected UpdatesRequestState() {
        }

        /**
         * Clears the flag regardless of the value passed; nothing in this class sets it back to
         * true.
         */
        final void disable(boolean value) {
            this.enabled = false;
        }

        protected final boolean isEnabled() {
            return this.enabled;
        }
    }

    static interface RemovalCallback {
        void run();
    }

    /**
     * Completes a Void task from the status carried by each status result, through
     * TaskResults.completeFromStatus.
     */
    private static class ResultCallback extends FusedCallbackStub {
        private final TaskCompleter<Void> callback;

        public ResultCallback(TaskCompleter<Void> completer) {
            this.callback = completer;
        }

        @Override
        public final void onStatusResult(zzac result) {
            TaskResults.completeFromStatus(result.j(), this.callback);
        }
    }

    /**
     * Adds an onFinished hook to ResultCallback that runs the removal callback it was built with.
     */
    private static final class RemoveUpdatesCallback extends ResultCallback {
        private final RemovalCallback completion;

        public RemoveUpdatesCallback(TaskCompleter<Void> completer, RemovalCallback removalCallback) {
            super(completer);
            this.completion = removalCallback;
        }

        @Override
        public final void onFinished() {
            this.completion.run();
        }
    }
}
