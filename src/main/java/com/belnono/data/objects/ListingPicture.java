/*
 * Serializable picture entry made of an int sequence, a full URL and a thumbnail URL, with
 * thumbnailUrl read from the thumbnail_url JSON key. The two static factories build single
 * pictures at sequence 0, either from a listing summary or from one bare URL.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ListingPicture
	implements Serializable
{
	private int sequence;
	@SerializedName( "thumbnail_url" )
	private String thumbnailUrl;
	private String url;

	/**
	 * Builds picture 0 from the summary's main picture and main thumbnail. The listing argument
	 * must be non-null because it is dereferenced directly.
	 */
	public static ListingPicture fromListingSummary( ListingSummary listing )
	{
		ListingPicture picture = new ListingPicture();
		picture.setSequence( 0 );
		picture.setUrl( listing.getMainPicture() );
		picture.setThumbnailUrl( listing.getMainThumb() );
		return picture;
	}

	/**
	 * Uses the same URL for both the full image and the thumbnail, so callers that show thumbnails
	 * load the full-size image.
	 */
	public static ListingPicture fromUrl( String url )
	{
		ListingPicture picture = new ListingPicture();
		picture.setSequence( 0 );
		picture.setUrl( url );
		picture.setThumbnailUrl( url );
		return picture;
	}

	public int getSequence()
	{
		return sequence;
	}

	public String getThumbnailUrl()
	{
		return thumbnailUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setSequence( int sequence )
	{
		this.sequence = sequence;
	}

	public void setThumbnailUrl( String thumbnailUrl )
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setUrl( String url )
	{
		this.url = url;
	}
}
