/*
 * Holds an account id, a list of custom targets and an ordered list of level names, and joins the
 * id and the levels into a slash-separated banner id.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.util.ArrayList;

public class ListingSearchDFPContext {

	@c(a = "account_id")
	private int accountId;

	@c(a = "custom_targets")
	private ArrayList<ListingSearchDFPContextTarget> customTargets;

	private ArrayList<String> levels;

	public ListingSearchDFPContext() {
	}

	public ListingSearchDFPContext(int accountId, ArrayList<ListingSearchDFPContextTarget> customTargets, ArrayList<String> levels) {
		this.accountId = accountId;
		this.customTargets = customTargets;
		this.levels = levels;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public ArrayList<ListingSearchDFPContextTarget> getCustomTargets() {
		return customTargets;
	}

	public void setCustomTargets(ArrayList<ListingSearchDFPContextTarget> customTargets) {
		this.customTargets = customTargets;
	}

	public ArrayList<String> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<String> levels) {
		this.levels = levels;
	}

	/**
	 * Starts with a slash and the account id, then appends a slash and each level in list order:
	 * accountId 1234 with levels a and b gives /1234/a/b, and an empty list gives /1234. levels
	 * must be non-null; the no-arg constructor leaves it null, and iterating null throws
	 * NullPointerException.
	 */
	public String getBannerId() {
		StringBuilder bannerIdBuilder = new StringBuilder("/" + accountId);

		for (String level : levels) {
			bannerIdBuilder.append("/").append(level);
		}

		return bannerIdBuilder.toString();
	}
}
