/*
 * Holds the credit package chosen on the credit step as a Serializable value; it stays null until
 * setSelectedCredit is called.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_credit;

import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageCreditModel;

import java.io.Serializable;

public class AdvertiseSelectPackageData implements Serializable
{
    private PackageCreditModel selectedCredit;

    public PackageCreditModel getSelectedCredit()
    {
        return selectedCredit;
    }

    public void setSelectedCredit(PackageCreditModel packageCreditModel)
    {
        selectedCredit = packageCreditModel;
    }
}
