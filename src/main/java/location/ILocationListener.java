/*
 * Binder interface that delivers single location changes to a listener.
 */
package location;

import android.location.Location;
import android.os.IInterface;

public interface ILocationListener extends IInterface {
    void onLocationChanged(Location location);
}
