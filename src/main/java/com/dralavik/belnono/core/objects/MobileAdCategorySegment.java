/*
 * Describes one segment that groups a list of Category objects, with a code from a fixed set, a
 * display name and a flag for the simple advertise flow. Only getters exist, so deserialization
 * fills instances.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MobileAdCategorySegment implements Serializable{
    /**
     * Gson maps the code string to these constants by name, and a value outside them yields null.
     */
    public enum Code {
        VEHICLES, REAL_ESTATE, JOBS, SERVICES, OTHERS
    }

    private List<Category> categories;

    private Code code;

    @SerializedName("displayable_name")
    private String displayableName;

    @SerializedName("simple_advertise_flow_supported")
    private boolean simpleAdvertiseFlowSupported;

    public List<Category> getCategories() {
        return categories;
    }

    public Code getCode() {
        return code;
    }

    public String getDisplayableName() {
        return displayableName;
    }

    public boolean isSimpleAdvertiseFlowSupported() {
        return simpleAdvertiseFlowSupported;
    }
}
