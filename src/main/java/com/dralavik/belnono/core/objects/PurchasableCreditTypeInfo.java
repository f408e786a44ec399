/*
 * Extends CreditTypeInfo with what a buyable credit type adds: extra messages, a number of credits
 * and a price. The full constructor hands its first six arguments to the CreditTypeInfo
 * constructor and stores the last three here.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PurchasableCreditTypeInfo extends CreditTypeInfo {

    @SerializedName("extra_messages")
    private ArrayList<ExtraMessage> extraMessages;
    @SerializedName("nb_credit")
    private int numberCredit;
    private double price;

    /**
     * Starts with an empty list, so getExtraMessages is non-null for objects built this way. Gson
     * keeps that list when the JSON has no extra_messages key.
     */
    public PurchasableCreditTypeInfo() {
        extraMessages = new ArrayList<>();
    }

    /**
     * extraMessages is stored as passed, so a null argument makes getExtraMessages return null,
     * unlike the no-arg constructor.
     */
    public PurchasableCreditTypeInfo(String name, ConsumptionType consumptionType, int durationUnitCount, UpsellDurationUnit durationUnit, boolean pollingEnabled, String localizedInboxMessage, ArrayList<ExtraMessage> extraMessages, int numberCredit, double price) {
        super(name, consumptionType, durationUnitCount, durationUnit, pollingEnabled, localizedInboxMessage);
        this.extraMessages = extraMessages;
        this.numberCredit = numberCredit;
        this.price = price;
    }

    public ArrayList<ExtraMessage> getExtraMessages() {
        return extraMessages;
    }

    public void setExtraMessages(ArrayList<ExtraMessage> extraMessages) {
        this.extraMessages = extraMessages;
    }

    public int getNumberCredit() {
        return numberCredit;
    }

    public void setNumberCredit(int numberCredit) {
        this.numberCredit = numberCredit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
