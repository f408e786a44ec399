/*
 * Groups publication option summaries with a map of sales pitch footnote texts keyed by type, and
 * both start empty rather than null.
 */
package com.belnono.data.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MobilePublicationOptionGroupSummary  implements Serializable{

	private List<MobilePublicationOptionSummary> options = new ArrayList<>();
	
	/**
	 * LinkedHashMap keeps insertion order, so iterating the footnotes follows the order they were
	 * added.
	 */
	@SerializedName(value = "sales_pitch_footnotes_by_type")
	private LinkedHashMap<String, String> salesPitchFootnotesByType = new LinkedHashMap<>();
	
	public List<MobilePublicationOptionSummary> getOptions() {
		return options;
	}
	
	public LinkedHashMap<String, String> getSalesPitchFootnotesByType() {
		return salesPitchFootnotesByType;
	}
}
