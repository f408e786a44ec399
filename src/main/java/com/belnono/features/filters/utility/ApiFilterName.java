/*
 * Fixed set of filter names; name() returns each constant exactly as spelled, mixed case and
 * prefixes included.
 */
package com.belnono.features.filters.utility;

public enum ApiFilterName {

    /**
     * Empty bodies make every constant an anonymous subclass, so getClass() differs from
     * ApiFilterName.class; getDeclaringClass() gives the enum.
     */
    advertiserId {},
    advertiserListingGroupingId {},
    categoryId {},
    subCategoryId {},
    geographicAreaId {},
    maxDistance {},
    cityIds {},
    geographicAreaIds {},
    itemState {},
    operationType {},
    priceMin {},
    priceMax {},
    yearMin {},
    yearMax {},
    sortBy {},
    sortDirection {},
    VEHICLE_carProofAvailable {},
    latitude {},
    longitude {},
    hasImage {},
    upsellTag {},
    publishedSince {},
    advertiserType {},
    hideSold {},
    location {},
    CAR_make {},
    AIRCRAFT_make {};
}
