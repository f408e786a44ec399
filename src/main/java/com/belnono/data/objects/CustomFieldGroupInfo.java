package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The group a custom field is shown in on the posting form; fields of one group_code share a box
 * titled group_name.
 */
public class CustomFieldGroupInfo implements Serializable {

    @SerializedName("group_code") private String groupCode;
    @SerializedName("group_name") private String groupName;

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }
}
