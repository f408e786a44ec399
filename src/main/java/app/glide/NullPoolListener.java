/*
 * A Glide RequestListener that fires its callback with null on every successful load, whatever the
 * drawable type. It ignores failures, and both methods return false so Glide still updates the
 * target.
 */
package app.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import callbacks.Callback;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class NullPoolListener implements RequestListener<Drawable> {

	private final Callback<Void> pool;

	public NullPoolListener(Callback<Void> pool) {
		this.pool = pool;
	}

	@Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
		// The null argument fits the Void type parameter, which can hold no other value.
		pool.call(null); // just trigger the callback
		return false;
	}

	/**
	 * A failed load never fires the callback, so callers learn only of successes.
	 */
	@Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
		return false;
	}
}
