/*
 * Binder interface marker for device orientation listeners; it declares no methods beyond
 * IInterface.
 */
package location;

import android.os.IInterface;

public interface DeviceOrientationListener extends IInterface {
}
