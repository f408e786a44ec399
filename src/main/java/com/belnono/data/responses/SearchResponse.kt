/*
 * Models one listing search response parsed with Gson, including page info, ad context and total
 * counts.
 */
package com.belnono.data.responses

import com.belnono.data.objects.ListingSearchDFPContext
import com.belnono.data.objects.ListingSearchPageInfo
import com.belnono.data.objects.ListingSearchResult
import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class SearchResponse(
  @SerializedName("dfp_context") val dfpContext: ListingSearchDFPContext = ListingSearchDFPContext(),
  @SerializedName("page_info") val pageInfo: ListingSearchPageInfo = ListingSearchPageInfo(),
  var results: ArrayList<ListingSearchResult> = arrayListOf(),
  @SerializedName("total_count") val totalCount: Int = 0,
  @SerializedName("total_priority_placement_count") val totalPriorityPlacementCount: Int = 0
): Serializable
