package com.belnono.data.objects;

import java.io.Serializable;

/**
 * One phone number of a listing contact or a member, with its note (for example "evenings").
 */
public class ListingContactPhone implements Serializable {

    private String number;
    private String note;

    public String getNumber() {
        return number;
    }

    public String getNote() {
        return note;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
