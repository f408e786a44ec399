package com.belnono.data;

/**
 * Enumeration representing the BI events used in the app
 */
public enum BiEventType {
    /**
     * Names are kept as declared; renaming changes name() strings.
     */
    PHONE_NUMBER_REQUESTED,
    PHONE_NUMBER_CLICK,
    ADVERTISER_WEBSITE_CLICK,
    LISTING_WEBSITE_CLICK,
    LISTING_BUY_NOW_CLICK

}
