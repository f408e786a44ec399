package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;
import com.dralavik.belnono.util.filters.FilterSuggestion;

public class SearchSuggestion extends FilterSuggestion {
    @SerializedName("group_id")
    String categoryId;
    String categoryLabel;
    @SerializedName("suggestion")
    String keywords;
    @SerializedName("category_id")
    String subCategoryId;
    String subCategoryLabel;

    SearchSuggestion() {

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
    public String getCategoriesLabel() {
        String categoriesLabel = null;
        if (categoryLabel != null && !categoryLabel.isEmpty()) {
            categoriesLabel = categoryLabel;
            if (subCategoryLabel != null && !subCategoryLabel.isEmpty()) {
                categoriesLabel += " > " + subCategoryLabel;
            }
        }
        return categoriesLabel;
    }

    @Override
    public void setCategoriesLabel(String s) {
        throw new UnsupportedOperationException("Categories Label cannot be set in the SearchSuggestion");
    }
}
