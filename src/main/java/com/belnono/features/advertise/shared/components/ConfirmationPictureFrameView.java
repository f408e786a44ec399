/*
 * Shows a confirmation picture inside a frame sized for phones or tablets. loadPicture loads the
 * rotated picture through Glide, and the listener passes the bitmap to showBitmap. showBitmap
 * hands the bitmap to ImageFrameHelper with maximum image sizes and the frame size, then resizes
 * the frame container to match. init must have run so that both views exist.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnono.data.objects.Picture;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import ui.field.callbacks.ImageFrameHelper;

import app.glide.BitmapRecyclingListener;

import app.util.DeviceUtils;

import image.transform.RotateTransform;

public class ConfirmationPictureFrameView extends BaseTabLayout {

    private ImageView pictureView;
    private RelativeLayout frameLayout;

    public ConfirmationPictureFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Frame size in dp, added to both maximum image dimensions when the container is sized.
     */
    private int getFrameSize() {
        return 52;
    }

    /**
     * Falls back to the phone value when there is no context.
     */
    private int getImageMaxHeight() {
        if (getContext() == null) {
            return 180;
        }
        return DeviceUtils.isTablet() ? 280 : 180;
    }

    private int getImageMaxWidth() {
        if (getContext() == null) {
            return 240;
        }
        return DeviceUtils.isTablet() ? 374 : 240;
    }

    /**
     * The same frame size is passed for both directions.
     */
    private void showBitmap(Bitmap bitmap) {
        ImageFrameHelper.INSTANCE.showFramedBitmap(
                pictureView,
                bitmap,
                getImageMaxWidth(),
                getImageMaxHeight(),
                getFrameSize(),
                getFrameSize()
        );
        updateFrameLayout();
    }

    private void updateFrameLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();

        // Sizes are in dp and converted to pixels. A phone gets 240 + 52 = 292 dp by 180 + 52 =
        // 232 dp; a tablet gets 374 + 52 = 426 dp by 280 + 52 = 332 dp.
        layoutParams.width = DeviceUtils.dpToPxInt(getImageMaxWidth() + getFrameSize());
        layoutParams.height = DeviceUtils.dpToPxInt(getImageMaxHeight() + getFrameSize());

        frameLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_confirmation_picture_frame, this);

        pictureView = findViewById(R.id.view_confirmation_picture_frame_image);
        frameLayout = findViewById(R.id.view_confirmation_picture_frame_layout);
    }


    public void loadPicture(Picture picture) {

        Glide.with(getContext())
           .load(picture.getUrl())
           .transform(new RotateTransform(picture.getRotationAngle()))
           .addListener(new BitmapRecyclingListener((bitmap) -> {
               showBitmap(bitmap);
           }))
           .into(pictureView);
    }
}
