/*
 * Represents a purchase's outcome: a status, a credit card, line items, rebates, taxes, and the
 * subtotal and total as received. The lists start as empty lists rather than null, and nothing
 * here recomputes subtotal or total from the items.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Transaction implements Serializable {

    public enum Status { PENDING, COMPLETED, REFUSED, FREE }

    @SerializedName("credit_card") private CreditCardInfo creditCard;
    private List<TransactionItem> items = new ArrayList<>();
    private List<TransactionRebate> rebates = new ArrayList<>();
    private Status status;
    private double subtotal;
    private List<TransactionTaxInfo> taxes = new ArrayList<>();
    private double total;
    @SerializedName("tracking_order_id") private String trackingOrderId;

    public CreditCardInfo getCreditCard() {
        return creditCard;
    }
    public List<TransactionItem> getItems() {
        return items;
    }
    public List<TransactionRebate> getRebates() {
        return rebates;
    }
    public Status getStatus() {
        return status;
    }
    public double getSubtotal() {
        return subtotal;
    }
    public List<TransactionTaxInfo> getTaxes() {
        return taxes;
    }
    /**
     * Adds up the total of each tax entry, e.g. entries of 1.50 and 0.75 give 2.25; an empty tax
     * list gives 0, and the sum is not compared with total.
     */
    public double getTaxesTotal() {
        double taxesTotal = 0;

        for(TransactionTaxInfo info : getTaxes()) {
            taxesTotal += info.getTotal();
        }

        return taxesTotal;
    }
    public double getTotal() {
        return total;
    }
    public String getTrackingOrderId() {
        return trackingOrderId;
    }

    /**
     * FREE counts as completed alongside COMPLETED; PENDING, REFUSED or a null status give false.
     */
    public boolean isCompleted() {
        return status == Status.COMPLETED || status == Status.FREE;
    }
}
