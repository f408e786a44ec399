/*
 * Accuracy levels from lowest to navigation grade; LocationRequester maps them onto request
 * priorities.
 */
package com.belnono.features.shared.services.location;

enum GeoLocationAccuracy {
    LOWEST,
    LOW,
    MEDIUM,
    HIGH,
    BEST,
    BEST_FOR_NAVIGATION
}
