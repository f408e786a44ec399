package com.belnono.data.objects;

import java.io.Serializable;

/**
 * One tax line of a transaction (for example GST), with its amount.
 */
public class TransactionTaxInfo implements Serializable {

    private String name;
    private double total;

    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }
}
