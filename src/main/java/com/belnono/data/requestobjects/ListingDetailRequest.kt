/*
 * Holds a listing id with the context it was opened from and a tracking source string. The
 * companion translates detail-screen source names into tracking source names by comparing enum
 * names as strings.
 */
package com.belnono.data.requestobjects

import com.belnono.features.listing_detail.fragments.ListingDetailFragment

/**
 * trackingSource is a plain String, not the TrackingSource enum, so it can hold a name from either
 * enum or an unmapped value.
 */
class ListingDetailRequest(val id: String, val searchContext: AccessingContext, val trackingSource: String) {

    enum class TrackingSource {
        COMPARATOR,
        FAVORITE,
        DETAIL_NAVIGATION,
        SIMILAR_LISTINGS,
        SEARCH_RESULT,
        PRIORITY_PLACEMENT,
        HOME_PAGE_WIDGET,
        HOME_PAGE_GALLERY,
        FEATURED,
        PUSH,
        UNKNOWN
    }

    enum class AccessingContext {
        SEARCH,
        MY_ADS,
        UNKNOWN
    }

    companion object {
        // Maps a ListingDetailFragment source name to its tracking source name; unknown values pass through
        public fun convertToTrackingSource(source: String): String {
            var returnString = source
            // Matching is exact and case-sensitive on enum names, so "search_result" matches no
            // branch and is returned unchanged.
            if (source.equals(ListingDetailFragment.Source.SEARCH_RESULT.name)) {
                returnString = TrackingSource.SEARCH_RESULT.name
            } else if (source.equals(ListingDetailFragment.Source.FAVORITES.name)) {
                returnString = TrackingSource.FAVORITE.name
            } else if (source.equals(ListingDetailFragment.Source.NOTIFICATION.name)) {
                // NOTIFICATION and DEEP_LINK both become "PUSH", so after conversion the two can
                // no longer be told apart.
                returnString = TrackingSource.PUSH.name
            } else if (source.equals(ListingDetailFragment.Source.DETAIL_OTHER_ADS.name)) {
                returnString = TrackingSource.DETAIL_NAVIGATION.name
            } else if (source.equals(ListingDetailFragment.Source.DETAIL_SIMILAR_ADS.name)) {
                returnString = TrackingSource.SIMILAR_LISTINGS.name
            } else if (source.equals(ListingDetailFragment.Source.DEEP_LINK.name)) {
                returnString = TrackingSource.PUSH.name
            } else if (source.equals(ListingDetailFragment.Source.CHAT_DETAIL.name)) {
                // CHAT_DETAIL is mapped to UNKNOWN explicitly instead of passing through, so
                // "CHAT_DETAIL" becomes "UNKNOWN".
                returnString = TrackingSource.UNKNOWN.name
            }

            return returnString
        }
    }
}
