/*
 * Holds a payment card's details and its terms-of-use status, with Gson mapping the snake_case
 * JSON keys named in the annotations onto the fields. Besides plain accessors, it builds display
 * strings: the expiration reordered by getDisplayExpirationDate, the holder name in capitals, and
 * a one-line summary joining type, number and expiration.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CreditCardInfo implements Serializable {

    @SerializedName("card_number")
    private String cardNumber;
    private String expiration;
    @SerializedName("holder_name")
    private String holderName;
    private String type;
    private String street;
    @SerializedName("zip_code")
    private String zipCode;
    @SerializedName("is_allowed_not_to_keep_credit_card")
    private boolean allowedNotToKeepCreditCard;
    @SerializedName("terms_of_use_info")
    private CreditCardTermsOfUseInfo termsOfUseInfo = null;

    public CreditCardInfo() {}

    public String getCardNumber() {
        return cardNumber;
    }

    public String getDisplayCardInformation() {
        // Calls getDisplayExpirationDate, so it throws the same NullPointerException when
        // expiration is null. A null type or number prints as the text null.
        return String.format("%s • %s • %s", getType(), getCardNumber(), getDisplayExpirationDate());
    }

    public String getDisplayExpirationDate() {

        // Only a four-character value is split; anything else, including an empty string, is
        // returned unchanged. A null expiration throws NullPointerException here.
        if (expiration.length() != 4) {
            return expiration;
        }

        String month = expiration.substring(0, 2);
        String year = expiration.substring(2, 4);

        // Example: expiration 0925 gives month 09 and year 25, which are returned as 25/09, year
        // first.
        return String.format("%s/%s", year, month);

    }

    public String getDisplayHolderName() {
        // Uppercases using the default locale. A null holderName throws NullPointerException.
        return holderName.toUpperCase();
    }

    public String getExpiration() {
        return expiration;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getStreet() {
        return street;
    }

    public CreditCardTermsOfUseInfo getTermsOfUseInfo() {
        return termsOfUseInfo;
    }

    public String getType() {
        return type;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isAllowedNotToKeepCreditCard() {
        return allowedNotToKeepCreditCard;
    }

    public void setAllowedNotToKeepCreditCard(boolean allowedNotToKeepCreditCard) {
        this.allowedNotToKeepCreditCard = allowedNotToKeepCreditCard;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTermsOfUseInfo(CreditCardTermsOfUseInfo termsOfUseInfo) {
        this.termsOfUseInfo = termsOfUseInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Argument order differs from field order: the holder name comes first, then the card number,
     * expiration and type.
     */
    public CreditCardInfo(String holderName, String cardNumber, String expiration, String type, String street, String zipCode, boolean allowedNotToKeepCreditCard, CreditCardTermsOfUseInfo termsOfUseInfo) {
        this.holderName               = holderName;
        this.cardNumber               = cardNumber;
        this.expiration               = expiration;
        this.type                     = type;
        this.street                   = street;
        this.zipCode                  = zipCode;
        this.allowedNotToKeepCreditCard = allowedNotToKeepCreditCard;
        this.termsOfUseInfo           = termsOfUseInfo;
    }
}
