/*
 * Receiving side of the ILocationListener binder interface; subclasses supply onLocationChanged,
 * and this class routes incoming transactions to it.
 */
package location;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import locationinternal.BaseStub;
import locationinternal.ParcelUtil;

public abstract class LocationListenerStub extends BaseStub implements ILocationListener {
    /**
     * A null binder gives null. An in-process object that implements ILocationListener is returned
     * as is; otherwise the binder is wrapped in a LocationListenerProxy.
     */
    public static ILocationListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        if (queryLocalInterface instanceof ILocationListener) {
            return (ILocationListener) queryLocalInterface;
        }
        return new LocationListenerProxy(iBinder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is handled, carrying one typed Location; other codes return false.
        if (code != 1) {
            return false;
        }
        onLocationChanged(ParcelUtil.readTypedObject(data, Location.CREATOR));
        return true;
    }

    protected LocationListenerStub() {
        super("com.google.android.gms.location.ILocationListener");
    }
}
