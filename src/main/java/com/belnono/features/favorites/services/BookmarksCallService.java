/*
 * Runs the load of favorites and reports its progress to registered listeners as LOADING, SUCCESS
 * or FAILURE. A single instance, made lazily through a holder class, listens for location changes
 * and starts a load for each new location. At most one load runs at a time; a location change
 * during a load is remembered and triggers one more load when it finishes. When offline, or when a
 * load fails, cached groups or bookmarks still count as success, with a toast.
 */
package com.belnono.features.favorites.services;

import android.content.Context;

import app.managers.BookmarksRepository;
import app.managers.GroupCache;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.services.location.LocationServiceModel;

import app.util.DeviceUtils;

import app.config.FavoritesManager;

import app.location.LocationNotifier;

import shared.notify.ListenerRegistry;
import shared.notify.NetworkStateManager;
import shared.notify.ToastManager;

public class BookmarksCallService extends ListenerRegistry<BookmarksCallService.CallStateListener> implements LocationNotifier.LocationListener {

    public enum CallState {
        LOADING,
        SUCCESS,
        FAILURE
    }

    /**
     * Null until the first load or cache check sets it.
     */
    private CallState callState;
    private boolean fetching;
    /**
     * Set when the location changes while a load is running, so the load is repeated afterwards.
     */
    private boolean refetchPending;
    private LocationServiceModel location;

    private void notifyListeners(CallState callState) {
        // Listeners are told on every set, even when the state does not change.
        for (CallStateListener listener : listeners) {
            listener.onCallStateChanged(callState);
        }
    }

    public static BookmarksCallService getInstance() {
        return InstanceHolder.instance;
    }

    private void setCallState(CallState callState) {
        this.callState = callState;
        notifyListeners(callState);
    }

    private void resolveFromCache() {
        // Data from either the group cache or the bookmarks repository is enough to show the
        // screen, so offline or failed loads still end in SUCCESS.
        if (GroupCache.getInstance().getAll().size() > 0 || BookmarksRepository.getInstance().getAll().size() > 0) {
            setCallState(CallState.SUCCESS);
            Context context = Application.getAppContext();
            if (context != null) {
                if (DeviceUtils.isDeviceRestricted()) {
                    ToastManager.getInstance().showConnectionFailure(context);
                } else {
                    ToastManager.getInstance().showConnectionMissing(context);
                }
            }
            return;
        }
        setCallState(CallState.FAILURE);
    }

    @Override
    public void onLocationChanged(LocationServiceModel location) {
        LocationServiceModel localLocation = this.location;
        if (localLocation == null || !localLocation.equals(location)) {
            this.location = location;
            // If a load is running, the fetchBookmarks call below returns at once, and this flag
            // makes that load's finish start a new one for the new location.
            refetchPending = fetching;
            fetchBookmarks();
        }
    }

    public void fetchBookmarks() {
        if (!fetching) {
            if (!NetworkStateManager.isConnected()) {
                resolveFromCache();
                return;
            }

            fetching = true;
            setCallState(CallState.LOADING);
            FavoritesManager.getInstance().loadFavorites(new DefaultCallback<BookmarksGroupsResult>() {
                @Override
                public void finish() {
                    super.finish();
                    if (getResultType() == ResultType.Success) {
                        setCallState(CallState.SUCCESS);
                    } else {
                        resolveFromCache();
                    }
                    // Cleared only after the state is set, so a fetch started by a listener
                    // reacting to that state is skipped.
                    fetching = false;
                    if (refetchPending) {
                        refetchPending = false;
                        fetchBookmarks();
                    }
                }
            });
        }
    }

    public CallState getCallState() {
        return callState;
    }

    private BookmarksCallService() {
        // Registering in the constructor means the first getInstance call subscribes the service
        // to location updates.
        LocationNotifier.getInstance().add(this);
        LocationNotifier.getInstance().deliverCurrentLocation(Application.getAppContext(), this);
    }

    public interface CallStateListener {
        void onCallStateChanged(CallState callState);
    }

    private static class InstanceHolder {
        public final static BookmarksCallService instance = new BookmarksCallService();
    }

}
