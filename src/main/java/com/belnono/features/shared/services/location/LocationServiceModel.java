/*
 * Describes a chosen location as a display name plus an optional geographic area id, Coordinates
 * and zip code. Instances come only from static factories: current position, filter item,
 * autocomplete suggestion, a fixed Montreal default, and copies of other models. The final fields
 * form the working state, while the nullable latitude, longitude, name, label, value and
 * postalZipCode fields are read by the copy factories and the has... checks. Equality compares the
 * display name, area id, coordinates and zip code, and the hash leaves the coordinates out.
 */
package com.belnono.features.shared.services.location;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.FilterItem;
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion;
import com.dralavik.belnono.app.R;

import util.ArgsResolver;

import java.io.Serializable;

public class LocationServiceModel implements Serializable {

    //region [ STATIC METHODS ]
    public static LocationServiceModel ofCurrentPosition(final Context context,
                                                         final Coordinates coordinates) {
        final String displayName = context.getString(R.string.geo_location_current_position);
        // With no area id or zip code, equality here rests on the localized label and the
        // coordinates.
        return new LocationServiceModel(displayName, null, coordinates, null, false);
    }

    public static LocationServiceModel fromFilterItem(FilterItem filterItem) {
        String displayName = filterItem.getLabel();
        // An empty value means no area; a value that is not numeric makes Integer.valueOf throw
        // NumberFormatException.
        Integer geographicAreaId = TextUtils.isEmpty(filterItem.getValue()) ? null : Integer.valueOf(filterItem.getValue());
        return new LocationServiceModel(displayName, geographicAreaId, null, null, false);
    }

    public static LocationServiceModel fromSuggestion(MobileLocationAutoCompleteSuggestion suggestion) {
        String displayName = suggestion.getName();
        // The suggestion's id is narrowed to int by a cast. Without both coordinates the model
        // keeps only the name, the area id and the zip code.
        Integer geographicAreaId = (int) suggestion.getGeographicAreaId();
        Double latitude = suggestion.getLatitude();
        Double longitude = suggestion.getLongitude();
        String postalZipCode = suggestion.getPostalZipCode();
        if (latitude == null || longitude == null) {
            return new LocationServiceModel(displayName, geographicAreaId, null, postalZipCode, false);
        }
        // With both coordinates present, they are wrapped in new Coordinates that have no provider
        // and carry the current time.
        return new LocationServiceModel(displayName, geographicAreaId, latitude, longitude, postalZipCode, false);
    }

    public static LocationServiceModel ofDefaultCurrentPosition(final Context context) {
        final String displayName = context.getString(R.string.geo_location_current_position);
        // Placeholder at 0,0 with a null provider; LocationRequester passes it to
        // LocationNotifier.clearLocation before restarting updates.
        return new LocationServiceModel(displayName, null, new Coordinates(0, 0), null, false);
    }

    /**
     * label, value, name, latitude, longitude and postalZipCode are never assigned in this class;
     * only Gson fills them, from locations stored in the older format. The copy factories use them.
     */
    public static LocationServiceModel copyAsArea(LocationServiceModel model) {
        // label becomes the display name and value the area id; any coordinates are dropped.
        String displayName = model.getLabel();
        Integer geographicAreaId = TextUtils.isEmpty(model.getValue()) ? null : Integer.valueOf(model.getValue());
        String postalZipCode = model.getPostalZipCode();
        return new LocationServiceModel(displayName, geographicAreaId, null, postalZipCode, false);
    }

    /**
     * Keeps the name, area id and postal code; no coordinates are set.
     */
    public static LocationServiceModel copyWithoutCoordinates(LocationServiceModel model) {
        String displayName = model.getName();
        Integer geographicAreaId = model.getGeographicAreaId();
        String postalZipCode = model.getPostalZipCode();
        return new LocationServiceModel(displayName, geographicAreaId, null, postalZipCode, false);
    }

