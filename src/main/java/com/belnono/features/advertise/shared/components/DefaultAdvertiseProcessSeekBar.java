/*
 * Shows progress through the advertise steps on a seek bar. setStep maps the current step fragment
 * to an index and animates the bar to that step's position. onAnimationUpdate copies each animated
 * value into the bar. init sets the scale of 1000 units per step over a maximum of 11000.
 */
package com.belnono.features.advertise.shared.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.belnono.features.advertise.advertise_default.steps.advertise_picture.AdvertisePictureFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import app.advertise3.AdvertiseProcessFragment;

import advertise.steps.CategoryFragment;
import advertise.steps.ContactInfoFragment;
import advertise.steps.CreditCardFragment;
import advertise.steps.DescriptionFragment;
import advertise.steps.ListingStepScreens;
import advertise.steps.PostAdTransactionFragment;
import advertise.steps.PreviewFragment;

import app.advertise.packages.PackageDetailListener;

import app.advertise.step2.AdvertiseInfoFragment;

import list.TouchConsumer;

public class DefaultAdvertiseProcessSeekBar extends BaseTabLayout implements ValueAnimator.AnimatorUpdateListener {

    private SeekBar seekBar;

    public DefaultAdvertiseProcessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void animateTo(int stepIndex) {
        // Starts from the bar's current progress, so moving backwards animates down. Each call
        // starts a new one-second animator.
        ValueAnimator seekbarAnimation = createAnimator(seekBar.getProgress(), stepIndex * 1000);
        seekbarAnimation.addUpdateListener(this);
        seekbarAnimation.start();
    }

    private ValueAnimator createAnimator(int start, int target) {
        return ValueAnimator.ofInt(start, target).setDuration(1000);
    }

    /**
     * The first matching type wins, so the order of these checks matters for a fragment that fits
     * more than one type. An unmatched fragment gets 0, the same as the picture step.
     */
    private int stepIndex(AdvertiseProcessFragment advertiseProcessFragment) {
        if (advertiseProcessFragment instanceof AdvertisePictureFragment) {
            return 0;
        } else if (advertiseProcessFragment instanceof AdvertiseInfoFragment) {
            return 1;
        } else if (advertiseProcessFragment instanceof CategoryFragment) {
            return 2;
        } else if (advertiseProcessFragment instanceof DescriptionFragment) {
            return 3;
        } else if (advertiseProcessFragment instanceof ContactInfoFragment) {
            return 4;
        } else if (advertiseProcessFragment instanceof PackageDetailListener) {
            return 5;
        } else if (advertiseProcessFragment instanceof AdvertiseUpsellFragment) {
            return 6;
        } else if (advertiseProcessFragment instanceof PreviewFragment) {
            return 7;
        } else if (advertiseProcessFragment instanceof PostAdTransactionFragment) {
            return 8;
        } else if (advertiseProcessFragment instanceof CreditCardFragment) {
            return 9;
        }else if(advertiseProcessFragment instanceof ListingStepScreens) {
            return 10;
        }
        return 0;
    }

    public void setStep(AdvertiseProcessFragment fragment) {
        // The offset keeps the first step from showing an empty bar. For example, the picture step
        // animates to 1000 of 11000 and ListingStepScreens (index 10) to 11000, a full bar.
        int step = stepIndex(fragment) + 1;
        animateTo(step);
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        seekBar.setProgress(animatedValue);
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_post_an_ad_seek_bar, this);
        seekBar = findViewById(R.id.view_post_an_ad_seek_bar_seek_bar);
        // Eleven steps of 1000 units each; the 1000 factor in animateTo must stay in step with
        // this maximum.
        seekBar.setMax(11000);
        seekBar.setOnTouchListener(new TouchConsumer());
    }
}
