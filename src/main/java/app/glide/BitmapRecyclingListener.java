/*
 * A Glide RequestListener that, on each successful load, passes the bitmap inside a BitmapDrawable
 * result to a callback. Other drawable types and failed loads reach nobody. Both methods return
 * false, so Glide still delivers the result or failure to the target as usual.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import callbacks.Callback;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BitmapRecyclingListener implements RequestListener<Drawable> {

	private final Callback<Bitmap> pool;

	public BitmapRecyclingListener(Callback<Bitmap> pool) {
		this.pool = pool;
	}

	@Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
		// Only BitmapDrawable carries a Bitmap here, so vector or animated drawables skip the
		// callback.
		if (resource instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)resource;
			// A BitmapDrawable can hold no bitmap; the check keeps null out of the callback.
			if (bitmapDrawable.getBitmap() != null) {
				pool.call(bitmapDrawable.getBitmap());
			}
		}
		return false;
	}

	@Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
		return false;
	}
}