    /**
     * latitude and longitude are unboxed into the double constructor, so both must be non-null or
     * a NullPointerException is thrown.
     */
    public static LocationServiceModel copyWithCoordinates(LocationServiceModel model) {
        String displayName = model.getName();
        Integer geographicAreaId = model.getGeographicAreaId();
        Double latitude = model.getLatitude();
        Double longitude = model.getLongitude();
        String postalZipCode = model.getPostalZipCode();
        return new LocationServiceModel(displayName, geographicAreaId, latitude, longitude, postalZipCode, false);
    }

    public static LocationServiceModel ofMontreal(final Context context) {
        // Montreal
        final String displayName = context.getString(R.string.geo_location_montreal);
        // The only factory that sets isDefault to true. Because Coordinates.equals ignores time,
        // two Montreal models built at different moments are still equal.
        return new LocationServiceModel(displayName, 17567, 45.508840, -73.587810, null, true);
    }



    //endregion

    //region [ FIELDS ]
    private final Coordinates coordinates;
    private final String displayName;
    private final Integer geographicAreaId;
    /**
     * Set by the constructors; the factories copy the Gson-filled postalZipCode into it.
     */
    private final String zipCode;
    private final boolean isDefault;
    private Double latitude;
    private Double longitude;
    private String postalZipCode;
    private String name;
    private String label;
    private String value;
    // endregion

    //region [ CONSTRUCTORS ]
    private LocationServiceModel(final String displayName,
                                 final Integer geographicAreaId,
                                 final Coordinates coordinates,
                                 final String zipCode,
                                 final boolean isDefault) {
        this.displayName = displayName;
        this.geographicAreaId = geographicAreaId;
        this.coordinates = coordinates;
        this.zipCode = zipCode;
        this.isDefault = isDefault;
    }

    private LocationServiceModel(final String displayName,
                                 final Integer geographicAreaId,
                                 final double latitude,
                                 final double longitude,
                                 final String zipCode,
                                 final boolean isDefault) {
        this.displayName = displayName;
        this.geographicAreaId = geographicAreaId;
        this.coordinates = new Coordinates(latitude, longitude);
        this.zipCode = zipCode;
        this.isDefault = isDefault;
    }
    // endregion


    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj instanceof LocationServiceModel) {
            LocationServiceModel other = (LocationServiceModel)obj;
            // isDefault and the Gson-filled fields are not compared, so ofMontreal equals any
            // model built with the same name, id, coordinates and zip code.
            if (TextUtils.equals(displayName, other.displayName) &&
                    ArgsResolver.areEqual(geographicAreaId, other.geographicAreaId) &&
                    ArgsResolver.areEqual(coordinates, other.coordinates) &&
                    TextUtils.equals(zipCode, other.zipCode)) {
                res = true;
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Coordinates are left out of the hash. Equal models still hash alike, because they share
        // the name, id and zip code; models that differ only in coordinates share a bucket.
        int result = displayName != null ? displayName.hashCode() : 0;
        result = 31 * result + (geographicAreaId != null ? geographicAreaId.hashCode() : 0);
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        return result;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getGeographicAreaId() {
        return geographicAreaId;
    }

    public String getLabel() {
        return label;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPostalZipCode() {
        return postalZipCode;
    }

    public String getValue() {
        return value;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * True for current-position models and for filter items with an empty value.
     */
    public boolean hasNoGeographicArea() {
        return geographicAreaId == null;
    }

    public boolean hasLabel() {
        return !TextUtils.isEmpty(this.getLabel());
    }

    /**
     * Reads the Gson-filled name, latitude and longitude, not coordinates. When name is non-empty,
     * latitude and longitude must be non-null, because == 0 unboxes them; an empty name ends the
     * check before that.
     */
    public boolean hasZeroCoordinates() {
        return !TextUtils.isEmpty(this.getName()) && latitude == 0 && longitude == 0;
    }

    public boolean hasCoordinates() {
        // Both values must be non-zero, so a point on the equator, with latitude 0, counts as
        // having no coordinates.
        return !TextUtils.isEmpty(this.getName()) && latitude != 0 && longitude != 0;
    }
}
