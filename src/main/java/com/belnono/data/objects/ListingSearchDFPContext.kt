/*
 * Turns a parsed ad context into request settings: a slash-joined ad unit path, a targeting list
 * and an Amazon switch. The targeting and the switch both use the winning header bidding, which is
 * worked out again on each access, so they follow whatever Gson filled in.
 */
package com.belnono.data.objects

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class ListingSearchDFPContext(
    @SerializedName("account_id") val accountId: Int = 0,
    @SerializedName("custom_targets") val customTargets: List<ListingSearchDFPContextTarget> = ArrayList(),
    val levels: List<String> = ArrayList(),
    @SerializedName("applicative_context") val applicativeContext: MobileApiPublicityApplicativeContext
        = MobileApiPublicityApplicativeContext(),
    @SerializedName("applicative_header_biddings") val applicativeHeaderBiddings: List<DFPContextHeaderBidding>
        = ArrayList()
) : Serializable {


    val bannerId: String
        get() {
            // Example: accountId 123 with levels [a, b] gives /123/a/b, and with no levels gives
            // /123.
            var id = "/$accountId"
            for (level in levels) {
                id += "/$level"
            }
            return id
        }

    val customTargeting: List<ListingSearchDFPContextTarget>
        get() {
            // Copies the base targets so that appending the bidding's target leaves customTargets
            // unchanged.
            val list: MutableList<ListingSearchDFPContextTarget> = ArrayList(customTargets)
            if (applicativeHeaderBidding?.customTarget != null) {
                applicativeHeaderBidding?.customTarget?.let { list.add(it) }
            }
            return list
        }

    val isAmazonEnabled: Boolean
        get() {
            return applicativeHeaderBidding?.featureMode == DFPContextHeaderBidding.AMAZON
        }

    val isAmazonDisabled: Boolean
        get() {
            return !isAmazonEnabled
        }

    // The bidding with the lowest priority value wins
    private val applicativeHeaderBidding: DFPContextHeaderBidding?
        get() {
            // sortedBy is stable, so bids with equal priority keep their list order; an empty list
            // gives null, which leaves Amazon disabled.
            return applicativeHeaderBiddings.sortedBy { x -> x.priority }.firstOrNull()
        }
}
