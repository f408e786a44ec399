/*
 * Wraps the per-category list of applicable advertiser types that Gson reads from the advertise
 * flow reply.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class MobileAdvertiseFlowContext {

	@SerializedName("all_category_advertiser_types_applicability")
	private MobileCategoryAdvertiserTypeApplicability[] allCategoryAdvertiserTypesApplicability;

	/**
	 * Returns the array held by this object, so changes to its elements show through.
	 */
	public MobileCategoryAdvertiserTypeApplicability[] getAllCategoryAdvertiserTypesApplicability() {
		return allCategoryAdvertiserTypesApplicability;
	}

}
