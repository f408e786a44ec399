/*
 * Suggestion entry for a past search that holds the keywords and optional category and subcategory
 * ids and labels. The chained constructors add each level on top of the last, and toJsonString
 * serializes the whole object with Gson.
 */
package com.belnono.features.main.utility;

import com.google.gson.Gson;

import app.autocomplete.SuggestionItem;

public class RecentSearchHistory extends SuggestionItem {
    private String categoryId;
    private String categoryLabel;
    private String keywords;
    private String subCategoryId;
    private String subCategoryLabel;


    public RecentSearchHistory(String keywords) {
        // Trims and collapses each run of whitespace into one space, so "  red   bike " becomes
        // "red bike". Null keywords throw a NullPointerException. setKeywords stores its value
        // without this normalising.
        this.keywords = keywords.trim().replaceAll("\\s+", " ");
    }

    public RecentSearchHistory(String keywords, String categoryId, String categoryLabel) {
        this(keywords);
        this.categoryId = categoryId;
        this.categoryLabel = categoryLabel;
    }

    public RecentSearchHistory(String keywords, String categoryId, String categoryLabel, String subCategoryId, String subCategoryLabel) {
        // Delegates to the three-argument constructor, which in turn delegates to the keyword one,
        // so normalising always runs first.
        this(keywords, categoryId, categoryLabel);
        this.subCategoryId = subCategoryId;
        this.subCategoryLabel = subCategoryLabel;
    }

    @Override
    public String getCategoriesLabel() {
        // Returns null when there is no category label, and ignores the subcategory label in that
        // case. With "Cars" and "Sedans" the result is "Cars > Sedans". With only "Cars" it is
        // "Cars".
        String categoriesLabel = null;
        if (this.categoryLabel != null && !this.categoryLabel.isEmpty()) {
            categoriesLabel = this.categoryLabel;
            if (this.subCategoryLabel != null && !this.subCategoryLabel.isEmpty())
                categoriesLabel += (" > " + this.subCategoryLabel);
        }
        return categoriesLabel;
    }

    @Override
    public String getCategoryId() {
        return this.categoryId;
    }

    @Override
    public String getCategoryLabel() {
        return this.categoryLabel;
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
        // The combined label is always derived from the category and subcategory labels, so
        // setting it directly always throws.
        throw new UnsupportedOperationException("Categories Label cannot be set in the RecentSearchHistory");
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

    public String toJsonString() {
        // Gson serializes the fields by reflection and, by default, leaves null ones out of the
        // JSON.
        return new Gson().toJson(this);
    }
}
