/*
 * Maps server-supplied length and count limits used across the app. Each int stays 0 when its key
 * is missing. Three values are fixed in code rather than read: the hard and soft photo limits,
 * which are static, and the filter price length.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * To be used to get common configurations for mapping data used throughout the
 * application
 */
public class MobileApiSystemConfigs implements Serializable {

	@SerializedName("max_url_length")
	private int urlMaxLength;
	@SerializedName("title_max_length")
	private int titleMaxLength;
	@SerializedName("desc_max_length")
	private int descMaxLength;
	@SerializedName("price_note_max_length")
	private int priceNoteMaxLength;
	@SerializedName("max_saved_searches_name_length")
	private int savedSearchNameMaxLength;
	@SerializedName("current_terms_and_conditions_version")
	private String termsConditionsVer;
	@SerializedName("max_nb_photo")
	private int maxNumberPhoto;
	@SerializedName("limit_nb_photo")
	private int limitNumberPhoto;
	@SerializedName("max_bookmarks_group_length")
	private int bookmarksGroupNameMaxLength;
	@SerializedName("message_max_length")
	private int messageMaxLength;

	/**
	 * Static and fixed, so it does not depend on any loaded configuration.
	 */
	public static int getHardLimitForMaxPhotos() {
		return 999;
	}

	public int getBookmarksGroupNameMaxLength() {
		return bookmarksGroupNameMaxLength;
	}

	public int getDescMaxLength() {
		return descMaxLength;
	}

	public int getLimitNumberPhoto() {
		return limitNumberPhoto;
	}

	/**
	 * A constant in code, not read from JSON, even though it is an instance method.
	 */
	public int getMaxFilterPriceLength() {
		return 12;
	}

	/**
	 * Static like the hard limit and smaller than it.
	 */
	public static int getSoftLimitForMaxPhotos() {
		return 99;
	}

	public int getMaxNumberPhoto() {
		return maxNumberPhoto;
	}

	public int getMessageMaxLength() {
		return messageMaxLength;
	}

	public int getPriceNoteMaxLength() {
		return priceNoteMaxLength;
	}

	public int getSavedSearchNameMaxLength() {
		return savedSearchNameMaxLength;
	}

	public String getTermsConditionsVer() {
		return termsConditionsVer;
	}

	public int getTitleMaxLength() {
		return titleMaxLength;
	}

	public int getUrlMaxLength() {
		return urlMaxLength;
	}

}
