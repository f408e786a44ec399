/*
 * A Glide RequestManager whose as() builds AppRequestBuilder instances, and whose option setter
 * changes every plain RequestOptions into an AppRequestOptions before storing it. The typed
 * overrides d, e and load only cast what the superclass returns.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import manager.Lifecycle;
import manager.RequestManagerTreeNode;
import request.RequestOptions;

public class AppRequestManager extends RequestManager {

	public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Builds the builder directly instead of calling super, sharing this manager's glide and
	 * context. The casts in d, e and load succeed only if the superclass builds their builders
	 * through this method.
	 */
	@Override public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		return new AppRequestBuilder<>(glide, this, resourceClass, context);
	}

	@Override public AppRequestBuilder<Bitmap> d() {
		return (AppRequestBuilder<Bitmap>)super.d();
	}

	@Override public AppRequestBuilder<Drawable> e() {
		return (AppRequestBuilder<Drawable>)super.e();
	}

	@Override public AppRequestBuilder<Drawable> load(Integer resourceId) {
		return (AppRequestBuilder<Drawable>)super.load(resourceId);
	}

	@Override public AppRequestBuilder<Drawable> load(String string) {
		return (AppRequestBuilder<Drawable>)super.load(string);
	}

	/**
	 * Options that are already AppRequestOptions pass through as they are. Any other kind is
	 * copied into a new AppRequestOptions through apply, so the options handed to super.w are
	 * always of that type.
	 */
	@Override protected void w(RequestOptions options) {
		if (options instanceof AppRequestOptions) {
			super.w(options);
		} else {
			super.w(new AppRequestOptions().apply(options));
		}
	}
}
