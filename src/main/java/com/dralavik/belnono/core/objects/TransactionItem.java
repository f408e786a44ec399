package com.dralavik.belnono.core.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionItem implements Serializable{
    private UpsellCode code;
    private double price;
    private String title;
    private ArrayList<TransactionRebate> rebates = new ArrayList<>();
    public UpsellCode getCode() {
        return code;
    }

    public void setCode(UpsellCode code) {
        this.code = code;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<TransactionRebate> getRebates() {
        return rebates;
    }

    public void setRebates(ArrayList<TransactionRebate> rebates) {
        this.rebates = rebates;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
