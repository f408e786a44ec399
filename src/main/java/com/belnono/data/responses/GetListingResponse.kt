/*
 * Wraps a listing detail response together with the advertiser's other listings, a DFP context and
 * a tracking context, each defaulting to an empty object when the key is missing.
 */
package com.belnono.data.responses

import com.belnono.data.objects.AdOtherListings
import com.belnono.data.objects.ListingDetail
import com.belnono.data.objects.ListingSearchDFPContext
import com.belnono.data.objects.MobileApiTrackingContext
import com.google.gson.annotations.SerializedName
import callback.OnFromJsonListener
import java.io.Serializable

data class GetListingResponse(

    var ad: ListingDetail = ListingDetail(),

    @SerializedName("other_advertiser_listings")
    val otherAdvertiserListings: AdOtherListings = AdOtherListings(),

    @SerializedName("dfp_context")
    val dfpContext: ListingSearchDFPContext = ListingSearchDFPContext(),

    @SerializedName("tracking_context")
    val trackingContext: MobileApiTrackingContext = MobileApiTrackingContext()

) : Serializable, OnFromJsonListener {

    // Passes the response's tracking context on to the parsed listing
    override fun onFromJson() {
        // This copies a reference, not the data, so the listing and the response share one
        // tracking context object afterwards. Replacing trackingContext later does not update ad.
        ad.trackingContext = trackingContext
    }
}
