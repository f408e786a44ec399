/*
 * Binder proxy for ILocationCallback, using the same descriptor string as LocationCallbackStub.
 */
package location;

import android.os.IBinder;

import locationinternal.BaseProxy;

public final class LocationCallbackProxy extends BaseProxy implements ILocationCallback {
    LocationCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationCallback");
    }
}
