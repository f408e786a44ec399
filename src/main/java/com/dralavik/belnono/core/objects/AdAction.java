/*
 * Enumerates the two ad actions, OFFER and SEARCH, with no fields.
 */
package com.dralavik.belnono.core.objects;

public enum AdAction {

    OFFER, SEARCH;

}
