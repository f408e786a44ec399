/*
 * Write-only request body for a password change: three setters, no getters. Gson sends each field
 * under its underscore key, so the current, new and confirmation values reach the server as
 * current_password, new_password and new_password_confirmation.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT member/password.
 */
public class MemberPasswordInfo implements Serializable {

    @SerializedName("current_password") private String currentPassword;
    @SerializedName("new_password") private String newPassword;
    @SerializedName("new_password_confirmation") private String newPasswordConfirmation;

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNewPasswordConfirmation(String newPasswordConfirmation) {
        this.newPasswordConfirmation = newPasswordConfirmation;
    }
}
