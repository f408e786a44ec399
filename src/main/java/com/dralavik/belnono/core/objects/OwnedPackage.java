/*
 * Describes one package the member owns, read from the JSON keys pkg_id, pkg_name,
 * type_package_ide and rem_ads. Every value is kept as a String, including the remaining-ads
 * count.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OwnedPackage implements Serializable {
    @SerializedName("pkg_id")
    private String packageId;
    @SerializedName("pkg_name")
    private String packageName;
    /**
     * Gson fills this only when the JSON key is exactly type_package_ide.
     */
    @SerializedName("type_package_ide")
    private String typePackageId;
    /**
     * A String, so code that needs a number must parse it and handle a null or non-numeric value.
     */
    @SerializedName("rem_ads")
    private String remainingAds;

    public OwnedPackage() {
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTypePackageId() {
        return typePackageId;
    }

    public void setTypePackageId(String typePackageId) {
        this.typePackageId = typePackageId;
    }

    public String getRemainingAds() {
        return remainingAds;
    }

    public void setRemainingAds(String remainingAds) {
        this.remainingAds = remainingAds;
    }

}
