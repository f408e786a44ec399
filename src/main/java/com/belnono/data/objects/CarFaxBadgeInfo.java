/*
 * Serializable badge data read from JSON: a code and a logo URL taken from logo_url.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CarFaxBadgeInfo implements Serializable
{
	private String code;

	@SerializedName("logo_url")
	private String logoUrl;

	public String getCode()
	{
		return this.code;
	}

	public String getLogoUrl()
	{
		return this.logoUrl;
	}
}
