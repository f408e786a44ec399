/*
 * Holds one section group's code, name and primary flag, bound from snake_case JSON keys and
 * exposed through plain getters and setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SectionGroupInfo implements Serializable {

    @SerializedName("group_code") private String groupCode;
    @SerializedName("group_name") private String groupName;
    /**
     * Defaults to false when the is_primary key is missing; isPrimary and setPrimary read and
     * write it.
     */
    @SerializedName("is_primary") private boolean isPrimary;

    public String getGroupCode() {
        return groupCode;
    }
    public String getGroupName() {
        return groupName;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }
}
