/*
 * Represents an image in a list, identified by URL, sequence value and rotation angle, with a
 * selection flag for the UI. from turns source paths into Pictures that point at upload-cache
 * copies. getByteArray loads the image through Glide, rotates and resizes it, and returns JPEG
 * bytes. equals and hashCode use the same three fields and leave out selection.
 */
package com.belnono.data.objects;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import app.cache.UploadCache;
import files.FileUtils;

import image.transform.RotateTransform;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import image.transform.ResizeToLimit;

public class Picture implements Serializable, AdapterItem {
	private String seq, url;
	private int rotationAngle;
	private boolean isSelected;

	static public List<Picture> from(List<String> imageUrls) {
		List<Picture> images = new ArrayList<>();
		// The returned Pictures hold the cache paths, not the input strings. Each source is also
		// registered with the cache under its cache path before wrapping.
		for (String image : imageUrls) {
			String cacheFileUrl = UploadCache.getInstance().getUploadPath(image);
			UploadCache.getInstance().cacheUpload(image, cacheFileUrl);
			images.add(Picture.fromUrl(cacheFileUrl));
		}
		return images;
	}

	/**
	 * Only the URL is set; seq stays null and the rotation stays 0.
	 */
	static public Picture fromUrl(String url) {
		Picture picture = new Picture();
		picture.url = url;
		return picture;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Picture) {
			Picture other = (Picture) obj;
			// isSelected is left out, so selecting a picture does not change its identity in
			// collections.
			return Objects.equals(this.url, other.url)
					&& Objects.equals(this.seq, other.seq)
					&& this.rotationAngle == other.rotationAngle;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(url, seq, rotationAngle);
	}

	// Loads the image synchronously, rotated and resized, and encodes it as JPEG
    public byte[] getByteArray(Context context) {
	    Bitmap bm;
	    try {
            // submit().get() blocks until the bitmap is ready, so this belongs off the main
            // thread. Rotation runs before the resize. Any failure returns null.
            bm = Glide.with(context).asBitmap()
                    .load(getUrl())
                    .transform(
                        new RotateTransform(getRotationAngle()),
                        new ResizeToLimit())
                    .submit()
                    .get();
        } catch (Exception e) {
	        return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 85 on the 0 to 100 JPEG scale. The bitmap is recycled only after compressing,
        // since it cannot be read once recycled.
        bm.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        bm.recycle();
        return stream.toByteArray();
    }

	public int getRotationAngle() {
		return rotationAngle;
	}

	public String getSeq() {
		return seq;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * Checks whether the stored URL is an internal file path.
	 */
	public boolean isInInternalStorage() {
		return FileUtils.isInternalFile(url);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setRotationAngle(int rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
