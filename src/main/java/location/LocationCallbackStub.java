/*
 * Receiving side of the ILocationCallback binder interface. Subclasses implement the two
 * callbacks, and dispatchTransaction unpacks each incoming transaction and calls the matching one.
 */
package location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import locationinternal.BaseStub;
import locationinternal.ParcelUtil;

public abstract class LocationCallbackStub extends BaseStub implements ILocationCallback {
    public LocationCallbackStub() {
        super("com.google.android.gms.location.ILocationCallback");
    }

    /**
     * Returns the local object when the binder belongs to this process and implements
     * ILocationCallback, and a proxy otherwise; a null binder gives null.
     */
    public static ILocationCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
        if (queryLocalInterface instanceof ILocationCallback) {
            return (ILocationCallback) queryLocalInterface;
        }
        return new LocationCallbackProxy(iBinder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 carries a LocationResult and code 2 a LocationAvailability, each read as a typed
        // object. Any other code returns false, so the transaction counts as unhandled, and
        // nothing is written to reply in any case.
        if (code == 1) {
            onLocationResult(ParcelUtil.readTypedObject(data, LocationResult.CREATOR));
        } else if (code != 2) {
            return false;
        } else {
            onLocationAvailability(ParcelUtil.readTypedObject(data, LocationAvailability.CREATOR));
        }
        return true;
    }
}
