/*
 * Gauge result with the needle rotation in degrees, which defaults to zero, and an optional score.
 */
package com.belnono.data.objects

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class ListingPerformanceScaleGaugeResult(
        @SerializedName("needle_rotation_degree") var needleRotationDegree: Int = 0,
        var score: Int?
) : Serializable {
}
