/*
 * Holds a list of upsell entries plus a forefront upsell code, either deserialized or built from a
 * single entry by from.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.UpsellInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UpsellResponse implements Serializable {

	@SerializedName(value = "forefront_upsell_code")
	private String foreFrontUpsellCode;
	
	private List<UpsellInfo> upsells;
	
	public UpsellResponse(){
		this.upsells = new ArrayList<>();
	}
	
	/**
	 * Relies on getUpsells returning the live list that the constructor created, and the forefront
	 * code stays null.
	 */
	public static UpsellResponse from(UpsellInfo upsellInfo){
		UpsellResponse upsellResponse = new UpsellResponse();
		upsellResponse.getUpsells().add(upsellInfo);
		return upsellResponse;
	}
	public String getForeFrontUpsellCode() {
		return foreFrontUpsellCode;
	}

	public List<UpsellInfo> getUpsells() {
		return upsells;
	}
}
