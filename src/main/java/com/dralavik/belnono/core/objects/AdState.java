/*
 * Enumerates three item conditions, NA, NEW and USED, with no fields.
 */
package com.dralavik.belnono.core.objects;

public enum AdState {

    NA, NEW, USED;

}
