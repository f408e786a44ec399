/*
 * Describes a suggested category with its group's id and title and an icon, and is another
 * PostAnAdCategoryAdapter row, reporting Type.SuggestedCategory from getType. Unlike SubCategory
 * it keeps a mutable selected flag, and every field has a setter.
 */
package com.belnono.data.objects;

import com.belnono.features.advertise.shared.adapters.PostAnAdCategoryAdapter;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SuggestedCategory implements Serializable, PostAnAdCategoryAdapter.Row {

    @SerializedName("category_title") private String categoryTitle;
    /**
     * groupTitle below is read from the key title_group, not group_title.
     */
    @SerializedName("group_id") private long groupId;
    @SerializedName("title_group") private String groupTitle;
    private String icon;
    private long id;
    private boolean selected;

    public String getCategoryTitle() {
        return categoryTitle;
    }
    public long getGroupId() {
        return groupId;
    }
    public String getGroupTitle() {
        return groupTitle;
    }
    public String getIcon() {
        return icon;
    }
    public long getId() {
        return id;
    }

    @Override
    public Type getType() {
        return Type.SuggestedCategory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
