/*
 * Holds the data a listing form collects: address, contact person, category, location, price,
 * media, upsells and extra attributes. Gson maps the fields to JSON keys through @SerializedName.
 * Callers fill it through setters, and setSubCategory also keeps categoryId in step with the
 * chosen sub-category. Extra attributes sit in one list that is searched, replaced or appended by
 * attribute id. equals compares the submitted values field by field but skips the category,
 * sub-category and city objects, listingContact, memberId, priceNote, imageUrls,
 * urlUpsellSelected, actions and classifications.
 */
package com.belnono.data.objects;

import util.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The class has only the implicit no-argument constructor, so Gson runs the field initializers
 * below, and any key missing from the JSON keeps its default rather than becoming null.
 */
public class ListingCreationUpdateInfo implements Serializable {
    @SerializedName("address_number")
    private String addressNumber;
    @SerializedName("address_street")
    private String addressStreet;
    @SerializedName("advertiser_type")
    private AdAdvertiserType advertiserType;
    /**
     * The category, city and subCategory objects travel alongside the plain ids. equals looks only
     * at the ids, so two forms with equal ids but different objects still compare equal.
     */
    private Category category;
    /**
     * A primitive, so it reads 0 until set. setSubCategory overwrites it whenever it gets a
     * non-null sub-category.
     */
    @SerializedName("category_id")
    private long categoryId;
    /**
     * setCity does not touch cityId, so the city object and cityId can disagree unless the caller
     * sets both.
     */
    private CityInfo city;
    @SerializedName("city_id")
    private Long cityId;
    private AdState condition;
    private String description;
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("image_urls")
    private List<String> imageUrls;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Boxed, so null means no coordinate was given; the same holds for longitude. equals compares
     * both with Objects.equals, so null matches only null.
     */
    @SerializedName("google_map_latitude")
    private Double latitude;
    private ListingContact listingContact;
    @SerializedName("google_map_longitude")
    private Double longitude;
    private String memberId;
    private String phone;
    @SerializedName("phone_extension")
    private String phoneExtension;
    private Double price;

    @SerializedName("absolute_price_note_id")
    private Long absolutePriceNoteId;

    @SerializedName("complementary_price_note_id")
    private Long complementaryPriceNoteId;

    private String priceNote;
    @SerializedName("release_date")
    private String releaseDate;
    private String site;
    private SubCategory subCategory;
    private String title;
    private AdAction type;
    private Boolean urlUpsellSelected;
    @SerializedName("video_title")
    private String videoTitle;
    @SerializedName("video_url")
    private String videoUrl;
    private Integer year;
    @SerializedName("zip_code")
    private String zipCode = "";
    /**
     * Defaults to true, so the phone is shown unless setShouldShowPhone(false) is called; equals
     * includes this flag.
     */
    private boolean shouldShowPhone = true;
    /**
     * These lists start empty so callers can add to them without a null check. Their getters
     * return the same list objects, so changes made through a getter change this form, and setters
     * replace the reference without copying.
     */
    private ArrayList<ListingSummary.AvailableAction> actions = new ArrayList();
    @SerializedName("extra_info")
    private List<ListingAttribute> extraInfo = new ArrayList();
    private ArrayList<UpsellPurchase> upsells = new ArrayList();
    private ArrayList<String> classifications = new ArrayList();
    private List<Picture> pictures = new ArrayList();

    /**
     * Scans extraInfo in order and replaces the first entry whose id equals the new attribute's
     * id, otherwise appends. For example, with ids [a, b], passing a new b replaces index 1 and
     * the size stays 2, while passing c makes the size 3. Needs extraInfo to be non-null, and
     * calls getId() on the argument and on every entry it checks before a match.
     */
    public void addOrReplaceExtraInfoItem(ListingAttribute listingAttribute) {
        for (int i = 0; i < getExtraInfo().size(); i++) {
            if (getExtraInfo().get(i).getId().equals(listingAttribute.getId())) {
                getExtraInfo().set(i, listingAttribute);
                return;
            }
        }
        getExtraInfo().add(listingAttribute);
    }

