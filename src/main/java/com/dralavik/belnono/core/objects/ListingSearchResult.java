/*
 * Carries one listing as it appears in a search result list: identifiers, price data, pictures,
 * location, status, upsells and display flags. Each getter and setter passes its field through
 * unchanged. Only getFormattedDistance and isSold derive anything, the first from distance and the
 * second from status. Instances come either from the no-argument constructor, with setters filling
 * fields afterwards, or from the full constructor. Java serialization of an instance succeeds only
 * if every non-null nested value, such as the city, the condition or each upsell, is serializable
 * too.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class ListingSearchResult implements Serializable {
  @c(a = "ad_id")
  private long adId;
  @c(a = "ad_price")
  private double adPrice;
  @c(a = "ad_release_date")
  private String adReleaseDate;
  @c(a = "ad_title")
  private String adTitle;
  @c(a = "advertiser_type")
  private AdAdvertiserType advertiserType;
  @c(a = "category_id")
  private int categoryId;
  private CityInfo city;
  private AdState condition;
  private String description;
  private String distance;
  /**
   * adPrice is a primitive double with no null state, so an unset price reads as 0.0 and can't be
   * told apart from a stored zero by the price alone. This flag is stored separately from it.
   */
  @c(a = "is_price_not_set")
  private boolean priceNotSet;
  @c(a = "main_big_thumb")
  private String mainBigThumb;
  @c(a = "main_picture")
  private String mainPicture;
  @c(a = "main_thumb")
  private String mainThumb;
  @c(a = "price_note")
  private String priceNote;
  @c(a = "priority_placement_result")
  private boolean priorityPlacementResult;
  /**
   * Within this class only PUBLISHED_AS_SOLD matters, through isSold; any other value, or null,
   * reads as not sold.
   */
  private ListingSummary.Status status;
  @c(a = "status_default_label")
  private String statusDefaultLabel;
  private AdAction type;
  private ArrayList<ListingUpsell> upsells;
  @c(a="url_pac")
  private String urlPac;
  private int year;
  /**
   * Neither constructor nor any setter writes this flag, so it stays false unless the field is
   * written directly.
   */
  @c(a="banner_blocking_content")
  private boolean bannerBlockingContent;
  @c(a="zip_code")
  private String zipCode;
  @c(a="is_intangible")
  private boolean isIntangible;

  /**
   * Leaves every field at its Java default (null for objects, 0 for numbers, false for flags)
   * until setters fill them.
   */
  public ListingSearchResult()
  {

  }

  /**
   * Assigns twenty-three fields in parameter order, with isPriceNotSet going to priceNotSet;
   * bannerBlockingContent and isIntangible are not parameters and stay false. Several neighbouring
   * parameters are Strings, such as mainBigThumb, mainPicture and mainThumb, so swapping them
   * compiles silently. The upsells list is kept by reference, so later changes to the caller's
   * list show up here.
   */
  public ListingSearchResult(long adId, double adPrice, String adReleaseDate, String adTitle,
      AdAdvertiserType advertiserType, int categoryId, CityInfo city, AdState condition,
      String description, String distance, boolean isPriceNotSet, String mainBigThumb,
      String mainPicture, String mainThumb, String priceNote, boolean priorityPlacementResult,
      ListingSummary.Status status, String statusDefaultLabel, AdAction type,
      ArrayList<ListingUpsell> upsells, String urlPac, int year, String zipCode) {
    this.adId = adId;
    this.adPrice = adPrice;
    this.adReleaseDate = adReleaseDate;
    this.adTitle = adTitle;
    this.advertiserType = advertiserType;
    this.categoryId = categoryId;
    this.city = city;
    this.condition = condition;
    this.description = description;
    this.distance = distance;
    this.priceNotSet = isPriceNotSet;
    this.mainBigThumb = mainBigThumb;
    this.mainPicture = mainPicture;
    this.mainThumb = mainThumb;
    this.priceNote = priceNote;
    this.priorityPlacementResult = priorityPlacementResult;
    this.status = status;
    this.statusDefaultLabel = statusDefaultLabel;
    this.type = type;
    this.upsells = upsells;
    this.urlPac = urlPac;
    this.year = year;
    this.zipCode = zipCode;
  }

  public long getAdId() {
    return adId;
  }

  public void setAdId(long adId) {
    this.adId = adId;
  }

  public double getAdPrice() {
    return adPrice;
  }

  public void setAdPrice(double adPrice) {
    this.adPrice = adPrice;
  }

  public String getAdReleaseDate() {
    return adReleaseDate;
  }

  public void setAdReleaseDate(String adReleaseDate) {
    this.adReleaseDate = adReleaseDate;
  }

  public String getAdTitle() {
    return adTitle;
  }

  public void setAdTitle(String adTitle) {
    this.adTitle = adTitle;
  }

  public AdAdvertiserType getAdvertiserType() {
    return advertiserType;
  }

  public void setAdvertiserType(AdAdvertiserType advertiserType) {
    this.advertiserType = advertiserType;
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

  /**
   * Returns an empty string when distance is null; otherwise it wraps the value in parentheses
   * after a leading space, so "12 km" becomes " (12 km)" and can be appended straight after other
   * text. An empty distance still yields " ()".
   */
  public String getFormattedDistance() {
    return distance == null ? "" : " (" + distance + ")";
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public boolean isPriceNotSet() {
    return priceNotSet;
  }

  public void setPriceNotSet(boolean isPriceNotSet) {
    this.priceNotSet = isPriceNotSet;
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

  public String getPriceNote() {
    return priceNote;
  }

  public void setPriceNote(String priceNote) {
    this.priceNote = priceNote;
  }

  public boolean isPriorityPlacementResult() {
    return priorityPlacementResult;
  }

  public void setPriorityPlacementResult(boolean priorityPlacementResult) {
    this.priorityPlacementResult = priorityPlacementResult;
  }

  public boolean isBannerBlockingContent() {
    return bannerBlockingContent;
  }

  public ListingSummary.Status getStatus() {
    return status;
  }

  public void setStatus(ListingSummary.Status status) {
    this.status = status;
  }

  public String getStatusDefaultLabel() {
    return statusDefaultLabel;
  }

  public void setStatusDefaultLabel(String statusDefaultLabel) {
    this.statusDefaultLabel = statusDefaultLabel;
  }

  public AdAction getType() {
    return type;
  }

  public void setType(AdAction type) {
    this.type = type;
  }

  /**
   * Returns the stored list itself, so adding or removing elements through the result changes this
   * object.
   */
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

  public boolean isIntangible() { return isIntangible; }

  public void setIntangible(boolean isIntangible) { this.isIntangible = isIntangible; }

  /**
   * Compares with == against one constant, so a null status returns false rather than throwing.
   */
  public boolean isSold() {
    return status == ListingSummary.Status.PUBLISHED_AS_SOLD;
  }
}
