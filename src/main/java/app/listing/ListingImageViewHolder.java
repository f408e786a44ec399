/*
 * Shows one listing picture as a zoomable foreground image laid over a blurred, cropped copy of
 * the same URL. bind stores the item, skips loading unless the context is a live Activity, then
 * starts two Glide loads: the foreground at a size multiplier chosen from the zoomed flag and free
 * memory, and the background at one tenth size with blur. At adapter position 0 the bitmap each
 * view already shows is copied as its placeholder and recycled by that request's listener.
 * setZoomed only takes effect on the next bind, which reads it.
 */
package app.listing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.misanor.components.ui.PinchTapZoomImageView;
import com.misanor.components.ui.PinchTapZoomImageViewBase;
import com.dralavik.belnono.app.R;

import app.glide.NullPoolListener;
import app.listing.items.PictureItem;
import app.pager.ImageListingAdapter;
import app.picture.RotatedPicture;
import system.memory.MemoryUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import image.transform.RotateTransform;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class ListingImageViewHolder extends BaseViewHolder<PictureItem>{

    private final PinchTapZoomImageView imageView;
    private final ImageView backgroundView;
    /**
     * Read only inside bind, where it picks the load scale, background visibility and whether
     * gestures are on.
     */
    private boolean zoomed;

    public ListingImageViewHolder(View view) {
        super(view);
        backgroundView = view.findViewById(R.id.view_holder_listing_image_background_view);
        imageView = view.findViewById(R.id.view_holder_listing_image_view);
    }

    /**
     * Frees the background placeholder copy when the background request's listener fires; null
     * when no copy was made.
     */
    private static void recycleOnLoadBackground(BitmapDrawable oldBitmapDrawable, Void ignored) {
        if (oldBitmapDrawable != null) {
            oldBitmapDrawable.getBitmap().recycle();
        }
    }

    /**
     * The position is read at click time, so it matches where the holder sits now rather than
     * where it was bound.
     */
    private void onItemClick(ImageListingAdapter.ImageClickListener imageClickListener, View view) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(getAdapterPosition());
        }
    }

    /**
     * Zoomable images load at full size; otherwise 0.5, or 0.25 when memory is low, so a 2000 px
     * wide source loads at 1000 or 500 px.
     */
    private float getScale(boolean isZoomable) {
        return isZoomable ? 1f : getDefaultScale();
    }

    private float getDefaultScale() {
        return MemoryUtils.isMemoryLow() ? 0.25f : 0.5f;
    }

    /**
     * Makes a mutable copy only at adapter position 0 and only when the view shows a
     * BitmapDrawable, otherwise returns null so Glide has no placeholder. Because the copy is a
     * separate bitmap, recycling it later leaves the bitmap still on screen untouched.
     */
    private BitmapDrawable copyBitmapDrawable(ImageView imageView) {
        BitmapDrawable inputBitmapDrawable = null;
        if (imageView.getDrawable() instanceof BitmapDrawable && getAdapterPosition() == 0) {
            Bitmap source = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            Bitmap copy = source.copy(((BitmapDrawable) imageView.getDrawable()).getBitmap().getConfig(), true);

            inputBitmapDrawable = new BitmapDrawable(getContext().getResources(), copy);
        }
        return inputBitmapDrawable;
    }

    private static void recycleOnLoadImage(BitmapDrawable oldBitmapDrawable, Void ignored) {
        if (oldBitmapDrawable != null) {
            oldBitmapDrawable.getBitmap().recycle();
        }
    }

    /**
     * Items that are not a RotatedPicture load unrotated, with angle 0.
     */
    private int getRotationAngle() {
        return getModel() instanceof RotatedPicture ? ((RotatedPicture) getModel()).getRotationAngle() : 0;
    }

    private DrawableTransitionOptions getLoadOptions() {
        return getAdapterPosition() == 0
                ? DrawableTransitionOptions.withCrossFade() // Transition only on the first element
                : new DrawableTransitionOptions().dontTransition();
    }

    /**
     * In zoom mode the blurred background is hidden and pinch and tap gestures are enabled;
     * otherwise the background shows and gestures are off.
     */
    private void applyZoomState(boolean isZoomable) {
        backgroundView.setVisibility(isZoomable ? View.GONE : View.VISIBLE);
        imageView.setUserInteractionEnabled(isZoomable);
    }

    public void resetZoom() {
        imageView.resetZoom();
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    /**
     * A context that is not an Activity also counts as not alive, so no image loads for it.
     */
    private boolean isAlive() {
        return getContext() instanceof Activity && !((Activity) getContext()).isDestroyed();
    }

    public void setOnItemClickListener(final ImageListingAdapter.ImageClickListener imageClickListener) {
        imageView.setOnClickListener(view -> onItemClick(imageClickListener, view));
    }

    // bind view holder
    public void bind(PictureItem model) {
        // The item is stored before the alive check, so getModel returns it even when loading is
        // skipped.
        super.setModel(model);
        if (!isAlive()) {
            return;
        }
        String url = model.getUrl();

        // set image sources for foreground, placeholder
        imageView.setDisplayType(PinchTapZoomImageViewBase.DisplayType.FIT_TO_SCREEN);
        // The full placeholder is copied from the foreground view, which holds the previous
        // full image.
        BitmapDrawable fullPlaceHolder = copyBitmapDrawable(imageView);
        // Foreground request, rotated by the item's angle and scaled by getScale; the placeholder
        // copy was taken before into() replaces the view's drawable.
        Glide
                .with(getContext())
                .load(url)
                .placeholder(fullPlaceHolder)
                .sizeMultiplier(getScale(zoomed)).transform(new RotateTransform(getRotationAngle()))
                .transition(getLoadOptions())
                .addListener(new NullPoolListener(ignored -> recycleOnLoadImage(fullPlaceHolder, ignored)))
                .into(imageView);

        // Copied from the background view before its own into() call, so it holds the previous
        // blurred image rather than the foreground one.
        BitmapDrawable blurredPlaceHolder = copyBitmapDrawable(backgroundView);
        Glide
                .with(getContext())
                .load(url)
                .placeholder(blurredPlaceHolder)
                .sizeMultiplier(0.1f)
                .transform(new RotateTransform(getRotationAngle()), new BlurTransformation(25, 3), new CenterCrop())
                .transition(getLoadOptions())
                .addListener(new NullPoolListener(ignored -> recycleOnLoadBackground(blurredPlaceHolder, ignored)))
                .into(backgroundView);

        // Applied last so the view's visibility and gestures match the scale chosen for this load.
        applyZoomState(zoomed);
    }
}
