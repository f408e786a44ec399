/*
 * Holds whether an item has a year, plus a list of key optional attributes, and implements
 * Serializable so it can be passed whole. Serializing it also serializes each CustomField, which
 * must therefore be serializable as well.
 */
package com.dralavik.belnono.core.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class MobileKeyOptionalAttributeDetails implements Serializable {

    private boolean hasYear;

    /**
     * Declared as ArrayList, a Serializable type, rather than List. It stays null when the object
     * is built with the no-arg constructor and never set.
     */
    private ArrayList<CustomField> keyOptionalAttributes;

    public MobileKeyOptionalAttributeDetails() {
    }

    public MobileKeyOptionalAttributeDetails(boolean hasYear, ArrayList<CustomField> keyOptionalAttributes) {
        this.hasYear = hasYear;
        this.keyOptionalAttributes = keyOptionalAttributes;
    }

    public boolean hasYear() {
        return hasYear;
    }

    public void setHasYear(boolean hasYear) {
        this.hasYear = hasYear;
    }

    public ArrayList<CustomField> getKeyOptionalAttributes() {
        return keyOptionalAttributes;
    }

    public void setKeyOptionalAttributes(ArrayList<CustomField> keyOptionalAttributes) {
        this.keyOptionalAttributes = keyOptionalAttributes;
    }

}
