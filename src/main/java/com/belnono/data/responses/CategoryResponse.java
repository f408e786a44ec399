/*
 * Carries a list of categories together with a separate list of suggested categories, the second
 * read from the JSON key suggested_categories. Both lists stay null until set, since no field
 * initializer or constructor creates them.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.Category;
import com.belnono.data.objects.SuggestedCategory;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CategoryResponse implements Serializable {
    private ArrayList<Category> categories;
    @SerializedName("suggested_categories")
    private ArrayList<SuggestedCategory> suggestedCategories;

    public ArrayList<Category> getCategories() {
        return this.categories;
    }

    public ArrayList<SuggestedCategory> getSuggestedCategories() {
        return this.suggestedCategories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public void setSuggestedCategories(ArrayList<SuggestedCategory> suggestedCategories) {
        this.suggestedCategories = suggestedCategories;
    }
}
