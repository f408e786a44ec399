/*
 * Shows the post-an-ad widget with a listing icon tinted white and a button whose click handler
 * the host supplies through setPostAdButtonListener. On tablets the button gets 60 dp of padding
 * on its left and right.
 */
package com.belnono.features.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralavik.belnono.app.R;
import app.util.DeviceUtils;
import app.util2.DrawableTintUtils;

public class PostAdWidgetView extends WidgetView
{
    private View postAdButton;

    public PostAdWidgetView(Context context)
    {
        super(context);
    }

    @Override
    public void init(AttributeSet attrs)
    {
        super.init(attrs);
        inflate(getContext(), R.layout.view_post_ad_widget, this);
        ImageView listingButton = findViewById(R.id.widget_post_listing_button);
        DrawableTintUtils.tintDrawableWithResource(getContext(), listingButton.getDrawable(), R.color.white_default);
        postAdButton = findViewById(R.id.widget_post_ad_button);

        if (DeviceUtils.isTablet())
        {
            int padding = DeviceUtils.dpToPxInt(60);
            // Only the left and right padding are set; top and bottom become 0.
            postAdButton.setPadding(padding, 0, padding, 0);
        }
    }

    public void setPostAdButtonListener(View.OnClickListener listener)
    {
        // postAdButton exists only after init, so this must be called afterwards.
        postAdButton.setOnClickListener(listener);
    }
}