    /**
     * Any object that is not a ListingCreationUpdateInfo goes to Object.equals. Since such an
     * object cannot be this instance, the result is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListingCreationUpdateInfo)) {
            return super.equals(obj);
        }
        ListingCreationUpdateInfo listingCreationUpdateInfo = (ListingCreationUpdateInfo) obj;
        // Enum fields (advertiserType, condition, type) are compared by identity, and categoryId
        // and shouldShowPhone with ==. Lists go through CollectionUtils.areEqual and the remaining
        // boxed and String fields through Objects.equals. For price, latitude and longitude this
        // means Double.equals, so NaN equals NaN while 0.0 and -0.0 differ. The chain stops at the
        // first mismatch.
        return Objects.equals(this.addressNumber, listingCreationUpdateInfo.addressNumber) && Objects.equals(this.addressStreet, listingCreationUpdateInfo.addressStreet) && this.advertiserType == listingCreationUpdateInfo.advertiserType && this.categoryId == listingCreationUpdateInfo.categoryId && this.condition == listingCreationUpdateInfo.condition && Objects.equals(this.description, listingCreationUpdateInfo.description) && Objects.equals(this.email, listingCreationUpdateInfo.email) && CollectionUtils.areEqual(this.extraInfo, listingCreationUpdateInfo.extraInfo) && Objects.equals(this.firstName, listingCreationUpdateInfo.firstName) && CollectionUtils.areEqual(this.pictures, listingCreationUpdateInfo.pictures) && Objects.equals(this.lastName, listingCreationUpdateInfo.lastName) && Objects.equals(this.phone, listingCreationUpdateInfo.phone) && Objects.equals(this.phoneExtension, listingCreationUpdateInfo.phoneExtension) && Objects.equals(this.price, listingCreationUpdateInfo.price) && Objects.equals(this.absolutePriceNoteId, listingCreationUpdateInfo.absolutePriceNoteId) && Objects.equals(this.complementaryPriceNoteId, listingCreationUpdateInfo.complementaryPriceNoteId) && Objects.equals(this.releaseDate, listingCreationUpdateInfo.releaseDate) && Objects.equals(this.site, listingCreationUpdateInfo.site) && Objects.equals(this.title, listingCreationUpdateInfo.title) && this.type == listingCreationUpdateInfo.type && CollectionUtils.areEqual(this.upsells, listingCreationUpdateInfo.upsells) && Objects.equals(this.videoTitle, listingCreationUpdateInfo.videoTitle) && Objects.equals(this.videoUrl, listingCreationUpdateInfo.videoUrl) && Objects.equals(this.year, listingCreationUpdateInfo.year) && Objects.equals(this.zipCode, listingCreationUpdateInfo.zipCode) && Objects.equals(this.cityId, listingCreationUpdateInfo.cityId) && Objects.equals(this.latitude, listingCreationUpdateInfo.latitude) && Objects.equals(this.longitude, listingCreationUpdateInfo.longitude) && this.shouldShowPhone == listingCreationUpdateInfo.shouldShowPhone;
    }

    /**
     * Returns the first attribute whose id equals the given id, or null when none matches or the
     * list is empty. Calls getId() on each entry it checks, so every entry needs a non-null id up
     * to the match.
     */
    public ListingAttribute findExtraInfoItem(String id) {
        for (ListingAttribute listingAttribute : getExtraInfo()) {
            if (listingAttribute.getId().equals(id)) {
                return listingAttribute;
            }
        }
        return null;
    }

    public Long getAbsolutePriceNoteId() {
        return this.absolutePriceNoteId;
    }

    public ArrayList<ListingSummary.AvailableAction> getActions() {
        return this.actions;
    }

    public String getAddressNumber() {
        return this.addressNumber;
    }

    public String getAddressStreet() {
        return this.addressStreet;
    }

    public AdAdvertiserType getAdvertiserType() {
        return this.advertiserType;
    }

    public Category getCategory() {
        return this.category;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public CityInfo getCity() {
        return this.city;
    }

    public ArrayList<String> getClassifications() {
        return this.classifications;
    }

    public Long getComplementaryPriceNoteId() {
        return this.complementaryPriceNoteId;
    }

    public AdState getCondition() {
        return this.condition;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Returns the live list, and both addOrReplaceExtraInfoItem and findExtraInfoItem go through
     * this getter.
     */
    public List<ListingAttribute> getExtraInfo() {
        return this.extraInfo;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    public String getLastName() {
        return this.lastName;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public ListingContact getListingContact() {
        return this.listingContact;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPhoneExtension() {
        return this.phoneExtension;
    }

    public List<Picture> getPictures() {
        return this.pictures;
    }

    public Double getPrice() {
        return this.price;
    }

    public String getPriceNote() {
        return this.priceNote;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public String getSite() {
        return this.site;
    }

    public SubCategory getSubCategory() {
        return this.subCategory;
    }

    public String getTitle() {
        return this.title;
    }

    public AdAction getType() {
        return this.type;
    }

    public ArrayList<UpsellPurchase> getUpsells() {
        return this.upsells;
    }

    /**
     * Same value as isUrlUpsellSelected. It is a Boolean that stays null until set, so unboxing it
     * directly throws NullPointerException.
     */
    public Boolean getUrlUpsellSelected() {
        return this.urlUpsellSelected;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public Integer getYear() {
        return this.year;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public Boolean isUrlUpsellSelected() {
        return this.urlUpsellSelected;
    }

    public void setAbsolutePriceNoteId(Long absolutePriceNoteId) {
        this.absolutePriceNoteId = absolutePriceNoteId;
    }

    public void setActions(ArrayList<ListingSummary.AvailableAction> actions) {
        this.actions = actions;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public void setAdvertiserType(AdAdvertiserType adAdvertiserType) {
        this.advertiserType = adAdvertiserType;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCity(CityInfo cityInfo) {
        this.city = cityInfo;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setClassifications(ArrayList<String> classifications) {
        this.classifications = classifications;
    }

    public void setComplementaryPriceNoteId(Long complementaryPriceNoteId) {
        this.complementaryPriceNoteId = complementaryPriceNoteId;
    }

    public void setCondition(AdState adState) {
        this.condition = adState;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtraInfo(List<ListingAttribute> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setListingContact(ListingContact listingContact) {
        this.listingContact = listingContact;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setShouldShowPhone(boolean shouldShowPhone) {
        this.shouldShowPhone = shouldShowPhone;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Copies the sub-category's category id into categoryId. Calling setCategoryId(5) and then
     * setSubCategory with a sub-category whose category id is 9 leaves 9, while the reverse order
     * leaves 5. A null sub-category clears the object but keeps the previous categoryId.
     */
    public void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
        if (subCategory != null) {
            this.categoryId = subCategory.getCategoryId();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(AdAction adAction) {
        this.type = adAction;
    }

    public void setUpsells(ArrayList<UpsellPurchase> upsells) {
        this.upsells = upsells;
    }

    public void setUrlUpsellSelected(Boolean urlUpsellSelected) {
        this.urlUpsellSelected = urlUpsellSelected;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Reads the flag set by setShouldShowPhone, which starts as true.
     */
    public boolean shouldShowPhone() {
        return this.shouldShowPhone;
    }
}
