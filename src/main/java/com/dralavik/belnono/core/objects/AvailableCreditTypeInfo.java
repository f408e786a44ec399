/*
 * Extends CreditTypeInfo with a count of remaining credits, read from the JSON key
 * nb_credit_remaining through Gson's SerializedName. The constructor forwards the six shared
 * values to the parent, keeps the count, and leaves it changeable through a setter without bounds
 * checks.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class AvailableCreditTypeInfo extends CreditTypeInfo {

    @SerializedName("nb_credit_remaining")
    private int numberCreditRemaining;

    public AvailableCreditTypeInfo(String label, ConsumptionType consumptionType, int durationValue, UpsellDurationUnit durationUnit, boolean isDepositSecured, String description, int numberCreditRemaining) {
        super(label, consumptionType, durationValue, durationUnit, isDepositSecured, description);
        this.numberCreditRemaining = numberCreditRemaining;
    }

    public int getNumberCreditRemaining() {
        return numberCreditRemaining;
    }

    public void setNumberCreditRemaining(int numberCreditRemaining) {
        this.numberCreditRemaining = numberCreditRemaining;
    }
}
