/*
 * Lifecycle observer that runs a LocationHelper while its owner is started. The first ON_START
 * creates the helper, wires its listeners, connects and starts it. Later ON_START events only
 * restart it, and ON_STOP stops it. Each location update stores the last non-null coordinates in
 * the shared static ApiClient.currentLocation and notifies the LocationCallback. The host must
 * forward activity results through handleActivityResult for code 7388 after the helper exists.
 */
package com.dralavik.belnono.ui.observers;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v7.app.c;

import com.dralavik.android.common.Coordinates;
import com.dralavik.android.helpers.LocationHelper;
import com.dralavik.belnono.util.ApiClient;

public class LocationManager implements LifecycleObserver {

	private c activity;
	private LocationHelper locator;
	private LocationCallback listener;
	/**
	 * Applied only when onStart creates the helper, so setting it afterwards does not reach an
	 * existing helper, and calling startLocating directly does not apply it.
	 */
	private LocationHelper.OnSuccessListener successListener;
	private LocationHelper.OnErrorListener errorListener;
	
	public LocationManager(c activity) {
		this.activity = activity;
	}
	
	public void startLocating() {
		locator = new LocationHelper(activity);
		locator.setOnLocationUpdatedListener(new LocationHelper.OnLocationUpdatedListener() {
			@Override
			public void onLocationUpdated() {
				// A null last location leaves the previous shared location in place, but the
				// callback is still notified.
				Coordinates location = locator.getLastLocation();
				if (location != null) {
					ApiClient.currentLocation = location;
				}
				if (listener != null) {
					listener.onLocated();
				}
			}
		});
		locator.setOnErrorListener(new LocationHelper.OnErrorListener() {
			@Override
			public void onError() {
				// The error listener is cleared before forwarding, so only the first error reaches
				// errorListener.
				locator.setOnErrorListener((LocationHelper.OnErrorListener) null);
				if (errorListener != null) {
					errorListener.onError();
				}
			}
			
			@Override
			public void onRetry() {}
			
			@Override
			public void onCancel() {}
		});
		// The helper is connected before it is started.
		locator.connect();
		locator.start();
	}
	
	public void setLocationCallback(LocationCallback listener) {
		this.listener = listener;
	}
	
	public void handleActivityResult(int requestCode, int resultCode) {
		if (requestCode == 7388) {
			// Needs the helper to exist, which means onStart or startLocating has already run.
			locator.onResolutionResult(resultCode);
		}
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	@SuppressWarnings("unused")
	private void onStart() {
		if (locator == null) {
			startLocating();
			locator.setOnSuccessListener(successListener);
		} else {
			locator.start();
		}
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	@SuppressWarnings("unused")
	private void onStop() {
		// Lifecycle order means ON_START, which creates the helper, has run before this.
		locator.stop();
	}
	
	public LocationHelper getLocator() {
		return locator;
	}
	
	public void setSuccessListener(LocationHelper.OnSuccessListener listener) {
		this.successListener = listener;
	}
	
	public void setErrorListener(LocationHelper.OnErrorListener listener) {
		this.errorListener = listener;
	}
	
	public interface LocationCallback {
		void onLocated();
	}
}
