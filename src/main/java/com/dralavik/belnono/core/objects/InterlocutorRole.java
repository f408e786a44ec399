/*
 * Names two roles, ADVERTISER and BUYER, as a plain enum with no fields or methods.
 */
package com.dralavik.belnono.core.objects;

public enum InterlocutorRole {

    ADVERTISER,
    BUYER
}
