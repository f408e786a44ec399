/*
 * Holds two maps of packages keyed by string: those owned in the account and those purchasable on
 * mobile. Both are LinkedHashMaps, so iteration follows insertion order and keeps the entries in
 * the order they were added.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.OwnedPackage;
import com.dralavik.belnono.core.objects.PurchasablePackage;

import java.util.LinkedHashMap;

public class GetAllPackagesResponse
{
    @c(a = "in_account")
    private LinkedHashMap<String, OwnedPackage> inAccount;
    private LinkedHashMap<String, PurchasablePackage> mobile;

    public LinkedHashMap<String, OwnedPackage> getInAccount()
    {
        return inAccount;
    }

    public void setInAccount(LinkedHashMap<String, OwnedPackage> inAccount)
    {
        this.inAccount = inAccount;
    }

    public LinkedHashMap<String, PurchasablePackage> getMobile()
    {
        return mobile;
    }

    public void setMobile(LinkedHashMap<String, PurchasablePackage> mobile)
    {
        this.mobile = mobile;
    }
}
