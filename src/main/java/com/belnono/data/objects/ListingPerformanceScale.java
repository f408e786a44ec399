/*
 * Serializable holder for an enabled flag, a gauge result and an upsell recommendation. Gson's
 * SerializedName maps gaugeResult and recommendedUpsell to the JSON keys gauge_result and
 * recommended_upsell, while enabled keeps its field name as its key. Besides the plain accessors,
 * isScoreEnabled reports whether the gauge result carries a score.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class ListingPerformanceScale
implements Serializable
{
	private boolean enabled;
	@SerializedName("gauge_result")
	private ListingPerformanceScaleGaugeResult gaugeResult;
	@SerializedName("recommended_upsell")
	private ListingUpsellRecommendation recommendedUpsell;

	public ListingPerformanceScale( boolean enabled, ListingPerformanceScaleGaugeResult gaugeResult, ListingUpsellRecommendation recommendedUpsell )
	{
		this.enabled = enabled;
		this.gaugeResult = gaugeResult;
		this.recommendedUpsell = recommendedUpsell;
	}

	public final boolean getEnabled()
	{
		return enabled;
	}

	public final ListingPerformanceScaleGaugeResult getGaugeResult()
	{
		return gaugeResult;
	}

	public final ListingUpsellRecommendation getRecommendedUpsell()
	{
		return recommendedUpsell;
	}

	/**
	 * True only when a gauge result exists and its getScore() is non-null. The enabled flag is not
	 * consulted, so an instance with enabled set to false can still return true here.
	 */
	public final boolean isScoreEnabled()
	{
		ListingPerformanceScaleGaugeResult scale = gaugeResult;
		return ( scale == null ? null : scale.getScore() ) != null;
	}

	public final void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	public final void setGaugeResult( ListingPerformanceScaleGaugeResult gaugeResult )
	{
		this.gaugeResult = gaugeResult;
	}

	public final void setRecommendedUpsell( ListingUpsellRecommendation recommendedUpsell )
	{
		this.recommendedUpsell = recommendedUpsell;
	}
}
