/*
 * Carries similar listings and a total count, read from the JSON keys "similar_listings" and
 * "total_count".
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ListingSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SimilarListingsResponse implements Serializable{
	
	@SerializedName(value = "similar_listings")
	private List<ListingSearchResult> similarListings;

	/**
	 * Read separately from the list, so it need not equal the list's size, and it is 0 when
	 * absent.
	 */
	@SerializedName(value = "total_count")
	private int totalCount;

	public SimilarListingsResponse(){
		this.similarListings = new ArrayList<>();
	}
	
	public List<ListingSearchResult> getSimilarListings() {
		return similarListings;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
