/*
 * Holds one labelled characteristic of a listing as code, label and value, compared on all three
 * and rendered as "label: value" text.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.Objects;

public class ListingSearchResultCharacteristic implements Serializable {

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListingSearchResultCharacteristic) {
            ListingSearchResultCharacteristic other = (ListingSearchResultCharacteristic) obj;
            return Objects.equals(code, other.code)
                    && Objects.equals(label, other.label)
                    && Objects.equals(value, other.value);
        }
        return super.equals(obj);
    }

    private String code;

    private String label;

    private String value;

    public String getCode() {
        return code;
    }

    public String getFormattedText() {
        // For label "Color" and value "Red" this gives "Color: Red"; a null part prints as "null".
        return String.format("%s: %s", label, value);
    }
}
