/*
 * Describes one top-level ad category group returned as JSON: a code, its categories, a display
 * name and whether the simple advertise flow applies to it.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MobileAdCategorySegment implements Serializable {

	/**
	 * Gson matches the JSON value to these constant names.
	 */
	public enum Code {VEHICLES, REAL_ESTATE, JOBS, SERVICES, OTHERS}

	private Code code;
	private List<Category> categories;
	/**
	 * Primitive, so an absent key means false.
	 */
	@SerializedName("simple_advertise_flow_supported")
	private boolean simpleAdvertiseFlowSupported;
	@SerializedName("displayable_name")
	private String displayableName;

	public List<Category> getCategories() {
		return categories;
	}

	public Code getCode() {
		return code;
	}

	public String getDisplayableName() {
		return displayableName;
	}

	public boolean isSimpleAdvertiseFlowSupported() {
		return simpleAdvertiseFlowSupported;
	}

}
