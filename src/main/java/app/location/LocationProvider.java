/*
 * Singleton that stores a default location in shared preferences as Gson JSON and keeps
 * LocationNotifier in step with it. getLocation reads that JSON and falls back to the fixed
 * location from LocationServiceModel.ofMontreal when nothing is stored. refreshLocation acts only
 * while the stored location has no geographic area. It requests a device fix if permission,
 * location services and airplane mode allow it, and otherwise saves the fixed location. Saving
 * writes preferences and then publishes to the notifier.
 */
package app.location;

import android.content.Context;

import app.permissions.LocationPermissionHelper;
import app.util.DeviceUtils;
import app.util3.PrefsUtils;

import com.google.gson.Gson;
import com.belnono.features.shared.core.application.Application;
import com.belnono.features.shared.services.location.Coordinates;
import com.belnono.features.shared.services.location.LocationRequester;
import com.belnono.features.shared.services.location.LocationServiceModel;

public class LocationProvider {
	private static class InstanceHolder {
		public static final LocationProvider instance = new LocationProvider();
	}
	
	public static LocationProvider getInstance() {
		return InstanceHolder.instance;
	}
	
	private LocationProvider() {}
	
	
	/**
	 * Returns a fixed fallback location, not a reading from the device.
	 */
	private LocationServiceModel getDeviceLocation(Context appContext) {
		return LocationServiceModel.ofMontreal(appContext);
	}
	
	private void onCoordinatesReceived(Context context, boolean saveLocation, Coordinates coordinates) {
		LocationServiceModel newLocation = LocationServiceModel.ofCurrentPosition(context, coordinates);
		if (saveLocation) {
			saveLocation(context, newLocation);
		} else {
			LocationNotifier.getInstance().setLocation(newLocation);
		}
	}
	
	/**
	 * An empty string counts as missing. Labeled locations are normalized with copyAsArea, and one
	 * still lacking a geographic area is rebuilt as a current-position model from its coordinates.
	 */
	private LocationServiceModel loadDefaultLocation(Context context) {
		String locationJson = PrefsUtils.getString(context, "SHARED_PREF_DEFAULT_LOCATION", null);
		LocationServiceModel location;
		
		if (locationJson != null && locationJson.length() > 0) {
			Gson gson = new Gson();
			location = gson.fromJson(locationJson, LocationServiceModel.class);
			
			if (location.hasLabel()) {
				location = LocationServiceModel.copyAsArea(location);
			}
			
			if (location.hasNoGeographicArea()) {
				return LocationServiceModel.ofCurrentPosition(context, location.getCoordinates());
			}
		} else {
			//Use default location from resources.
			location = getDeviceLocation(context);
		}
		
		return location;
	}
	
	private void saveDefaultLocation(Context appContext, LocationServiceModel location) {
		String locationJson = new Gson().toJson(location);
		PrefsUtils.putString(appContext, "SHARED_PREF_DEFAULT_LOCATION", locationJson);
	}
	
	
	public LocationServiceModel getLocation(Context appContext) {
		return loadDefaultLocation(appContext);
	}
	
	/**
	 * Returns true only on the first call, then stores false; e.g. the first call returns true and
	 * every later call returns false.
	 */
	public boolean isFirstTimeRequest(Context appContext) {
		boolean isFirstTimeRequest = PrefsUtils.getBoolean(appContext, "SHARED_PREF_IS_REQUESTING_LOCATION_FOR_FIRST_TIME", true);
		if (isFirstTimeRequest) {
			PrefsUtils.putBoolean(appContext, "SHARED_PREF_IS_REQUESTING_LOCATION_FOR_FIRST_TIME", false);
		}
		return isFirstTimeRequest;
	}
	
	/**
	 * Does nothing without an application context or when the stored location already has a
	 * geographic area.
	 */
	public void refreshLocation() {
		Context appContext = Application.getAppContext();
		if (appContext == null) {
			return;
		}
		
		LocationServiceModel cachedLocation = getLocation(appContext);
		if (cachedLocation.hasNoGeographicArea()) {
			if (LocationPermissionHelper.getInstance().hasLocationPermission(appContext) && DeviceUtils.isLocationEnabled()
					&& !DeviceUtils.isAirplaneModeOn()) {
				requestLocation(appContext);
			} else {
				saveLocation(appContext, getDeviceLocation(appContext));
			}
		}
	}
	
	public void requestLocation(Context appContext) {
		requestLocationUpdate(appContext, true);
	}
	
	public void requestLocationUpdate(Context context, boolean saveLocation) {
		// Each call creates and starts a new LocationRequester, whose callback routes the
		// coordinates through onCoordinatesReceived.
		new LocationRequester(context, coordinates -> {
			onCoordinatesReceived(context, saveLocation, coordinates);
		}).onStart();
	}
	
	/**
	 * The location is persisted before listeners hear of it, so a listener calling getLocation
	 * reads the new value.
	 */
	public void saveLocation(Context appContext, LocationServiceModel location) {
		if (location == null) {
			//A location cannot be null.
			return;
		}
		saveDefaultLocation(appContext, location);
		LocationNotifier.getInstance().setLocation(location);
	}
	
}
