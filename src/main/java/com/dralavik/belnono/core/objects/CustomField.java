/*
 * Holds the definition of one custom field: id, order, title, a Type value, a length limit,
 * required, numeric, read-only and enabled flags, an options array, classification entries and
 * group info. Each field has a plain getter and setter and no logic, so nothing is validated and
 * any reference field may be null.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class CustomField implements Serializable {
    /**
     * Five field kinds, each tagged with a c annotation carrying its lower-case name.
     */
    public enum Type {
        @c(a = "list") LIST,
        @c(a = "checkbox") CHECKBOX,
        @c(a = "text") TEXT,
        @c(a = "date") DATE,
        @c(a = "memo") MEMO
    }


    private String id;
    private String order;
    private String title;
    private Type type;
    /**
     * Kept as a String, not a number, so callers must parse it before comparing lengths; it may be
     * null.
     */
    @c(a = "max_length") private String maxLength;
    @c(a = "required") private boolean isRequired;
    @c(a = "numeric") private boolean isNumeric;
    @c(a = "read_only") private boolean isReadOnly;
    /**
     * Starts true, so a new instance counts as enabled until setEnabled(false) is called; the
     * other three flags start false.
     */
    private boolean isEnabled = true;

    /**
     * The field is named filterOptions while its annotation string is "options"; the getter and
     * setter follow the field name.
     */
    @c(a = "options") private FieldOption[] filterOptions;

    private ClassificationField[] classification;

    @c(a = "group_info") private CustomFieldGroupInfo groupInfo;


    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isNumeric() {
        return isNumeric;
    }

    public void setNumeric(boolean numeric) {
        isNumeric = numeric;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Returns the stored array itself, so changes made to its elements are seen by this object.
     */
    public FieldOption[] getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(FieldOption[] filterOptions) {
        this.filterOptions = filterOptions;
    }

    public ClassificationField[] getClassification() {
        return classification;
    }

    public void setClassification(ClassificationField[] classification) {
        this.classification = classification;
    }

    public CustomFieldGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(CustomFieldGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}
