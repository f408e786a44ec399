/*
 * Binder proxy for ILocationListener, with the same descriptor as LocationListenerStub.
 */
package location;

import android.os.IBinder;

import locationinternal.BaseProxy;

public final class LocationListenerProxy extends BaseProxy implements ILocationListener {
    LocationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }
}
