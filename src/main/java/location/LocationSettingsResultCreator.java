/*
 * Rebuilds a LocationSettingsResult from a parcel by reading tagged fields until the parcel
 * position reaches the end offset returned by SafeParcelReader.A.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        Status status = null;
        LocationSettingsStates locationSettingsStates = null;
        // Field 1 holds the Status and field 2 the LocationSettingsStates; any other id goes to
        // SafeParcelReader.z. A field that never appears stays null, and a repeated id overwrites
        // the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            int fieldId = SafeParcelReader.l(header);
            if (fieldId == 1) {
                status = SafeParcelReader.e(parcel, header, Status.CREATOR);
            } else if (fieldId != 2) {
                SafeParcelReader.z(parcel, header);
            } else {
                locationSettingsStates = SafeParcelReader.e(parcel, header, LocationSettingsStates.CREATOR);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new LocationSettingsResult(status, locationSettingsStates);
    }

    @Override
    public final Object[] newArray(int size) {
        // A typed array, so callers get LocationSettingsResult[] rather than Object[].
        return new LocationSettingsResult[size];
    }
}
