/*
 * Base presenter that holds a context and a default location request configuration, created once
 * in the constructor and exposed to subclasses. onStart and onStop are empty hooks for subclasses.
 */
package app.location;

import android.content.Context;

import com.belnono.features.shared.services.location.LocationRequestConfig;

public class BaseLocationPresenter {
	
	private final Context context;
	
	private final LocationRequestConfig locationSource;
	
	
	public BaseLocationPresenter(Context context) {
		this.context = context;
		this.locationSource = LocationRequestConfig.createDefault();
	}
	
	
	public Context getContext() {
		return context;
	}
	
	protected LocationRequestConfig getLocationSource() {
		return locationSource;
	}
	
	
	public void onStart() {
	
	}
	
	public void onStop() {
	
	}
	
}
