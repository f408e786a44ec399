/*
 * Supplies the platform's short, medium and long animation durations in milliseconds from one
 * shared instance, reading each from system resources once and caching it for later calls.
 */
package app.listing.display;

import android.content.Context;

import com.belnono.features.shared.core.application.Application;

public class AnimationDurations {
	/**
	 * Boxed so that null means not yet read; once a value is set it is returned even when no
	 * context is available.
	 */
	private Integer shortAnimTime, mediumAnimTime, longAnimTime;
	
	// <editor-fold defaultstate="collapsed" desc="Singleton">
	private AnimationDurations(){}
	
	public static AnimationDurations getInstance(){
		return AnimationDurationsHolder.instance;
	}
	
	private static class AnimationDurationsHolder{
		private static final AnimationDurations instance = new AnimationDurations();
	}
	// </editor-fold>
	
	public int getShortAnimTime() {
		Context context = Application.getAppContext();
		// With no app context and nothing cached, a fixed fallback is returned and nothing is
		// stored, so a later call that has a context still reads the resource.
		if(context == null && shortAnimTime == null){
			return 200;
		}
		
		if(shortAnimTime == null){
			shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		}
		return shortAnimTime;
	}

	public int getMediumAnimTime() {
		Context context = Application.getAppContext();
		if(context == null && mediumAnimTime == null){
			return 400;
		}
		
		if(mediumAnimTime == null){
			mediumAnimTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
		}
		return mediumAnimTime;
	}

	/**
	 * Unlike the other two getters, the caller supplies the context here.
	 */
	public int getLongAnimTime(Context context) {
		if(context == null && longAnimTime == null){
			return 500;
		}
		
		if(longAnimTime == null){
			longAnimTime = context.getResources().getInteger(android.R.integer.config_longAnimTime);
		}
		return longAnimTime;
	}
}
