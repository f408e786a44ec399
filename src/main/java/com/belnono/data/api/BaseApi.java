/*
 * Static helpers that turn the device location, the app locale and an image-format choice into
 * pieces of API requests. Location becomes either criteria on a ListingSearchQuery or a
 * query-string fragment. The fragments begin with "&", so they are meant to be appended to a URL
 * that already has a query. The language header is computed once and cached in a static field. It
 * keeps that value until clearDefaultHeaders is called, so after a locale change that call must
 * come before the next getDefaultHeaders.
 */
package com.belnono.data.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.util.AppConfig;

import com.belnono.data.objects.ImageFormat;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.shared.services.location.LocationServiceModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.LocaleManager;

import app.location.LocationProvider;

import app.logging.Logger;

public class BaseApi {
	private static String apiLanguage;

	public static void addSearchQueryLocationParameter(Context context, ListingSearchQuery query) {

		LocationServiceModel location = LocationProvider.getInstance().getLocation(context);
		// Like getLocationParameter, nothing is added when the provider has no location.
		if (location == null) {
			return;
		}
		// The geographic criterion is added when either an area id or a display name is present. A
		// location with only a display name yields a criterion with a label but no value.
		boolean hasGeographicArea = location.getGeographicAreaId() != null;
		boolean hasDisplayName = !TextUtils.isEmpty(location.getDisplayName());

		if (hasGeographicArea || hasDisplayName) {
			ListingSearchCriterion geoCriterion = new ListingSearchCriterion();
			geoCriterion.setName(ApiFilterName.geographicAreaId.name());

			// Value
			if (hasGeographicArea) {
				geoCriterion.setValue(String.valueOf(location
						.getGeographicAreaId()));
			}

			// Label
			if (hasDisplayName) {
				geoCriterion.setLabel(location.getDisplayName());
			}

			query.addCriterion(geoCriterion);
		}

		// Coordinates are sent as separate latitude and longitude criteria
		if (location.getCoordinates() != null) {
			query.addCriterion(ApiFilterName.latitude.name(),
					String.valueOf(location.getCoordinates().getLatitude()));
			query.addCriterion(ApiFilterName.longitude.name(),
					String.valueOf(location.getCoordinates().getLongitude()));
		}
	}

	public static void clearDefaultHeaders() {
		// Clearing the cache makes the next getDefaultHeaders call re-read the current locale.
		apiLanguage = null;
	}

	private static String getApiLanguage() {
		if (apiLanguage == null) {
			String currentLocaleLanguage = LocaleManager.getInstance()
					.getCurrentLocale().getLanguage().toUpperCase();
			String frenchLanguage = Locale.FRENCH.getLanguage().toUpperCase();
			String englishLanguage = Locale.ENGLISH.getLanguage().toUpperCase();

			// Default to French if neither EN nor FR
			if (currentLocaleLanguage.equals(frenchLanguage) || currentLocaleLanguage.equals(englishLanguage)) {
				apiLanguage = currentLocaleLanguage;
			} else {
				apiLanguage = frenchLanguage;
			}
		}
		return apiLanguage;
	}

	public static Map<String, String> getDefaultHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Language", getApiLanguage());

		// The extra header is sent only outside production; in production the map holds just
		// Language.
		if (AppConfig.isNotProduction()) {
			headers.put("X-BYPASS-WAF", AppConfig.getWafToken());
		}
		return headers;
	}

	public static String getLocationParameter(Context context) {
		// Check nulls
		if (context == null) {
			// An empty string rather than null lets callers concatenate the result onto a URL
			// without checks.
			return "";
		}
		LocationServiceModel location = LocationProvider.getInstance().getLocation(context);
		if (location == null) {
			return "";
		}

		String params = "";

		// Obtain params
		if (location.getGeographicAreaId() != null) {
			params += "&geographic_area_id=" + location.getGeographicAreaId();
		}

		if (location.getCoordinates() != null) {
			params += "&latitude=" + location.getCoordinates().getLatitude();
			params += "&longitude=" + location.getCoordinates().getLongitude();
		}

		if (!TextUtils.isEmpty(location.getZipCode())) {
			params += "&zip_code=" + Uri.encode(location.getZipCode());
		}
		return params;
	}

	public static String getNoStripesParameter() {
		// Boolean.FALSE formats as "false", giving "&use_picture_stripes=false".
		return String.format("&%s=%s", "use_picture_stripes", Boolean.FALSE);
	}


	/**
	 * Retrieves the part of the url-query that selects the image-format to use.
	 *
	 * @return url-query part holding {@link ImageFormat#KEY} and the format name
	 */
	public static String getWidgetParameterFormat(ImageFormat imageFormat) {
		// A format that is not mobile friendly is only logged; the fragment is still returned and
		// the request proceeds with it.
		if (!imageFormat.isMobileFriendly()) {
			// Report formats that are not mobile friendly.
			Logger.recordException(new IllegalArgumentException(imageFormat.name()));
		}
		return String.format("&%s=%s", ImageFormat.KEY, imageFormat.name());
	}
}
