/*
 * Describes one configurable form field: its id, title, type, order and length limit; flags such
 * as required, read-only, numeric and enabled; and the options, classification, group and section
 * metadata attached to it. Gson maps the JSON keys named in the annotations onto the fields. Apart
 * from isPartOfAGroup, which tests for a group code, the methods are plain accessors.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CustomField implements Serializable {

    private ClassificationField[]  classification;
    /**
     * Starts true, so a field stays enabled unless setEnabled(false) is called or the data sets it
     * otherwise.
     */
    private boolean                isEnabled   = true;
    @SerializedName("options")
    private FieldOption[]          filterOptions;
    @SerializedName("group_info")
    private CustomFieldGroupInfo   groupInfo;
    @SerializedName("hide_on_creation")
    private boolean                hideOnCreation;
    private String                 id;
    @SerializedName("numeric")
    private boolean                isNumeric;
    @SerializedName("read_only")
    private boolean                isReadOnly;
    @SerializedName("required")
    private boolean                isRequired;
    @SerializedName("max_length")
    private String                 maxLength;
    private String                 order;
    /**
     * This is separate from groupInfo. CustomFieldSection groups fields by the group code held
     * here.
     */
    @SerializedName("section_group_info")
    private SectionGroupInfo       sectionGroupInfo;
    private String                 title;
    private CustomField.Type       type;

    public ClassificationField[] getClassification() {
        return classification;
    }

    public FieldOption[] getFilterOptions() {
        return filterOptions;
    }

    public CustomFieldGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public String getId() {
        return id;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getOrder() {
        return order;
    }

    public SectionGroupInfo getSectionGroupInfo() {
        return sectionGroupInfo;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isHideOnCreation() {
        return hideOnCreation;
    }

    public boolean isNumeric() {
        return isNumeric;
    }

    public boolean isPartOfAGroup() {
        // Needs both a groupInfo and a non-null group code. An empty code string still counts as
        // grouped, unlike section grouping in CustomFieldSection, which requires a non-empty code.
        return getGroupInfo() != null && getGroupInfo().getGroupCode() != null;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setClassification(ClassificationField[] classification) {
        this.classification = classification;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setFilterOptions(FieldOption[] filterOptions) {
        this.filterOptions = filterOptions;
    }

    public void setGroupInfo(CustomFieldGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setHideOnCreation(boolean hideOnCreation) {
        this.hideOnCreation = hideOnCreation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setNumeric(boolean numeric) {
        isNumeric = numeric;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setSectionGroupInfo(SectionGroupInfo sectionGroupInfo) {
        this.sectionGroupInfo = sectionGroupInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        /**
         * Each constant maps to the lowercase JSON string on its annotation. Under Gson's default
         * enum handling, an unlisted string leaves type null.
         */
        @SerializedName("list") LIST,
        @SerializedName("checkbox") CHECKBOX,
        @SerializedName("text") TEXT,
        @SerializedName("date") DATE,
        @SerializedName("memo") MEMO;
    }
}
