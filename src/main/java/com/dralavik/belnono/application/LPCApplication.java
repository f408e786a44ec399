/*
 * Initializes the Facebook SDK once per process, when the application object is created.
 */
package com.dralavik.belnono.application;

import android.app.Application;

import com.facebook.FacebookSdk;

public class LPCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
