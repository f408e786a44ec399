/*
 * Adds a credit count and a price to the inherited credit type info.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class PurchasableCreditTypeInfo extends CreditTypeInfo {

	@SerializedName("nb_credit")
	private int numberCredit;

	/**
	 * A double here, unlike the string price in PurchasablePackage.
	 */
	private double price;

	public int getNumberCredit() {
		return numberCredit;
	}

	public double getPrice() {
		return price;
	}
}
