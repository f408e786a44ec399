/*
 * Glide request options narrowed to a final subclass. Every override calls the matching
 * RequestOptions method and casts the result to AppRequestOptions, so fluent chains keep this
 * type. AppRequestManager.w relies on apply here to turn plain RequestOptions into this type. A
 * cast holds only while the superclass returns this object or a copy of the same runtime class.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import engine.DiskCacheStrategy;
import load.Key;
import load.Option;
import load.Transformation;
import request.RequestOptions;

/**
 * Declared final, so no further subclass can change the runtime class that these casts expect.
 */
public final class AppRequestOptions extends RequestOptions {

	@Override public AppRequestOptions S() {
		return (AppRequestOptions)super.S();
	}

	@Override public AppRequestOptions T() {
		return (AppRequestOptions)super.T();
	}

	/**
	 * Like Y, this takes an int resource id and forwards it unchanged.
	 */
	@Override public AppRequestOptions W(int resourceId) {
		return (AppRequestOptions)super.W(resourceId);
	}


	@Override public AppRequestOptions override(int width, int height) {
		return (AppRequestOptions)super.override(width, height);
	}

	@Override public AppRequestOptions Y(int resourceId) {
		return (AppRequestOptions)super.Y(resourceId);
	}

	@Override public AppRequestOptions Z(Drawable drawable) {
		return (AppRequestOptions)super.Z(drawable);
	}

	@Override public AppRequestOptions priority(Priority priority) {
		return (AppRequestOptions)super.priority(priority);
	}

	/**
	 * The generic T ties the value to the option's type, so a mismatched pair fails to compile
	 * rather than failing at run time.
	 */
	@Override public <T> AppRequestOptions set(Option<T> option, T value) {
		return (AppRequestOptions)super.set(option, value);
	}

	@Override public AppRequestOptions signature(Key key) {
		return (AppRequestOptions)super.signature(key);
	}

	@Override public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
		return (AppRequestOptions)super.sizeMultiplier(sizeMultiplier);
	}

	@Override public AppRequestOptions h0(boolean isCacheable) {
		return (AppRequestOptions)super.h0(isCacheable);
	}

	/**
	 * Takes a single Bitmap transformation; unlike the request builder, no varargs form is
	 * overridden here.
	 */
	@Override public AppRequestOptions k0(Transformation<Bitmap> transformation) {
		return (AppRequestOptions)super.k0(transformation);
	}

	@Override public AppRequestOptions n0(boolean useAnimationPool) {
		return (AppRequestOptions)super.n0(useAnimationPool);
	}

	/**
	 * Merges the given options into this object through the superclass. AppRequestManager.w calls
	 * this on a fresh instance to copy plain RequestOptions into this type.
	 */
	@Override public AppRequestOptions apply(BaseRequestOptions<?> options) {
		return (AppRequestOptions)super.apply(options);
	}

	@Override public AppRequestOptions b() {
		return (AppRequestOptions)super.b();
	}

	/**
	 * The cast works only because the superclass copy keeps the runtime class, so a cloned
	 * AppRequestOptions is still this final type.
	 */
	@Override public AppRequestOptions clone() {
		return (AppRequestOptions)super.clone();
	}

	@Override public AppRequestOptions decode(Class<?> decodeClass) {
		return (AppRequestOptions)super.decode(decodeClass);
	}

	@Override public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (AppRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
	}

	/**
	 * The strategy is passed through as given; any default for null is left to the superclass.
	 */
	@Override public AppRequestOptions downsample(DownsampleStrategy strategy) {
		return (AppRequestOptions)super.downsample(strategy);
	}

	@Override public AppRequestOptions format(DecodeFormat format) {
		return (AppRequestOptions)super.format(format);
	}

	@Override public AppRequestOptions Q() {
		return (AppRequestOptions)super.Q();
	}

	@Override public AppRequestOptions R() {
		return (AppRequestOptions)super.R();
	}
}
