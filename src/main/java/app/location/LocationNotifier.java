/*
 * Process-wide registry that keeps the last location and pushes changes to registered listeners.
 * setLocation ignores a value equal to the current one. clearLocation resets the field and informs
 * only listeners that also implement LocationClearListener. deliverCurrentLocation gives one
 * listener the location stored by LocationProvider, not the field held here.
 */
package app.location;

import android.content.Context;

import com.belnono.features.shared.services.location.LocationServiceModel;

import util.ArgsResolver;
import shared.notify.ListenerRegistry;

public class LocationNotifier extends ListenerRegistry<LocationNotifier.LocationListener> {
	/**
	 * The holder class creates the single instance on the first getInstance call.
	 */
	private static class InstanceHolder {
		public static final LocationNotifier instance = new LocationNotifier();
	}
	
	public static LocationNotifier getInstance() {
		return InstanceHolder.instance;
	}
	
	
	public interface LocationListener {
		void onLocationChanged(LocationServiceModel location);
	}
	
	public interface LocationClearListener extends LocationListener {
		void onLocationCleared(LocationServiceModel location);
	}
	
	
	private LocationServiceModel location;
	
	
	public void setLocation(LocationServiceModel location) {
		// For example, setting the same location twice notifies listeners only once.
		if (ArgsResolver.areEqual(location, this.location)) {
			//Discard duplicates.
			return;
		}
		
		this.location = location;
		for (LocationListener listener : listeners) {
			listener.onLocationChanged(location);
		}
	}
	
	/**
	 * The argument is passed to listeners but not stored. The field becomes null, so the next
	 * non-null setLocation counts as a change.
	 */
	public void clearLocation(LocationServiceModel location) {
		this.location = null;
		for (LocationListener listener : listeners) {
			if (listener instanceof LocationClearListener) {
				((LocationClearListener) listener).onLocationCleared(location);
			}
		}
	}
	
	
	/**
	 * A null context, or no stored location, delivers nothing.
	 */
	public void deliverCurrentLocation(Context appContext, LocationListener listener) {
		if (appContext == null) {
			return;
		}
		
		//Deliver the latest location from the app cache.
		LocationServiceModel cachedLocation = LocationProvider.getInstance().getLocation(appContext);
		if (cachedLocation != null) {
			listener.onLocationChanged(cachedLocation);
		}
	}
	
}
