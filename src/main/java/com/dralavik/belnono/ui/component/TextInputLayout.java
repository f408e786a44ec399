/*
 * Extends the support TextInputLayout so that showing and hiding the error animates its height
 * instead of switching at once. Setting an empty error disables the error area. setErrorEnabled
 * expands or collapses the error container, using a height measured from the error text wrapped to
 * the layout's width.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dralavik.android.ui.anim.AnimationUtil;

public class TextInputLayout extends android.support.design.widget.TextInputLayout {

    private Integer animationTime;

    public TextInputLayout(Context context) {
        super(context);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        // An empty or null error starts the collapse animation instead of leaving an empty error
        // area.
        if (TextUtils.isEmpty(error)) {
            setErrorEnabled(false);
        }
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        // Enabling calls the superclass first so the error view exists. When disabling, the
        // superclass call waits until the collapse animation ends. With fewer than two children,
        // disabling does nothing.
        if (enabled) super.setErrorEnabled(true);
        if (getChildCount() > 1) {
            // The second child is treated as the error container: a ViewGroup whose first child is
            // the error TextView.
            final View child = getChildAt(1);
            if (child != null) {
                if (enabled) {
                    child.setVisibility(View.GONE);
                    // The target height depends on the measured width, so a layout that has not
                    // been measured yet waits for the next global layout. The listener removes
                    // itself after one run.
                    if (getMeasuredWidth() == 0) {
                        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                AnimationUtil.expand(child, getAnimationTime(), getContentHeight((ViewGroup) child));
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                        });
                    } else {
                        AnimationUtil.expand(child, getAnimationTime(), getContentHeight((ViewGroup) child));
                    }
                } else {
                    // The view is made visible before the collapse so the animation starts from
                    // its full height.
                    child.setVisibility(View.VISIBLE);
                    AnimationUtil.collapse(child, getAnimationTime(), new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            //No implementation.
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            TextInputLayout.super.setErrorEnabled(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //No implementation.
                        }

                    });
                }
            }
        }
    }

    private int getContentHeight(ViewGroup textInputLayout) {
        // Error text height plus the container's top and bottom padding gives the height the
        // expand animation should reach.
        return this.measureErrorHeight((TextView) textInputLayout.getChildAt(0))
                + textInputLayout.getPaddingBottom() +
                textInputLayout.getPaddingTop();
    }

    private int measureErrorHeight(TextView errorView) {
        String text = getError() != null ? getError().toString() : "";

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(errorView.getTextSize());

        // Wraps the error text at the layout's measured width with 1.0 spacing multiplier and no
        // extra spacing, so the height counts every wrapped line. Only the text size is copied
        // from the error view.
        StaticLayout staticLayout = new StaticLayout(text, textPaint,
                getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        return staticLayout.getHeight();
    }

    private int getAnimationTime() {
        if (animationTime == null) {
            // Read from the platform's short animation duration the first time it is needed, then
            // cached.
            animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
        return animationTime;
    }

}
