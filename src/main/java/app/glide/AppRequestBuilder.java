/*
 * A Glide RequestBuilder subclass that exists only to keep chained calls typed as
 * AppRequestBuilder. Every override calls the same superclass method and casts the result back to
 * this type. AppRequestManager.as is the one shown place that creates these builders, so chains
 * started from that manager keep this type. Each cast holds only while the superclass returns this
 * builder or a copy of the same runtime class; otherwise it fails with ClassCastException at run
 * time.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import engine.DiskCacheStrategy;
import load.Key;
import load.Option;
import load.Transformation;
import request.RequestListener;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {


	/**
	 * Package-private, so only code in app.glide can create a builder, as AppRequestManager.as
	 * does. All four arguments go straight to the superclass unchanged.
	 */
	AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Hands the listener to the superclass and returns the same chain, retyped so later calls
	 * still see the overrides below.
	 */
	@Override public AppRequestBuilder<TranscodeType> o0(RequestListener<TranscodeType> requestListener) {
		return (AppRequestBuilder<TranscodeType>) super.o0(requestListener);
	}

	/**
	 * Options of any BaseRequestOptions subtype are merged by the superclass; only the return type
	 * changes here.
	 */
	@Override public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
		return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
	}

	@Override public AppRequestBuilder<TranscodeType> c() {
		return (AppRequestBuilder<TranscodeType>) super.c();
	}

	/**
	 * The cast holds only if the superclass copy keeps the runtime class, so a cloned builder
	 * stays an AppRequestBuilder.
	 */
	@Override public AppRequestBuilder<TranscodeType> clone() {
		return (AppRequestBuilder<TranscodeType>) super.clone();
	}

	@Override public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
		return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
	}

	@Override public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
	}

	/**
	 * The Integer, Object and String overloads each keep their own parameter type, so the call
	 * picks the same superclass overload it would have picked without this subclass.
	 */
	@Override public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
		return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
	}

	@Override public AppRequestBuilder<TranscodeType> load(Object model) {
		return (AppRequestBuilder<TranscodeType>) super.load(model);
	}

	@Override public AppRequestBuilder<TranscodeType> load(String string) {
		return (AppRequestBuilder<TranscodeType>) super.load(string);
	}

	@Override public AppRequestBuilder<TranscodeType> R() {
		return (AppRequestBuilder<TranscodeType>) super.R();
	}

	@Override public AppRequestBuilder<TranscodeType> S() {
		return (AppRequestBuilder<TranscodeType>) super.S();
	}

	@Override public AppRequestBuilder<TranscodeType> T() {
		return (AppRequestBuilder<TranscodeType>) super.T();
	}

	/**
	 * Width and height go to the superclass unchecked; any range rule on them belongs to the
	 * superclass.
	 */
	@Override public AppRequestBuilder<TranscodeType> override(int width, int height) {
		return (AppRequestBuilder<TranscodeType>) super.override(width, height);
	}

	@Override public AppRequestBuilder<TranscodeType> Y(int resourceId) {
		return (AppRequestBuilder<TranscodeType>) super.Y(resourceId);
	}

	@Override public AppRequestBuilder<TranscodeType> Z(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>) super.Z(drawable);
	}

	@Override public AppRequestBuilder<TranscodeType> priority(Priority priority) {
		return (AppRequestBuilder<TranscodeType>) super.priority(priority);
	}

	/**
	 * The generic Y ties the value to the option's type at compile time; no extra check happens
	 * here.
	 */
	@Override public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
		return (AppRequestBuilder<TranscodeType>) super.set(option, value);
	}

	@Override public AppRequestBuilder<TranscodeType> signature(Key key) {
		return (AppRequestBuilder<TranscodeType>) super.signature(key);
	}

	@Override public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
		return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@Override public AppRequestBuilder<TranscodeType> h0(boolean isCacheable) {
		return (AppRequestBuilder<TranscodeType>) super.h0(isCacheable);
	}

	/**
	 * The argument is a plain RequestBuilder, so a thumbnail request does not need to be an
	 * AppRequestBuilder.
	 */
	@Override public AppRequestBuilder<TranscodeType> I0(RequestBuilder<TranscodeType> thumbnailRequest) {
		return (AppRequestBuilder<TranscodeType>) super.I0(thumbnailRequest);
	}

	@Override public AppRequestBuilder<TranscodeType> k0(Transformation<Bitmap> transformation) {
		return (AppRequestBuilder<TranscodeType>) super.k0(transformation);
	}

	/**
	 * The varargs array is passed through as one array, so an empty call reaches the superclass as
	 * a zero-length array.
	 */
	@Override
	public AppRequestBuilder<TranscodeType> m0(Transformation<Bitmap>... transformations) {
		return (AppRequestBuilder<TranscodeType>) super.m0(transformations);
	}

	/**
	 * The wildcard ? super TranscodeType lets transition options written for a supertype of the
	 * result be used.
	 */
	@Override public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
	}

	@Override public AppRequestBuilder<TranscodeType> n0(boolean useAnimationPool) {
		return (AppRequestBuilder<TranscodeType>) super.n0(useAnimationPool);
	}
}
