/*
 * Binder interface for location callbacks, with one method for each incoming transaction type: new
 * results and availability changes.
 */
package location;

import android.os.IInterface;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public interface ILocationCallback extends IInterface {
    void onLocationAvailability(LocationAvailability locationAvailability);

    void onLocationResult(LocationResult locationResult);
}
