/*
 * Holds one feature line of a publication option, with snake_case JSON keys mapped through Gson
 * @SerializedName, or built from a bare value by from.
 */
package com.belnono.data.responses;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MobilePublicationOptionFeature    implements Serializable {

	@SerializedName(value = "additional_displayable_info")
	private String additionalDisplayableInfo;
	
	private String label;
	
	@SerializedName(value = "link_with_next_feature")
	private boolean linkWithNextFeature;
	
	private String value;
	
	/**
	 * Sets only value, so label and additional info stay null and linkWithNextFeature stays false.
	 */
	public static MobilePublicationOptionFeature from(String value){
		MobilePublicationOptionFeature publicationOptionFeature = new MobilePublicationOptionFeature();
		publicationOptionFeature.value = value;
		return publicationOptionFeature;
	}
	
	public String getAdditionalDisplayableInfo() {
		return additionalDisplayableInfo;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isLinkWithNextFeature() {
		return linkWithNextFeature;
	}
}
