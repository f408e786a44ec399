/*
 * Holds an array of custom fields read from custom_fields and form info read from form_info. A
 * lazily built map from field id to field serves getCustomField, so repeated lookups do not rescan
 * the array.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.FormInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class GetAdSpecificFieldsResponse implements Serializable {
    @SerializedName("custom_fields")
    private CustomField[] customFields;
    private transient Map<String, CustomField> customFieldMap;
    @SerializedName("form_info")
    private FormInfo formInfo;

    // Builds the id-to-field lookup on first use.
    public CustomField getCustomField(String id) {
        // The map is transient, so it is rebuilt after deserialization. setCustomFields does not
        // rebuild it, so later lookups keep returning fields from the array present at the first
        // call. For a duplicate id the later array entry wins, because put overwrites. A null
        // customFields array throws NullPointerException here.
        if (this.customFieldMap == null) {
            this.customFieldMap = new HashMap();
            for (CustomField customField : this.customFields) {
                this.customFieldMap.put(customField.getId(), customField);
            }
        }
        // An id with no field returns null.
        if (this.customFieldMap.containsKey(id)) {
            return (CustomField) this.customFieldMap.get(id);
        }
        return null;
    }

    public CustomField[] getCustomFields() {
        return this.customFields;
    }

    public FormInfo getFormInfo() {
        return this.formInfo;
    }

    public void setCustomFields(CustomField[] customFields) {
        this.customFields = customFields;
    }

    public void setFormInfo(FormInfo formInfo) {
        this.formInfo = formInfo;
    }
}
