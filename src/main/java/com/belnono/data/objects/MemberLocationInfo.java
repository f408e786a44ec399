/*
 * Holds a member's location and contact details for Gson: a numeric city id, two phones each with
 * a note, a postal code, a street line and a website. It can be built empty and filled through
 * setters, or built with all eight values at once.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class MemberLocationInfo {

	/**
	 * An int, so a missing JSON key leaves it 0 rather than null.
	 */
	@SerializedName("city_id")
	private int cityId;
	/**
	 * Unannotated fields (phone1, phone2, website) use their own names as JSON keys.
	 */
	private String phone1;
	@SerializedName("phone1_note")
	private String phone1Note;
	private String phone2;
	@SerializedName("phone2_note")
	private String phone2Note;
	@SerializedName("postal_zip_code")
	private String postalZipCode;
	@SerializedName("street_info")
	private String streetInfo;
	private String website;
	
	public MemberLocationInfo() {
		
	}

	/**
	 * Parameters follow the field order. Both phone numbers come before the postal code, so
	 * callers must not swap the phone and note arguments, which are all strings.
	 */
	public MemberLocationInfo(int cityId, String phone1, String phone1Note,
			String phone2, String phone2Note, String postalZipCode,
			String streetInfo, String website) {
		super();
		this.cityId = cityId;
		this.phone1 = phone1;
		this.phone1Note = phone1Note;
		this.phone2 = phone2;
		this.phone2Note = phone2Note;
		this.postalZipCode = postalZipCode;
		this.streetInfo = streetInfo;
		this.website = website;
	}

	public int getCityId() {
		return cityId;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone1Note() {
		return phone1Note;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getPhone2Note() {
		return phone2Note;
	}

	public String getPostalZipCode() {
		return postalZipCode;
	}

	public String getStreetInfo() {
		return streetInfo;
	}

	public String getWebsite() {
		return website;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public void setPhone1Note(String phone1Note) {
		this.phone1Note = phone1Note;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public void setPhone2Note(String phone2Note) {
		this.phone2Note = phone2Note;
	}

	public void setPostalZipCode(String postalZipCode) {
		this.postalZipCode = postalZipCode;
	}

	public void setStreetInfo(String streetInfo) {
		this.streetInfo = streetInfo;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
