/*
 * Asks the shared LocationProvider to refresh the stored location whenever a registered broadcast
 * arrives.
 */
package app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LocationProvider.getInstance().refreshLocation();
	}
}
