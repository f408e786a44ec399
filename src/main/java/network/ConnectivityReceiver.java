package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import shared.notify.NetworkStateManager;

/**
 * Registered by each screen while it runs: on every connectivity change it tells the
 * NetworkStateManager listeners whether the device is now connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateManager.getInstance().dispatchStateChange(NetworkStateManager.isConnected());
    }
}
