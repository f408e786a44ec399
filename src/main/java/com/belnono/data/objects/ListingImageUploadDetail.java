/*
 * Plain mutable holder for three values: an id kept as a double and two URL strings, one for a
 * detail display and one for a thumbnail preview. It can be filled through the three-argument
 * constructor, or through the empty constructor followed by setters. Nothing is validated, so any
 * field may stay null or zero.
 */
package com.belnono.data.objects;

public class ListingImageUploadDetail
{
	private double binaryAssetId;
	private String detailDisplayUrl;
	private String thumbnailPreviewUrl;

	public ListingImageUploadDetail()
	{
	}

	public double getBinaryAssetId()
	{
		return binaryAssetId;
	}

	public String getDetailDisplayUrl()
	{
		return detailDisplayUrl;
	}

	public String getThumbnailPreviewUrl()
	{
		return thumbnailPreviewUrl;
	}

	public void setBinaryAssetId( double binaryAssetId )
	{
		this.binaryAssetId = binaryAssetId;
	}

	public void setDetailDisplayUrl( String detailDisplayUrl )
	{
		this.detailDisplayUrl = detailDisplayUrl;
	}

	public void setThumbnailPreviewUrl( String thumbnailPreviewUrl )
	{
		this.thumbnailPreviewUrl = thumbnailPreviewUrl;
	}

	public ListingImageUploadDetail( double binaryAssetId, String detailDisplayUrl, String thumbnailPreviewUrl )
	{
		this.binaryAssetId = binaryAssetId;
		this.detailDisplayUrl = detailDisplayUrl;
		this.thumbnailPreviewUrl = thumbnailPreviewUrl;
	}
}
