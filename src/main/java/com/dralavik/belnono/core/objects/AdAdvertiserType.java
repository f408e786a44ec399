/*
 * Enumerates the two advertiser kinds, INDIVIDUAL and CORPORATE, with no fields.
 */
package com.dralavik.belnono.core.objects;

public enum AdAdvertiserType {

    INDIVIDUAL, CORPORATE;

}
