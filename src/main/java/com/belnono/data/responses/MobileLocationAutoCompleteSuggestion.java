/*
 * Models one location autocomplete entry: an area id, optional boxed coordinates, a name, an
 * optional postal code, and a flag for entries from search history. Equality and hashing use only
 * the name, area id and postal code, and getFullText builds the shown label from the name and
 * postal code.
 */
package com.belnono.data.responses;

import android.text.TextUtils;

import java.util.Objects;

public class MobileLocationAutoCompleteSuggestion {

    private long geographicAreaId;
    private Double latitude;
    private Double longitude;
    private String name;
    private String postalZipCode;

    /**
     * This flag is not part of equals, so a history entry and a fresh result for the same place
     * compare equal.
     */
    private boolean fromHistory = false;

    public MobileLocationAutoCompleteSuggestion() {}

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        // instanceof admits subclasses, so a MobileLocationAutoCompleteHistoryHeader with default
        // fields equals any entry whose name and postal code are null and whose area id is 0.
        if (object instanceof MobileLocationAutoCompleteSuggestion) {
            MobileLocationAutoCompleteSuggestion that = (MobileLocationAutoCompleteSuggestion) object;
            sameSame = Objects.equals(this.name, that.name) && this.geographicAreaId == that.geographicAreaId && Objects.equals(this.postalZipCode, that.postalZipCode);
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals compares, so equal entries always get equal
        // hash codes.
        return Objects.hash(name, geographicAreaId, postalZipCode);
    }

    public String getFullText() {
        // TextUtils.isEmpty is true for null or "", and either returns just the name; postal code
        // "12345" with name "Centre" gives "12345 (Centre)".
        if (TextUtils.isEmpty(postalZipCode)) {
            return name;
        }

        return postalZipCode + " (" + name + ")";
    }

    public long getGeographicAreaId() {
        return geographicAreaId;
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

    public boolean isFromHistory() {
        return fromHistory;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public void setGeographicAreaId(long geographicAreaId) {
        this.geographicAreaId = geographicAreaId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostalZipCode(String postalZipCode) {
        this.postalZipCode = postalZipCode;
    }
}
