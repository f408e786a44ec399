/*
 * Adapts a Gson-read search suggestion to the SuggestionItem contract: keywords and ids come from
 * JSON, the category labels are set through setters, and getCategoriesLabel joins the two labels
 * into one string.
 */
package com.belnono.data.objects;

import app.autocomplete.SuggestionItem;

import com.google.gson.annotations.SerializedName;

public class SearchSuggestion extends SuggestionItem {

    /**
     * Filled from the JSON key group_id, while subCategoryId takes category_id, so the top-level
     * id here is not the key named category_id.
     */
    @SerializedName("group_id")
    String categoryId;
    String categoryLabel;
    @SerializedName("suggestion")
    String keywords;
    @SerializedName("category_id")
    String subCategoryId;
    String subCategoryLabel;

    /**
     * Package-private, so code outside the package cannot construct one with new; Gson can still
     * build instances reflectively.
     */
    SearchSuggestion() {}

    @Override
    public String getCategoriesLabel() {
        // Builds "Cars > Parts" from labels Cars and Parts, or "Cars" when the sub-label is null
        // or empty; with no category label it returns null even if a sub-label is present.
        String label = null;
        if(categoryLabel != null && !categoryLabel.isEmpty()) {
            label = categoryLabel;
            if(subCategoryLabel != null && !subCategoryLabel.isEmpty()) {
                label += " > " + subCategoryLabel;
            }
        }

        return label;
    }
    @Override
    public String getCategoryId() {
        return categoryId;
    }
    @Override
    public String getCategoryLabel() {
        return categoryLabel;
    }
    @Override
    public String getKeywords() {
        return keywords;
    }
    @Override
    public String getSubCategoryId() {
        return subCategoryId;
    }
    @Override
    public String getSubCategoryLabel() {
        return subCategoryLabel;
    }

    @Override
    public void setCategoriesLabel(String categoriesLabel) {
        // The combined label is always derived from the two separate labels, so setting it
        // directly is refused with an exception instead of being ignored.
        throw new UnsupportedOperationException("Categories Label cannot be set in the SearchSuggestion");
    }
    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    @Override
    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }
    @Override
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    @Override
    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
    @Override
    public void setSubCategoryLabel(String subCategoryLabel) {
        this.subCategoryLabel = subCategoryLabel;
    }

}
