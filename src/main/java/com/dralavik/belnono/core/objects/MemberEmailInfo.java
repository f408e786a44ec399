/*
 * Carries a request to change a member's email: the new address, its confirmation and the
 * password, sent under the keys new_email, new_email_confirmation and password.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class MemberEmailInfo {
    @SerializedName("new_email")
    private String newEmail;
    @SerializedName("new_email_confirmation")
    private String newEmailConfirmation;
    /**
     * Has no annotation, so its JSON key is the field name itself.
     */
    private String password;

    public MemberEmailInfo() {
    }

    /**
     * Stores the three values as given, without comparing the address with its confirmation.
     */
    public MemberEmailInfo(String newEmail, String newEmailConfirmation, String password) {
        this.newEmail = newEmail;
        this.newEmailConfirmation = newEmailConfirmation;
        this.password = password;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public String getNewEmailConfirmation() {
        return newEmailConfirmation;
    }

    public void setNewEmailConfirmation(String newEmailConfirmation) {
        this.newEmailConfirmation = newEmailConfirmation;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
