/*
 * Describes a package the member owns, with id, name, remaining ad count and type id as strings
 * mapped by Gson. PurchasablePackage extends it.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class OwnedPackage implements Serializable {

	@SerializedName("pkg_id")
	private String packageId;
	@SerializedName("pkg_name")
	private String packageName;
	/**
	 * Kept as the raw string from JSON, so callers must parse it to do arithmetic.
	 */
	@SerializedName("rem_ads")
	private String remainingAds;
	/**
	 * Note the JSON key is "type_package_ide", so renaming it here would break the mapping.
	 */
	@SerializedName("type_package_ide")
	private String typePackageId;

	public String getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getRemainingAds() {
		return remainingAds;
	}

	public String getTypePackageId() {
		return typePackageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRemainingAds(String remainingAds) {
		this.remainingAds = remainingAds;
	}

	public void setTypePackageId(String typePackageId) {
		this.typePackageId = typePackageId;
	}

}
