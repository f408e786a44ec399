/*
 * Holds one recent search: the keywords, plus an optional category and subcategory, each stored as
 * an id and a label. The instance can turn itself into JSON with Gson. The constructors chain,
 * each delegating to the shorter one, so the keyword normalisation in the one-argument constructor
 * applies on every construction path. The combined categories label is computed from the two
 * labels rather than stored, which is why its setter throws instead of accepting a value.
 */
package com.dralavik.belnono.util.filters;

import com.google.gson.Gson;

public class RecentSearchHistory extends SearchHistoryItem {

    private String keywords;
    private String categoryId;
    private String categoryLabel;
    private String subCategoryId;
    private String subCategoryLabel;

    public RecentSearchHistory(String keywords) {
        // Trims both ends and collapses each run of whitespace to a single space, so "  red   bike
        // " becomes "red bike". A null argument throws NullPointerException here.
        this.keywords = keywords.trim().replaceAll("\\s+", " ");
    }

    public RecentSearchHistory(String keywords, String categoryId, String categoryLabel) {
        this(keywords);
        this.categoryId = categoryId;
        this.categoryLabel = categoryLabel;
    }

    public RecentSearchHistory(String keywords, String categoryId, String categoryLabel, String subCategoryId, String subCategoryLabel) {
        this(keywords, categoryId, categoryLabel);
        this.subCategoryId = subCategoryId;
        this.subCategoryLabel = subCategoryLabel;
    }

    @Override
    public String getKeywords() {
        return keywords;
    }

    @Override
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getCategoryLabel() {
        return categoryLabel;
    }

    @Override
    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    @Override
    public String getSubCategoryId() {
        return subCategoryId;
    }

    @Override
    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    @Override
    public String getSubCategoryLabel() {
        return subCategoryLabel;
    }

    @Override
    public void setSubCategoryLabel(String subCategoryLabel) {
        this.subCategoryLabel = subCategoryLabel;
    }

    @Override
    public String getCategoriesLabel() {
        String label = null;
        if (categoryLabel != null && !categoryLabel.isEmpty()) {
            label = categoryLabel;
            if (subCategoryLabel != null && !subCategoryLabel.isEmpty()) {
                label += " > " + subCategoryLabel;
            }
        }
        return label;
    }

    @Override
    public void setCategoriesLabel(String categoriesLabel) {
        throw new UnsupportedOperationException("Categories Label cannot be set in the RecentSearchHistory");
    }

    public String toJsonString() {
        // Gson serialises the object's fields, so the fields declared above make up the JSON, and
        // null ones are left out under Gson's default settings. A new Gson instance is built on
        // each call.
        return new Gson().toJson(this);
    }
}
