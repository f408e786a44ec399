package shared.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnono.features.shared.core.application.Application;

public class NetworkStateManager extends ListenerRegistry<NetworkStateManager.NetworkStateListener> {

    //Singleton instance
    public static NetworkStateManager getInstance() {
        return NetworkStateManagerHolder.INSTANCE;
    }

    /**
     * Returns false when there is no app context or no connectivity service yet, so callers treat
     * that case as offline.
     */
    public static boolean isConnected() {
        //Get the app context
        Context appContext = Application.getAppContext();
        if (appContext == null) {
            return false;
        }

        //Get the connectivity manager
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Get the active network info
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();

        //Return whether connected
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isOffline() {
        return !isConnected();
    }


    /**
     * Dispatch state change.
     *
     * @param isConnected If the network is connected.
     */
    public void dispatchStateChange(boolean isConnected) {
        for(NetworkStateListener listener : listeners) {
            listener.onStateChanged(isConnected);
        }
    }

    /**
     * A simple interface to handle network state change.
     */
    public interface NetworkStateListener {
        /**
         * A method called when the network state gets modified.
         *
         * @param isConnected If the network is connected.
         */
        void onStateChanged(boolean isConnected);
    }


    /**
     * Singleton holder and safe initialization.
     */
    private static class NetworkStateManagerHolder {
        public static final NetworkStateManager INSTANCE = new NetworkStateManager();
    }
}
