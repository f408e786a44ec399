/*
 * Application entry point that initialises the shared ApiClient once, starts Crashlytics through
 * Fabric, and tags crash reports with the environment whenever it is not "PROD". It also serves as
 * the LocaleProvider by returning the session's locale.
 */
package com.dralavik.belnono.ui.application;

import com.dralavik.belnono.core.service.SessionManager;
import com.dralavik.belnono.util.ApiClient;
import com.dralavik.photopicker.locale.LocaleProvider;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class Application extends android.app.Application implements LocaleProvider{
	
	@Override
	public void onCreate() {
		super.onCreate();

		// The null check keeps an existing ApiClient instance from being initialised again.
		if (ApiClient.instance == null)
			ApiClient.init(this);

		Crashlytics crashlytics = new Crashlytics();
		Fabric.with(this, crashlytics);

		// Tag crash reports with the environment when it is not PROD
		if (!ApiClient.environment.equals("PROD")) {
			Crashlytics.setString("Environment", ApiClient.environment);
		}
	}
	
	@Override
	public Locale getLocale() {
		// Locale requests go to SessionManager, so they follow whatever locale the session
		// currently holds.
		return SessionManager.getInstance().getLocale(this);
	}
}
