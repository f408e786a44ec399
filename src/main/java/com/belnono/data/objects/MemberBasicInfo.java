/*
 * Write-only request body: it has setters and no getters. Gson sends the name fields under
 * first_name and last_name, and username under its own name.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT member/basic_info.
 */
public class MemberBasicInfo implements Serializable {

    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    private String username;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
