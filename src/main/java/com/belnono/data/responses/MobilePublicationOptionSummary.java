/*
 * Describes one purchasable publication option as read through Gson: display names, theme colour
 * codes, pricing, promotion and sales pitch texts, a popularity flag and a list of features. Each
 * annotated field maps to the JSON key in its @SerializedName, and the class offers only getters.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.CreditTypeInfo;
import com.belnono.data.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MobilePublicationOptionSummary  implements Serializable{

	@SerializedName(value = "credit_type_info")
	private PurchasableCreditTypeInfo creditTypeInfo;

	@SerializedName(value = "dark_theme_color_code")
	private String darkThemeColorCode;

	@SerializedName(value = "discount_promotion_short_message")
	private String discountPomotionMessageShort;

	@SerializedName(value = "discount_promotion_message")
	private String discountPromotionMessage;
	
	@SerializedName(value = "displayable_name")
	private String displayableName;
	
	@SerializedName(value = "displayable_short_name")
	private String displayableShortName;

	/**
	 * Read from the key "popular" and exposed through isPopular().
	 */
	@SerializedName(value = "popular")
	private boolean isPopular;
	
	@SerializedName(value = "light_theme_color_code")
	private String lightThemeColorCode;
	
	@SerializedName(value = "option_type")
	private String optionType;
	
	/**
	 * Boxed, so a missing original price stays null and can be told apart from 0, whereas the
	 * primitive price below reads 0.0 when absent.
	 */
	@SerializedName(value = "original_price")
	private Double originalPrice;
	
	private double price;
	
	@SerializedName(value = "sales_pitch")
	private String salesPitch;
	
	@SerializedName(value = "sales_pitch_footnote_type")
	private String salesPitchFootnoteType;
	
	private List<MobilePublicationOptionFeature> features;
	
	/**
	 * Starts features as an empty list, so a response without features yields an empty list rather
	 * than null.
	 */
	public MobilePublicationOptionSummary(){
		this.features = new ArrayList<>();
	}

	/**
	 * Returns the stored PurchasableCreditTypeInfo under its CreditTypeInfo type, so callers see
	 * only that wider type's members.
	 */
	public CreditTypeInfo getCreditTypeInfo() {
		return creditTypeInfo;
	}

	public String getDarkThemeColorCode() {
		return darkThemeColorCode;
	}

	public String getDiscountPomotionMessageShort() {
		return discountPomotionMessageShort;
	}

	public String getDiscountPromotionMessage() {
		return discountPromotionMessage;
	}

	public String getDisplayableName() {
		return displayableName;
	}

	public String getDisplayableShortName() {
		return displayableShortName;
	}

	public List<MobilePublicationOptionFeature> getFeatures() {
		return features;
	}

	public String getLightThemeColorCode() {
		return lightThemeColorCode;
	}

	public String getOptionType() {
		return optionType;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public double getPrice() {
		return price;
	}

	public String getSalesPitch() {
		return salesPitch;
	}

	public String getSalesPitchFootnoteType() {
		return salesPitchFootnoteType;
	}

	public boolean isPopular() {
		return isPopular;
	}
}
