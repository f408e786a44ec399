/*
 * Pairs a flag saying whether a year attribute is present with a list of key optional custom
 * fields.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class MobileKeyOptionalAttributeDetails implements Serializable {
	
	/**
	 * Has no SerializedName, so any JSON key is the field name.
	 */
	private boolean hasYear;
	private ArrayList<CustomField> keyOptionalAttributes;
	
	/**
	 * Keeps the list reference it is given; later changes to that list show through this object.
	 */
	public MobileKeyOptionalAttributeDetails(boolean hasYear, ArrayList<CustomField> keyOptionalAttributes) {
		super();
		this.hasYear = hasYear;
		this.keyOptionalAttributes = keyOptionalAttributes;
	}
	public MobileKeyOptionalAttributeDetails() {
		super();
	}
	public ArrayList<CustomField> getKeyOptionalAttributes() {
		return keyOptionalAttributes;
	}
	/**
	 * The getter is named hasYear rather than following the is-prefix form.
	 */
	public boolean hasYear() {
		return hasYear;
	}
	public void setHasYear(boolean hasYear) {
		this.hasYear = hasYear;
	}
	public void setKeyOptionalAttributes(
			ArrayList<CustomField> keyOptionalAttributes) {
		this.keyOptionalAttributes = keyOptionalAttributes;
	}

}
