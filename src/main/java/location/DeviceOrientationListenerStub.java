/*
 * Receiving side of the orientation listener binder interface. asInterface returns the in-process
 * object when the binder's local interface already implements DeviceOrientationListener, and
 * otherwise wraps the binder in a proxy. Any incoming transaction throws NoSuchMethodError.
 */
package location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import locationinternal.BaseStub;

public class DeviceOrientationListenerStub extends BaseStub implements DeviceOrientationListener {
    public static DeviceOrientationListener asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
        if (queryLocalInterface instanceof DeviceOrientationListener) {
            return (DeviceOrientationListener) queryLocalInterface;
        }
        return new DeviceOrientationListenerProxy(iBinder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }

    protected DeviceOrientationListenerStub() {
        super("com.google.android.gms.location.IDeviceOrientationListener");
    }
}
