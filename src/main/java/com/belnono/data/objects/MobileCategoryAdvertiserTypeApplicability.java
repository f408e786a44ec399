/*
 * Links one category id to the advertiser types allowed for it, as read by Gson.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class MobileCategoryAdvertiserTypeApplicability {

	/**
	 * A long, so a missing key gives 0.
	 */
	@SerializedName("category_id")
	private long categoryId;
	@SerializedName("applicable_advertiser_types")
	private AdAdvertiserType[] applicableAdvertiserTypes;

	public AdAdvertiserType[] getApplicableAdvertiserTypes() {
		return applicableAdvertiserTypes;
	}

	public long getCategoryId() {
		return categoryId;
	}

}
