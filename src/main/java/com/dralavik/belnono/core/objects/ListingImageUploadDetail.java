/*
 * Holds the outcome of one image upload as a numeric asset id plus two URL strings, one for the
 * detail display and one for the thumbnail preview, read and written through plain getters and
 * setters with no checks. Unlike its neighbours here, it does not implement Serializable.
 */
package com.dralavik.belnono.core.objects;

public class ListingImageUploadDetail {

	private double binaryAssetId;

	private String detailDisplayUrl;

	private String thumbnailPreviewUrl;

	public ListingImageUploadDetail() {
	}

	public ListingImageUploadDetail(double binaryAssetId, String detailDisplayUrl, String thumbnailPreviewUrl) {
		this.binaryAssetId = binaryAssetId;
		this.detailDisplayUrl = detailDisplayUrl;
		this.thumbnailPreviewUrl = thumbnailPreviewUrl;
	}

	public double getBinaryAssetId() {
		return binaryAssetId;
	}

	public void setBinaryAssetId(double binaryAssetId) {
		this.binaryAssetId = binaryAssetId;
	}

	public String getDetailDisplayUrl() {
		return detailDisplayUrl;
	}

	public void setDetailDisplayUrl(String detailDisplayUrl) {
		this.detailDisplayUrl = detailDisplayUrl;
	}

	public String getThumbnailPreviewUrl() {
		return thumbnailPreviewUrl;
	}

	public void setThumbnailPreviewUrl(String thumbnailPreviewUrl) {
		this.thumbnailPreviewUrl = thumbnailPreviewUrl;
	}
}
