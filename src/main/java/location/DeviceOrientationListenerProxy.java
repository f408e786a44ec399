/*
 * Client-side binder proxy that pairs a remote IBinder with the orientation listener descriptor,
 * the same string DeviceOrientationListenerStub uses.
 */
package location;

import android.os.IBinder;

import locationinternal.BaseProxy;

public final class DeviceOrientationListenerProxy extends BaseProxy implements DeviceOrientationListener {
    DeviceOrientationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.IDeviceOrientationListener");
    }
}
