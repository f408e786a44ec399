/*
 * Contract for any item that can supply a title string.
 */
package com.belnono.features.shared.services.geocoder;

public interface TitledItem {
    String getTitle();
}
