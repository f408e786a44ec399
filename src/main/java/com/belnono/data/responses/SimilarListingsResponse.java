package com.belnono.data.responses;

import com.belnono.data.objects.ListingSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import r7.c_2;

public class SimilarListingsResponse implements Serializable{
	
	@c_2(value = "similar_listings")
	private List<ListingSearchResult> similarListings;

	@c_2(value = "total_count")
	private int totalCount;

	/**
	 * The list starts empty so a response without listings yields an empty list; totalCount
	 * defaults to 0.
	 */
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
