/*
 * Represents one chat message attachment, either from the server with an asset id, an external id
 * and display URLs, or from the device as a local Uri. It is Parcelable: writeToParcel and the
 * Parcel constructor move the same six fields in the same order, and the bitmap, the load task and
 * the state are not carried across. loadLocalBitmap decodes the local Uri in the background, then
 * stores the bitmap and asks the chat attachment adapter to redraw that item.
 */
package com.belnono.data.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.chat.adapters.ChatAttachmentAdapter;

import bitmap.BitmapLoadTask;
import bitmap.ImagePickerFragment;

public class ConversationMessageAttachmentSummary implements Parcelable
{
	private long             binaryAssetId;
	private String           detailDisplayUrl;
	private String           externalAttachmentId;
	private String           thumbnailPreviewUrl;
	private Uri              localUri;  //Local attachment
	private transient Bitmap localBitmap;  // local state, not in the server's JSON
	private transient BitmapLoadTask photoHelperAsyncTask; //if we load the local attachment as a bitmap asynchronously
	private State            state;    //local state
	private String           errorMessage;

	/**
	 * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<ConversationMessageAttachmentSummary> CREATOR = new Creator<ConversationMessageAttachmentSummary>() {
		@Override
		public ConversationMessageAttachmentSummary createFromParcel(Parcel in) {
			return new ConversationMessageAttachmentSummary(in);
		}

		@Override
		public ConversationMessageAttachmentSummary[] newArray(int size) {
			return new ConversationMessageAttachmentSummary[size];
		}
	};

	/**
	 * Leaves state null; only the Uri constructor sets READY_TO_SEND.
	 */
	public ConversationMessageAttachmentSummary()
	{
	}

	public long getBinaryAssetId()
	{
		return binaryAssetId;
	}

	public String getDetailDisplayUrl()
	{
		return detailDisplayUrl;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getExternalAttachmentId()
	{
		return externalAttachmentId;
	}

	public BitmapLoadTask getLoadLocalBitmapTask()
	{
		return photoHelperAsyncTask;
	}

	public Bitmap getLocalBitmap()
	{
		return localBitmap;
	}

	public Uri getLocalUri()
	{
		return localUri;
	}

	public State getState()
	{
		return state;
	}

	public String getThumbnailPreviewUrl()
	{
		return thumbnailPreviewUrl;
	}

	/*
	 * Image bitmap loading
	 */
	public void loadLocalBitmap(final Context context, final ChatAttachmentAdapter chatBarImagesAdapter)
	{
		// Keeps the returned task so getLoadLocalBitmapTask can return it; each call replaces the
		// task stored before.
		this.setPhotoHelperAsyncTask(ImagePickerFragment.loadBitmapAsync(
			context,
			this.getLocalUri(),
			100,
			100,
			new ImagePickerFragment.OnBitmapLoadListener()
			{
				@Override
				public void onBitmapLoad(Bitmap imageBitmap)
				{
					// The bitmap is stored before notifying, so the row that rebinds can already
					// read it.
					ConversationMessageAttachmentSummary.this.localBitmap = imageBitmap;
					Integer indexOfAttachment = chatBarImagesAdapter.indexOfAttachment(ConversationMessageAttachmentSummary.this);
					// A null index means the adapter does not list this attachment, so no row is
					// refreshed.
					if (indexOfAttachment != null) {
						chatBarImagesAdapter.notifyItemChanged(indexOfAttachment);
					}
				}
			}));
	}

	public void setBinaryAssetId(long binaryAssetId)
	{
		this.binaryAssetId = binaryAssetId;
	}

	public void setDetailDisplayUrl(String detailDisplayUrl)
	{
		this.detailDisplayUrl = detailDisplayUrl;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public void setExternalAttachmentId(String externalAttachmentId)
	{
		this.externalAttachmentId = externalAttachmentId;
	}

	public void setLocalUri(Uri localUri)
	{
		this.localUri = localUri;
	}

	public void setPhotoHelperAsyncTask(BitmapLoadTask photoHelperAsyncTask)
	{
		this.photoHelperAsyncTask = photoHelperAsyncTask;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public void setThumbnailPreviewUrl(String thumbnailPreviewUrl)
	{
		this.thumbnailPreviewUrl = thumbnailPreviewUrl;
	}

	@Override
	public int describeContents()
	{
		// Nothing here writes file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match the reads in the Parcel constructor exactly, or values land
		// in the wrong fields.
		dest.writeLong(binaryAssetId);
		dest.writeString(detailDisplayUrl);
		dest.writeString(externalAttachmentId);
		dest.writeString(thumbnailPreviewUrl);
		dest.writeParcelable(localUri, flags);
		// state, the bitmap and the load task are not written, so a rebuilt instance has a null
		// state and no bitmap.
		dest.writeString(errorMessage);
	}

	public enum State
	{
		READY_TO_SEND,
		FAILED,
		LOADED;
	}

	public ConversationMessageAttachmentSummary(Uri localImageUri)
	{
		this.localUri = localImageUri;
		// A newly picked local image starts ready to send.
		state = State.READY_TO_SEND;
	}

	protected ConversationMessageAttachmentSummary(Parcel in)
	{
		binaryAssetId = in.readLong();
		detailDisplayUrl = in.readString();
		externalAttachmentId = in.readString();
		thumbnailPreviewUrl = in.readString();
		// Uri's class loader rebuilds the parcelled Uri; a null Uri that was written reads back as
		// null.
		localUri = in.readParcelable(Uri.class.getClassLoader());
		errorMessage = in.readString();
	}
}
