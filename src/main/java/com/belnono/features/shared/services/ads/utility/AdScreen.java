/*
 * Defines three screen values as an enum: Home, Detail and Results.
 */
package com.belnono.features.shared.services.ads.utility;

public enum AdScreen {
    Home,
    Detail,
    Results
}
