/*
 * Serializable response describing how a listing can be renewed: an applicable-method string,
 * lists of available and purchasable credit types, an optional free credit type, the listing
 * summary and a transaction. Gson fills the fields through the snake_case keys given by
 * SerializedName, and the class exposes only getters. hasOnlyFreeOption combines three of the
 * fields into one decision.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListingRenewalOptionsResponse
implements Serializable
{
	@SerializedName( "applicable_method" )
	private String applicableMethod;
	/**
	 * Starts as an empty list, so hasOnlyFreeOption can call size() on an instance whose credit
	 * lists were never set.
	 */
	@SerializedName( "available_credit_types" )
	private List<AvailableCreditTypeInfo> availableCreditTypeInfo = new ArrayList<AvailableCreditTypeInfo>();
	@SerializedName( "free_credit_type" )
	private CreditTypeInfo freeCreditType;
	@SerializedName( "listing_summary" )
	private ListingSummary listingSummary;
	/**
	 * Also starts empty for the same reason; hasOnlyFreeOption calls size() on both lists.
	 */
	@SerializedName( "purchasable_credit_types" )
	private List<PurchasableCreditTypeInfo> purchasableCreditTypeInfo = new ArrayList<PurchasableCreditTypeInfo>();
	private Transaction transaction;

	public ListingRenewalOptionsResponse()
	{
	}

	public String getApplicableMethod()
	{
		return applicableMethod;
	}

	public List<AvailableCreditTypeInfo> getAvailableCreditTypeInfo()
	{
		return availableCreditTypeInfo;
	}

	public CreditTypeInfo getFreeCreditType()
	{
		return freeCreditType;
	}

	public ListingSummary getListingSummary()
	{
		return listingSummary;
	}

	public List<PurchasableCreditTypeInfo> getPurchasableCreditTypeInfo()
	{
		return purchasableCreditTypeInfo;
	}

	public Transaction getTransaction()
	{
		return transaction;
	}

	/**
	 * True only when both credit lists are empty and a free credit type is present. For example,
	 * zero purchasable types, zero available types and a non-null freeCreditType give true, while
	 * a single available type gives false.
	 */
	public boolean hasOnlyFreeOption()
	{
		return purchasableCreditTypeInfo.size() == 0 && availableCreditTypeInfo.size() == 0 && freeCreditType != null;
	}

	/**
	 * Seven constants that pair free, single available and single purchasable credits with
	 * APPLICABLE or APPLIED, plus MULTIPLE_CREDITS_APPLICABLE. The applicableMethod field itself
	 * stays a plain String.
	 */
	public enum ApplicableMethod
	{

		FREE_CREDIT_APPLICABLE, FREE_CREDIT_APPLIED, SINGLE_AVAILABLE_CREDIT_APPLICABLE, SINGLE_AVAILABLE_CREDIT_APPLIED, SINGLE_PURCHASABLE_CREDIT_APPLICABLE, SINGLE_PURCHASABLE_CREDIT_APPLIED, MULTIPLE_CREDITS_APPLICABLE
	}
}
