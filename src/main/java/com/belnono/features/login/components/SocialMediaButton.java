/*
 * Shows a text button with an extra image, both set from layout attributes: it inflates its own
 * layout into itself and, after the base setup, reads an image resource and a tint color resource.
 * init looks up the image view inside that inflated layout, so the layout must already be in place
 * when init runs.
 */
package com.belnono.features.login.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import app.util2.DrawableTintUtils;


import base.BaseTabLayout;

public class SocialMediaButton extends TextButton {

    public SocialMediaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), R.layout.view_social_media_button, this);
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);

        // Views
        final ImageView imageView = findViewById(R.id.view_social_media_button_image);

        applyStyledAttributes(attrs, R.styleable.socialMediaButtonAttrs, new BaseTabLayout.AttributeCallback() {
            @Override
            public void applyAttribute(TypedArray array, int index) {
                switch (index) {
                    case R.styleable.socialMediaButtonAttrs_socialMediaImage:
                        // A missing resource yields id 0 here.
                        imageView.setImageResource(array.getResourceId(index, 0));

                        break;

                    case R.styleable.socialMediaButtonAttrs_socialMediaImageColor:
                        // Holds a color resource id, not a resolved color, because the tint helper
                        // takes a resource; 0 if absent.
                        int imageColor = array.getResourceId(index, 0);
                        // Tints whatever drawable the view holds at this moment, so the result
                        // depends on the image having been set first; ImageView returns null when
                        // no drawable is set.
                        Drawable drawable = imageView.getDrawable();
                        DrawableTintUtils.tintDrawableWithResource(getContext(), drawable, imageColor);

                        break;
                }
            }
        });
    }
}
