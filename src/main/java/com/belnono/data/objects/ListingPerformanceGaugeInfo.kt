/*
 * Serializable text for a listing performance gauge: title, subtitle, tooltip and inactive note,
 * all declared as non-null strings.
 */
package com.belnono.data.objects

import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Suppress("PropertyName")
class ListingPerformanceGaugeInfo(
        var title: String,
        var subTitle: String,
        @SerializedName("title_tooltip") var titleTooltip: String,
        @SerializedName("inactive_note") var inactiveNote: String
) : Serializable
