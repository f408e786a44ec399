/*
 * Serializable holder for a list of upsell purchases. The no-argument constructor starts with an
 * empty list; the other constructor and the setter keep the caller's list reference as given.
 */
package com.dralavik.belnono.core.request;

import com.dralavik.belnono.core.objects.UpsellPurchase;

import java.io.Serializable;
import java.util.ArrayList;

public class PromoteRequest implements Serializable {
	private ArrayList<UpsellPurchase> upsells;

	public PromoteRequest() {
		upsells = new ArrayList<UpsellPurchase>();
	}

	public PromoteRequest(ArrayList<UpsellPurchase> upsells) {
		this.upsells = upsells;
	}

	public ArrayList<UpsellPurchase> getUpsells() {
		return upsells;
	}

	public void setUpsells(ArrayList<UpsellPurchase> upsells) {
		this.upsells = upsells;
	}
}
