/*
 * Resolves display strings for listings through the application context, returning an empty string
 * when no context is available. A plural lookup maps period keys to plural resources, with a
 * generic unit plural for any other key. Status labels follow the same flag order as the status
 * icons and can be compared to find the longest one, e.g. for sizing a label.
 */
package app.listing.display;

import android.content.Context;
import android.content.res.Resources;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import dates.DateFormats;

public class ListingText {
	// <editor-fold defaultstate="collapsed" desc="Singleton">
	private ListingText(){}
	
	public static ListingText getInstance(){
		return ListingTextHolder.instance;
	}
	
	private static class ListingTextHolder{
		private static final ListingText instance = new ListingText();
	}
	// </editor-fold>
	
	public String getString(int resource){
		Context context = Application.getAppContext();
		if(context == null){
			return "";
		} else {
			return context.getString(resource);
		}
	}
	
	public String getQuantityString(String key, int quantity){
		if(key == null){
			// A null key gives null, not the empty string used when no context is available.
			return null;
		}
		
		Context context = Application.getAppContext();
		if(context == null){
			return "";
		} else {
			Resources resources = context.getResources();
			switch (key) {
				// The quantity is used twice: once to pick the plural form and once as the format
				// argument, so "WEEK" with 3 selects the plural form for 3 and inserts 3 into it.
				case "DAY" : return resources.getQuantityString(R.plurals.day, quantity, quantity);
				case "WEEK" : return resources.getQuantityString(R.plurals.week, quantity, quantity);
				case "MONTH" : return resources.getQuantityString(R.plurals.month, quantity, quantity);
				case "QUARTER" : return resources.getQuantityString(R.plurals.quarter, quantity, quantity);
				case "HALF_YEAR" : return resources.getQuantityString(R.plurals.half_year, quantity, quantity);
				case "YEAR" : return resources.getQuantityString(R.plurals.year, quantity, quantity);
			}
			// Any key not listed above, including lower-case spellings, falls through to the
			// generic unit plural.
			return resources.getQuantityString(R.plurals.unit, quantity, quantity);
		}
	}
	
	public String getQuantityString(int id, int quantity, Object... formatArgs){
		Context context = Application.getAppContext();
		if(context == null){
			return "";
		} else {
			return context.getResources().getQuantityString(id, quantity, formatArgs);
		}
	}
	
	public String getFormattedString(int resource, Object... formatArgs){
		Context context = Application.getAppContext();
		if(context == null){
			return "";
		} else {
			return context.getString(resource, formatArgs);
		}
	}
	
	public String getStatusLabel(ListingSummary listing) {
		Context context = Application.getAppContext();
		// Unsold published listings show their formatted release date instead of a status word;
		// the context may be null here and is passed on as it is.
		return listing.getStatus() == ListingSummary.Status.PUBLISHED_AS_UNSOLD
				? DateFormats.formatDate(context, listing.getReleaseDate())
				: listing.getStatusDefaultLabel();
	}
	
	public String getUnavailableLabel(ListingSummary.Status status, boolean forcePublish){
		// Same order as the status icon: without forcePublish all four flags share the unavailable
		// text.
		if (!forcePublish && (status.isInvisible() || status.isExpired() || status.isUnavailable() || status.isPending())){
			return getString(R.string.listing_status_unavailable);
		} else if (status.isInvisible()){
			return getString(R.string.listing_status_invisible);
		} else if (status.isExpired()) {
			return getString(R.string.listing_status_expired);
		} else if (status.isPending()){
			return getString(R.string.listing_status_pending);
		}
		// With forcePublish, a status that is only unavailable, or has no flag set, gets null.
		return null;
	}
	
	public String getLongestStatusLabel(){
		List<String> texts = new ArrayList<>();
		texts.add(getString(R.string.listing_status_unavailable));
		texts.add(getString(R.string.listing_status_invisible));
		texts.add(getString(R.string.listing_status_expired));
		texts.add(getString(R.string.listing_status_pending));
		
		String longestString = texts.get(0);
		for(String text : texts){
			// Strict comparison keeps the earlier text on ties, and the length is counted in
			// chars; with no context all four texts are empty and the first is returned.
			if(text.length() > longestString.length()){
				longestString = text;
			}
		}
		return longestString;
	}
}
