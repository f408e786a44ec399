package app.advertise.step2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnono.data.objects.Picture;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

import fg.b_2;

import i2.i_2;
import i2.s_2;

import k2.c_2;

public class PictureViewHolder extends BaseViewHolder<Picture> {

  private final ImageView imageView;
  private final ImageView backgroundImageView;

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
    super.setModel(picture);

    int shortAnimTime = Animations.getShortAnimTime();
    int animTime;

    // Once the holder is marked animated, loads use a zero-length transition and do not fade in.
    if (animated) {
      animTime = 0;
    } else {
      animTime = shortAnimTime;
    }

    imageView.setVisibility(View.VISIBLE);

    com.bumptech.glide.Glide
        .t(getContext())
        .r(picture.getUrl())
        .k0(new s_2(getModel().getRotationAngle()))
        .J0(c_2.l(animTime))
        .z0(imageView);

    backgroundImageView.setVisibility(View.VISIBLE);

    // The background is the same picture at a tenth of the size, rotated, then processed with the
    // 25 and 3 transform and the i_2 transform.
    com.bumptech.glide.Glide
            .t(getContext())
            .r(picture.getUrl())
            .g0(0.1f)
            .m0(new s_2(getModel().getRotationAngle()), new b_2(25, 3), new i_2())
            .J0(c_2.l(animTime))
            .z0(backgroundImageView);
  }

  public void setAnimated(boolean animated) {
    this.animated = animated;
  }
}
