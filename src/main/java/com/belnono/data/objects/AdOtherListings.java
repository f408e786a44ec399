/*
 * Serializable holder for a list of listings plus two counts, each mapped from JSON by Gson field
 * names.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdOtherListings implements Serializable
{
	/**
	 * Starts empty, so a response without listings yields an empty list rather than null.
	 */
	private List<ListingSearchResult> listings = new ArrayList<>();
	@SerializedName("total_count")
	private int totalCount;

	@SerializedName("total_inclusive_count")
	private int totalInclusiveCount;

	public List<ListingSearchResult> getListings()
	{
		return this.listings;
	}

	public int getTotalCount()
	{
		return this.totalCount;
	}

	public int getTotalInclusiveCount()
	{
		return this.totalInclusiveCount;
	}
}
