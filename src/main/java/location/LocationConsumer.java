/*
 * Plain callback interface that receives each new Location.
 */
package location;

import android.location.Location;

public interface LocationConsumer {
    void onLocationChanged(Location location);
}
