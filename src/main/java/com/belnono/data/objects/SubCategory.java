/*
 * Describes one subcategory, with its icon, id, title, price flag, required custom fields and
 * tracking name. It is also a PostAnAdCategoryAdapter row whose getType reports Type.SubCategory,
 * which tells rows of this class apart from SuggestedCategory rows.
 */
package com.belnono.data.objects;

import com.belnono.features.advertise.shared.adapters.PostAnAdCategoryAdapter;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SubCategory implements Serializable, PostAnAdCategoryAdapter.Row {

    @SerializedName("category_icon")    private String categoryIcon;
    @SerializedName("category_id")      private long categoryId;
    @SerializedName("category_title")   private String categoryTitle;
    /**
     * Read through hasPrice, and false when the key is missing.
     */
    @SerializedName("has_price")        private boolean hasPrice;
    /**
     * The array is handed out and replaced by reference, so changes a caller makes to it are seen
     * by this object; it is null if the JSON omits the key.
     */
    @SerializedName("mandatory_fields_info") private CustomField[] mandatoryFields;
    @SerializedName("tracking_name")    private String trackingName;

    public String getCategoryIcon() {
        return categoryIcon;
    }
    public long getCategoryId() {
        return categoryId;
    }
    public String getCategoryTitle() {
        return categoryTitle;
    }
    public CustomField[] getMandatoryFields() {
        return mandatoryFields;
    }
    public String getTrackingName() {
        return trackingName;
    }

    @Override
    public Type getType() {
        return Type.SubCategory;
    }

    public boolean hasPrice() {
        return hasPrice;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
    public void setMandatoryFields(CustomField[] mandatoryFields) {
        this.mandatoryFields = mandatoryFields;
    }
}
