package com.belnono.data.objects;

import json.JsonKey;

/**
 * Maps one category id to the advertiser types allowed to post in it.
 */
public class MobileCategoryAdvertiserTypeApplicability {

	@JsonKey("category_id")
	private long categoryId;
	@JsonKey("applicable_advertiser_types")
	private AdAdvertiserType[] applicableAdvertiserTypes;

	public AdAdvertiserType[] getApplicableAdvertiserTypes() {
		return applicableAdvertiserTypes;
	}

	public long getCategoryId() {
		return categoryId;
	}

}
