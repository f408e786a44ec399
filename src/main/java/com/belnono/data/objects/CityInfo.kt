/*
 * Serializable city record with an id, a name, optional coordinates and a tracking region.
 */
package com.belnono.data.objects

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class CityInfo(
    var id: Long = 0,
    var name: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerializedName("tracking_region_id") var trackingRegionId: String? = null
) : Serializable {

    companion object {
        /**
         * Copies only the member's city id and name, so the coordinates and tracking region stay
         * null.
         */
        fun fromMember(member: Member): CityInfo {
            return CityInfo(member.cityId.toLong(), member.cityName)
        }
    }

}
