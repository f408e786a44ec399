/*
 * Shows one Picture as two stacked images loaded with Glide from the same URL: a sharp foreground
 * and a blurred, center-cropped background at reduced resolution. bindPicture stores the model
 * first, because both loads read the rotation angle back through getModel(). The animated flag,
 * set from outside, chooses between no cross-fade and the short animation time.
 */
package app.advertise.step2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnono.data.objects.Picture;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.Rotate;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class PictureViewHolder extends BaseViewHolder<Picture> {

  private final ImageView imageView;
  private final ImageView backgroundImageView;

  /**
   * Defaults to false, so binds cross-fade until setAnimated(true) is called.
   */
  private boolean animated;

  public PictureViewHolder(ViewGroup parent) {
    this(BaseViewHolder.inflateView(parent, R.layout.advertise_picture_view_holder));
  }

  public PictureViewHolder(View view) {
    super(view);
    imageView = getItemView().findViewById(R.id.advertise_picture_view_holder_image);
    backgroundImageView = getItemView().findViewById(R.id.advertise_picture_view_holder_image_background);
  }
  public void bindPicture(final Picture picture) {
    // Must come before the loads, which take the rotation from getModel() rather than from the
    // parameter.
    super.setModel(picture);

    int shortAnimTime = Animations.getShortAnimTime();
    int animTime;

    // Example: with animated true the cross-fade lasts 0 ms and the image appears at once; with it
    // false the fade takes the short animation time.
    if (animated) {
      animTime = 0;
    } else {
      animTime = shortAnimTime;
    }

    imageView.setVisibility(View.VISIBLE);

    com.bumptech.glide.Glide
        .with(getContext())
        .load(picture.getUrl())
        .transform(new Rotate(getModel().getRotationAngle()))
        .transition(DrawableTransitionOptions.withCrossFade(animTime))
        .into(imageView);

    backgroundImageView.setVisibility(View.VISIBLE);

    // The background is the same picture at a tenth of the size, rotated, then processed with the
    // 25 and 3 transform and the CenterCrop transform.
    com.bumptech.glide.Glide
            .with(getContext())
            .load(picture.getUrl())
            .sizeMultiplier(0.1f)
            .transform(new Rotate(getModel().getRotationAngle()), new BlurTransformation(25, 3), new CenterCrop())
            .transition(DrawableTransitionOptions.withCrossFade(animTime))
            .into(backgroundImageView);
  }

  /**
   * Only later bindPicture calls see the new value; requests already built keep their transition.
   */
  public void setAnimated(boolean animated) {
    this.animated = animated;
  }
}
