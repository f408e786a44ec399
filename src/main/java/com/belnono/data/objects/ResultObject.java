/*
 * Carries one listing result in the shape Gson reads it: snake_case JSON keys are bound to
 * camelCase fields through @SerializedName. Each field has a plain getter and setter that stores
 * or returns it unchanged, with no checks or conversions.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ResultObject implements Serializable {

    @SerializedName("ad_id")
    private String adId;
    /**
     * Fields without an annotation, such as category, city, description and title, are matched to
     * JSON keys with exactly the same spelling.
     */
    private String category;
    @SerializedName("category_id")
    private String categoryId;
    private String city;
    private String description;
    /**
     * Stored as a String, so callers get the server's text and must parse it themselves if they
     * need a number.
     */
    private String distance;
    @SerializedName("main_big_thumb")
    private String mainBigThumb;
    @SerializedName("main_picture")
    private String mainPicture;
    @SerializedName("main_thumb")
    private String mainThumb;
    /**
     * A JSON number read as a double; with no price key it keeps the default 0.0, so a zero here
     * cannot be told apart from a missing price.
     */
    private double price;
    @SerializedName("price_note")
    private String priceNote;
    @SerializedName("release_date")
    private String releaseDate;
    /**
     * Bound to the JSON key is_sold; a missing key leaves it false, and isSold is its getter.
     */
    @SerializedName("is_sold")
    private boolean sold;
    private String title;
    private String type;
    private ListingUpsell upsellTag;
    @SerializedName("url_pac")
    private String urlPac;
    @SerializedName("zip_code")
    private String zipCode;

    public String getAdId() {
        return adId;
    }
    public String getCategory() {
        return category;
    }
    public String getCategoryId() {
        return categoryId;
    }
    public String getCity() {
        return city;
    }
    public String getDescription() {
        return description;
    }
    public String getDistance() {
        return distance;
    }
    public String getMainBigThumb() {
        return mainBigThumb;
    }
    public String getMainPicture() {
        return mainPicture;
    }
    public String getMainThumb() {
        return mainThumb;
    }
    public double getPrice() {
        return price;
    }
    public String getPriceNote() {
        return priceNote;
    }
    public String getReleaseDate() {
        return releaseDate;
    }
    public String getTitle() {
        return title;
    }
    public String getType() {
        return type;
    }
    public ListingUpsell getUpsellTag() {
        return upsellTag;
    }
    public String getUrlPac() {
        return urlPac;
    }
    public String getZipCode() {
        return zipCode;
    }
    public boolean isSold() {
        return sold;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public void setMainBigThumb(String mainBigThumb) {
        this.mainBigThumb = mainBigThumb;
    }
    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }
    public void setMainThumb(String mainThumb) {
        this.mainThumb = mainThumb;
    }
    public void setPrice(double price) {
        this.price = price;
    }
    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    public void setSold(boolean sold) {
        this.sold = sold;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUpsellTag(ListingUpsell upsellTag) {
        this.upsellTag = upsellTag;
    }
    public void setUrlPac(String urlPac) {
        this.urlPac = urlPac;
    }
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
