package com.belnono.data.responses;

import com.belnono.data.objects.CreditTypeInfo;
import com.belnono.data.objects.PurchasableCreditTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import r7.c_2;

/**
 * One publication option as returned by the service. Annotated fields map to the snake_case keys
 * shown.
 */
public class MobilePublicationOptionSummary  implements Serializable{

	@c_2(value = "credit_type_info")
	private PurchasableCreditTypeInfo creditTypeInfo;

	@c_2(value = "dark_theme_color_code")
	private String darkThemeColorCode;

	@c_2(value = "discount_promotion_short_message")
	private String discountPomotionMessageShort;

	@c_2(value = "discount_promotion_message")
	private String discountPromotionMessage;
	
	@c_2(value = "displayable_name")
	private String displayableName;
	
	@c_2(value = "displayable_short_name")
	private String displayableShortName;

	@c_2(value = "popular")
	private boolean isPopular;
	
	@c_2(value = "light_theme_color_code")
	private String lightThemeColorCode;
	
	@c_2(value = "option_type")
	private String optionType;
	
	/**
	 * Boxed so that an absent original price stays null, unlike price, which defaults to 0.0.
	 */
	@c_2(value = "original_price")
	private Double originalPrice;
	
	private double price;
	
	@c_2(value = "sales_pitch")
	private String salesPitch;
	
	@c_2(value = "sales_pitch_footnote_type")
	private String salesPitchFootnoteType;
	
	private List<MobilePublicationOptionFeature> features;
	
	/**
	 * Features start as an empty list so getFeatures never returns null unless the deserializer
	 * sets it to null.
	 */
	public MobilePublicationOptionSummary(){
		this.features = new ArrayList<>();
	}

	/**
	 * Returns the purchasable credit info through its CreditTypeInfo type.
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
