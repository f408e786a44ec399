/*
 * Holds two maps of packages keyed by string: those in the account, read from in_account, and
 * those under mobile. LinkedHashMap keeps insertion order, so iteration follows the order in which
 * keys were added, such as their order in the parsed JSON.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.OwnedPackage;
import com.belnono.data.objects.PurchasablePackage;

import java.util.LinkedHashMap;

import com.google.gson.annotations.SerializedName;

public class GetAllPackagesResponse {
    @SerializedName("in_account")
    private LinkedHashMap<String, OwnedPackage> inAccount;
    private LinkedHashMap<String, PurchasablePackage> mobile;

    public LinkedHashMap<String, OwnedPackage> getInAccount() {
        return this.inAccount;
    }

    public LinkedHashMap<String, PurchasablePackage> getMobile() {
        return this.mobile;
    }

    public void setInAccount(LinkedHashMap<String, OwnedPackage> inAccount) {
        this.inAccount = inAccount;
    }

    public void setMobile(LinkedHashMap<String, PurchasablePackage> mobile) {
        this.mobile = mobile;
    }
}
