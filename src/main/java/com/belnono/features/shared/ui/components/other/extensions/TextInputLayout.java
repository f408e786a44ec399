/*
 * Extends the Material TextInputLayout so that the error area slides open and closed. setError
 * with empty text turns the error off. Enabling turns on the base error first, then hides the
 * child at index 1 and expands it to a height measured from the error text. Disabling collapses
 * that child and turns the base error off only when the animation ends.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import app.listing.display.AnimationDurations;

import app.util2.ViewFinder;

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

import com.dralavik.belnono.app.R;

import view.animation.ViewAnimations;

public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {
    public TextInputLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void setError(final CharSequence errorText) {
        super.setError(errorText);
        // TextUtils.isEmpty treats both null and empty text as no error.
        if (TextUtils.isEmpty(errorText))
            setErrorEnabled(false);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        if (enabled)
            super.setErrorEnabled(true);

        if (getChildCount() > 1) {

            final View errorContainer = getChildAt(1);

            if (errorContainer != null) {
                if (enabled) {
                    errorContainer.setVisibility(View.GONE);

                    // Not measured yet: wait for the layout pass before expanding
                    if (getMeasuredWidth() == 0) {
                        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int padding = computeErrorPadding((ViewGroup) errorContainer);
                                ViewAnimations.expandTo(errorContainer, getAnimationTime(), padding);
                                // Removed after its first call, so the expansion runs only once
                                // for each enable.
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                    else {
                        int padding = computeErrorPadding((ViewGroup) errorContainer);
                        ViewAnimations.expandTo(errorContainer, getAnimationTime(), padding);
                    }
                } else {
                    errorContainer.setVisibility(View.VISIBLE);

                    // The base error stays enabled during the collapse and is switched off only in
                    // onAnimationEnd.
                    ViewAnimations.collapse(errorContainer, getAnimationTime(), new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // TextInputLayout.super reaches the Material method from inside the
                            // listener, bypassing this override, which would otherwise start
                            // another collapse.
                            TextInputLayout.super.setErrorEnabled(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        }
    }

    private int computeErrorPadding(ViewGroup errorContainer){

        TextView errorTextView = ViewFinder.findView(errorContainer, TextView.class);

        // The height is both paddings plus the measured text height, so paddings of 4 and 8 with
        // 40 of text give 52. When no TextView is found, the Caption1 dimension is used for the
        // text height.
        if (errorTextView != null)
            return errorContainer.getPaddingBottom() + measureErrorHeight(errorTextView) + errorContainer.getPaddingTop();
        else
            return (int) getResources().getDimension(R.dimen.Caption1) + errorContainer.getPaddingBottom() + errorContainer.getPaddingTop();
    }

    private int measureErrorHeight(TextView errorTextView){
        String errorText = getError() != null ? getError().toString() : "";

        TextPaint paint = new TextPaint();
        paint.setTextSize(errorTextView.getTextSize());
        // Lays the error out at this view's measured width with the error view's text size, line
        // spacing of 1.0 times plus 0, and no extra font padding. Text that wraps onto more lines
        // therefore yields a greater height.
        StaticLayout staticLayout = new StaticLayout(errorText,
                paint,
                getMeasuredWidth(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false);

        return staticLayout.getHeight();
    }

    private int getAnimationTime(){
        return AnimationDurations.getInstance().getShortAnimTime();
    }
}
