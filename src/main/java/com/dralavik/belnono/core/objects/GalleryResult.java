/*
 * Represents one ad as shown in a list of results: ids, release date, city, condition, status,
 * price and price note, pictures and thumbnails, upsells and more, plus an objectType int that
 * both constructors set to 1. The 22-argument constructor copies each argument into the field of
 * the same name; the no-argument one leaves every field except objectType at its default. Beyond
 * that there are only getters and setters, none of which check their input.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryResult implements Serializable {
    /**
     * Plain int, 0 when never set.
     */
    @c(a = "ad_id") private int adId;
    /**
     * Kept as a String; no date parsing happens in this class.
     */
    @c(a = "ad_release_date") private String adReleaseDate;
    @c(a = "category_id") private int categoryId;
    private CityInfo city;
    private boolean commercial;
    private AdState condition;
    private String description;
    /**
     * A String, not a number, so sorting or arithmetic on it needs parsing by the caller.
     */
    private String distance;
    /**
     * Kept beside price, which is a double defaulting to 0.0, so an unset price and a zero price
     * look the same through getPrice alone.
     */
    @c(a = "is_price_not_set") private boolean isPriceNotSet;
    @c(a = "main_big_thumb") private String mainBigThumb;
    @c(a = "main_picture") private String mainPicture;
    @c(a = "main_thumb") private String mainThumb;
    private double price;
    @c(a = "price_note") private String priceNote;
    private AdStatus status;
    @c(a = "status_default_label") private String statusDefaultLabel;
    private String title;
    private AdAction type;
    /**
     * getUpsells hands back this same list, so edits made through it change this object; null when
     * never set.
     */
    private ArrayList<ListingUpsell> upsells;
    private String urlPac;
    /**
     * Plain int; 0 when never set.
     */
    private int year;
    private String zipCode;
    /**
     * Set to 1 by both constructors and changed only by setObjectType; neither constructor takes
     * it as an argument, so any other value must be set after construction.
     */
    private int objectType;


    /**
     * Sets objectType explicitly because an int field would otherwise start at 0; all other fields
     * keep their defaults of 0, false or null.
     */
    public GalleryResult() {
        this.objectType = 1;
    }


    /**
     * Argument order must match the parameter list exactly: many neighbouring parameters share a
     * type, such as the three picture and thumbnail Strings, so swapped arguments compile without
     * any error.
     */
    public GalleryResult(int adId, String adReleaseDate, int categoryId, CityInfo city, boolean commercial, AdState condition, String description, String distance, boolean isPriceNotSet, String mainBigThumb, String mainPicture, String mainThumb, double price, String priceNote, AdStatus status, String statusDefaultLabel, String title, AdAction type, ArrayList<ListingUpsell> upsells, String urlPac, int year, String zipCode) {
        this.adId = adId;
        this.adReleaseDate = adReleaseDate;
        this.categoryId = categoryId;
        this.city = city;
        this.commercial = commercial;
        this.condition = condition;
        this.description = description;
        this.distance = distance;
        this.isPriceNotSet = isPriceNotSet;
        this.mainBigThumb = mainBigThumb;
        this.mainPicture = mainPicture;
        this.mainThumb = mainThumb;
        this.price = price;
        this.priceNote = priceNote;
        this.status = status;
        this.statusDefaultLabel = statusDefaultLabel;
        this.title = title;
        this.type = type;
        this.upsells = upsells;
        this.urlPac = urlPac;
        this.year = year;
        this.zipCode = zipCode;
        // Not a parameter, so every object built here gets 1 whatever the other arguments are.
        this.objectType = 1;
    }

    /* GETTERS & SETTERS */

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getAdReleaseDate() {
        return adReleaseDate;
    }

    public void setAdReleaseDate(String adReleaseDate) {
        this.adReleaseDate = adReleaseDate;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public CityInfo getCity() {
        return city;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public boolean isCommercial() {
        return commercial;
    }

    public void setCommercial(boolean commercial) {
        this.commercial = commercial;
    }

    public AdState getCondition() {
        return condition;
    }

    public void setCondition(AdState condition) {
        this.condition = condition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isPriceNotSet() {
        return isPriceNotSet;
    }

    public void setPriceNotSet(boolean priceNotSet) {
        isPriceNotSet = priceNotSet;
    }

    public String getMainBigThumb() {
        return mainBigThumb;
    }

    public void setMainBigThumb(String mainBigThumb) {
        this.mainBigThumb = mainBigThumb;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getMainThumb() {
        return mainThumb;
    }

    public void setMainThumb(String mainThumb) {
        this.mainThumb = mainThumb;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceNote() {
        return priceNote;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public AdStatus getStatus() {
        return status;
    }

    public void setStatus(AdStatus status) {
        this.status = status;
    }

    public String getStatusDefaultLabel() {
        return statusDefaultLabel;
    }

    public void setStatusDefaultLabel(String statusDefaultLabel) {
        this.statusDefaultLabel = statusDefaultLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdAction getType() {
        return type;
    }

    public void setType(AdAction type) {
        this.type = type;
    }

    public ArrayList<ListingUpsell> getUpsells() {
        return upsells;
    }

    public void setUpsells(ArrayList<ListingUpsell> upsells) {
        this.upsells = upsells;
    }

    public String getUrlPac() {
        return urlPac;
    }

    public void setUrlPac(String urlPac) {
        this.urlPac = urlPac;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getObjectType() {
        return objectType;
    }

    /**
     * Replaces the 1 set by the constructors; nothing here limits which ints are allowed.
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }
}
