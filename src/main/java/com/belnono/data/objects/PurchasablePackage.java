/*
 * Extends OwnedPackage with the details shown when buying: id, name, title, custom attribute and
 * icon, duration in months, photo count, price string, store product id, a link flag and total
 * ads.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class PurchasablePackage extends OwnedPackage {

	/**
	 * Separate from the inherited packageId and packageName, which come from the pkg_id and
	 * pkg_name keys, so both pairs can be filled at once.
	 */
	private String id;
	private String name;
	@SerializedName("custom_attribute")
	private String customAttribute;
	@SerializedName("custom_attribute_icon")
	private String customAttributeIcon;
	/**
	 * An int, so it is 0 when the key is absent.
	 */
	@SerializedName("nb_months")
	private int numberMonths;
	@SerializedName("nb_photo")
	private int numberPhotos;
	/**
	 * Kept as the raw string from JSON, not a number.
	 */
	private String price;
	/**
	 * Read from the key android_product_id.
	 */
	@SerializedName("android_product_id")
	private String productId;
	private String title;
	/**
	 * A primitive, so it is false when the key is absent.
	 */
	private boolean link;
	/**
	 * A string like the inherited remainingAds, so callers must parse it before comparing.
	 */
	private String totalAds;

	public String getCustomAttribute() {
		return customAttribute;
	}

	public String getCustomAttributeIcon() {
		return customAttributeIcon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	public int getNumberMonths() {
		return numberMonths;
	}

	public int getNumberPhotos() {
		return numberPhotos;
	}

	public String getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalAds() {
		return totalAds;
	}

	public boolean isLink() {
		return link;
	}

	public void setCustomAttribute(String customAttribute) {
		this.customAttribute = customAttribute;
	}

	public void setCustomAttributeIcon(String customAttributeIcon) {
		this.customAttributeIcon = customAttributeIcon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumberMonths(int numberMonths) {
		this.numberMonths = numberMonths;
	}

	public void setNumberPhotos(int numberPhotos) {
		this.numberPhotos = numberPhotos;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalAds(String totalAds) {
		this.totalAds = totalAds;
	}
}
