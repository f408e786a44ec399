/*
 * Credit type info extended with the number of credits remaining, read from nb_credit_remaining.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class AvailableCreditTypeInfo extends CreditTypeInfo
{
	@SerializedName("nb_credit_remaining")
	private int numberCreditRemaining;

	/**
	 * Builds an instance with only code and name set; the remaining count stays 0.
	 */
	public static AvailableCreditTypeInfo from(String code, String name)
	{
		final AvailableCreditTypeInfo creditTypeInfo = new AvailableCreditTypeInfo();
		creditTypeInfo.code = code;
		creditTypeInfo.name = name;

		return creditTypeInfo;
	}

	public int getNumberCreditRemaining()
	{
		return this.numberCreditRemaining;
	}
}
