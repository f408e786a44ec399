/*
 * Holds one rebate's title, explanation and price, read-only since the class has no setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class TransactionRebate implements Serializable {

    private String explanation;
    private double price;
    private String title;

    public String getExplanation() {
        return explanation;
    }
    public double getPrice() {
        return price;
    }
    public String getTitle() {
        return title;
    }
}
