/*
 * Describes one purchased line: code, title, price, product tracking name and type, its own
 * rebates and an optional total after rebates. There are no setters, so nothing here changes the
 * values once read.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TransactionItem implements Serializable {

    private String code;
    private double price;
    @SerializedName("product_tracking_name") private String productTrackingName;
    private List<TransactionRebate> rebates = new ArrayList<>();
    private String title;
    @SerializedName("total_after_rebates") private Double totalAfterRebates;
    @SerializedName("transaction_item_product_type") private String transactionItemProductType;


    //GETTERS
    public String getCode() {
        return code;
    }
    public double getPrice() {
        return price;
    }
    public String getProductTrackingName() {
        return productTrackingName;
    }
    public List<TransactionRebate> getRebates() {
        return rebates;
    }
    public String getTitle() {
        return title;
    }
    /**
     * totalAfterRebates is a boxed Double, so a missing value stays null and falls back to price:
     * price 10.0 with 7.5 after rebates gives 7.5, and with no total after rebates gives 10.0.
     */
    public double getTrackingPriceValue() {
        return totalAfterRebates == null ? price : totalAfterRebates;
    }
    public String getTransactionItemProductType() {
        return transactionItemProductType;
    }
}
