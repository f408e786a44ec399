/*
 * Static helpers for view animations and activity transitions. crossfade builds, but does not
 * start, an AnimatorSet that fades one view in while another fades out. The apply* methods hand a
 * pair of enter and exit animation resources to overridePendingTransition, which Android expects
 * right after starting or finishing an activity. createFeatureMenuAnimator returns a
 * ToggleAnimator whose update listener drives the feature menu, the background fade view and the
 * bottom navigation's centre button from one animated value. applyEnterTransition and
 * applyExitTransition map a TransitionType to matching in and out helpers, so an activity leaves
 * with the reverse of the motion it entered with.
 */
package com.belnono.features.shared.ui.resources;

import app.listing.display.AnimationDurations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belnono.features.main.components.LPCBottomNavigationView;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import app.ui.animation.ToggleAnimator;
import compat.ColorCompat;
import app.util2.DrawableTintUtils;
import callbacks.Callback;

/**
 *
 * Animation utilities
 *
 */
public class Animations {

    /**
     * Each constant is handled in both applyEnterTransition and applyExitTransition; a constant
     * missing from either method makes that call apply no transition.
     */
    public enum TransitionType {
        SlideInRight,
        SlideInBottom,
        FadeIn;
    }

    /**
     *
     * Crossfade the visibility of two views
     */
    public static AnimatorSet crossfade(final View showView, final View hideView, int animationDuration) {

        // The fade-in gets 70% of the duration, truncated to an int, so 300 ms gives 210 ms and
        // the shown view is fully opaque while the hidden one is still fading.
        ObjectAnimator fadeIn = ObjectAnimator
                .ofFloat(showView, "alpha", 0f, 1f)
                .setDuration((int) (animationDuration * 0.7f));

        ObjectAnimator fadeOut = ObjectAnimator
                .ofFloat(hideView, "alpha", 1f, 0f)
                .setDuration(animationDuration);

        // The animators are only assembled here and the caller must start the set. Visibility is
        // not changed, so the hidden view stays VISIBLE at alpha 0 when the set ends.
        AnimatorSet visibilityAnimatorSet = new AnimatorSet();
        visibilityAnimatorSet.playTogether(fadeIn, fadeOut);
        // Runs immediately rather than when the set starts, moving showView above its siblings in
        // the same parent so it draws on top during the overlap.
        showView.bringToFront();

        return visibilityAnimatorSet;
    }

    /**
     * Custom fade in animation
     */
    public static void applyFadeInTransition(Activity activity) {
        // Mirrors applyFadeOutTransition, which swaps the roles so that empty_animation goes to
        // the entering activity and fade_out to the leaving one.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.empty_animation);
    }

    /**
     * Custom fade out animation
     */
    public static void applyFadeOutTransition(Activity activity) {

        activity.overridePendingTransition(R.anim.empty_animation, R.anim.fade_out);
    }

    /**
     * The default longAnimTime for Android's config.xml.
     */
    public static int getLongAnimTime() {
        // Reads the platform value in milliseconds through the application context, so no Activity
        // is needed, but Application.getAppContext must already return a context.
        return Application.getAppContext().getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    /**
     * The default shortAnimTime for Android's config.xml.
     */
    public static int getShortAnimTime() {
        // Same lookup as getLongAnimTime, using the platform's short duration.
        return Application.getAppContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * ToggleAnimator used with the center floating action button of the bottom navigation
     */
    public static ToggleAnimator createFeatureMenuAnimator(final Context context, final LPCBottomNavigationView bottomNav, final View featureMenu, final View screenFade) {

        int shortAnimTime = AnimationDurations.getInstance().getShortAnimTime();
        // The height is read once, when the animator is built. If featureMenu has not been
        // measured yet, getMeasuredHeight returns 0 and the menu never moves; later size changes
        // are not picked up.
        final float translationY = featureMenu.getMeasuredHeight();

        ToggleAnimator toggler = new ToggleAnimator(new LinearInterpolator(), new LinearInterpolator());

        Drawable closeImage = ColorCompat.getDrawable(context, R.drawable.vector_close_light);
        Drawable addImage = ColorCompat.getDrawable(context, R.drawable.vector_add_light);

        // The drawables are tinted once and the same two instances are reused on every frame
        // below.
        DrawableTintUtils.tintDrawableWithResource(context, closeImage, R.color.blue_default);
        DrawableTintUtils.tintDrawableWithResource(context, addImage, R.color.gray_medium);

        toggler.setDuration(shortAnimTime);
        toggler.addUpdateListener(new Callback<Void>() {

            private int lastImageRes;
            private int lastTitleRes;

            @Override
            public void call(Void aVoid) {

                // Counts as toggled only when both views are visible; otherwise both are made
                // visible first so this frame can position and fade them.
                boolean toggled = featureMenu.getVisibility() == View.VISIBLE && screenFade.getVisibility() == View.VISIBLE;

                if (!toggled) {
                    screenFade.setVisibility(View.VISIBLE);
                    featureMenu.setVisibility(View.VISIBLE);
                }

                //Current progress of the toggle animation
                float openProgress = toggler.getAnimatedValue();

                //Translate the feature menu
                featureMenu.setTranslationY(translationY * openProgress);

                // With a factor of 1, screenFade's alpha runs linearly from 1 at progress 0 to 0
                // at progress 1; progress 0.25 gives alpha 0.75. Together with the translation,
                // this makes progress 0 the open, on-screen state.
                float gradientAlpha = 1f;

                //Alpha the background gradient view used to fade the feature menu
                screenFade.setAlpha(1f - (openProgress * gradientAlpha));

                // These close-state values apply for progress up to and including 0.5. Anything
                // above 0.5 switches to the post-an-ad title and icon.
                int titleResource = R.string.menu_item_close;
                int imageResource = R.drawable.vector_close_light;
                Drawable image = closeImage;

                //Open progress at 50%. This is the operation for fading out the close button / in the "Post an ad" button
                if (openProgress > 0.5f) {
                    titleResource = R.string.menu_item_post_an_ad;
                    imageResource = R.drawable.vector_add_light;
                    image = addImage;
                }

                // The close icon is capped at 0.9 scale and the add icon at 1.0.
                float imageScale = imageResource == R.drawable.vector_close_light ? 0.9f : 1f;
                // This is the distance from the midpoint scaled to 0..1. Progress 0 gives 1, 0.5
                // gives 0 and 0.75 gives 0.5, so the icon shrinks to nothing exactly where the
                // image swaps, which hides the change.
                float opacityPercent = Math.abs(openProgress - 0.5f) * 2;
                float iconAlpha =  imageScale * opacityPercent;
                // Because textAlpha is 1, the title's alpha is simply opacityPercent and fades out
                // and back in around the swap.
                float textAlpha = 1f;

                //Scale the size of the center floating action button
                bottomNav.getFeatureMenuImage().setScaleX(iconAlpha);
                bottomNav.getFeatureMenuImage().setScaleY(iconAlpha);

                //Set the opacity of the center action button's title
                bottomNav.getFeatureMenuTitle().setAlpha(textAlpha * opacityPercent);

                //Update the icons and titles of the action button when we need to
                if (titleResource != lastTitleRes) {
                    bottomNav.getFeatureMenuTitle().setText(titleResource);
                }

                if (imageResource != lastImageRes) {
                    bottomNav.getFeatureMenuImage().setImageDrawable(image);
                }

                //Completely hide the content at the end of the animation
                featureMenu.setVisibility(openProgress == 1.0f ? View.INVISIBLE : View.VISIBLE);
                // Only an exact value of 1.0 hides both views. Every other value, including 0,
                // leaves them VISIBLE, so hiding relies on the animator landing exactly on 1.0.
                screenFade.setVisibility(openProgress == 1.0f ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Returned unstarted; the caller drives it, and the listener keeps references to the views
        // and the bottom navigation.
        return toggler;
    }


    /**
     * Slide up animation
     */
    public static void applySlideFromBottomIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_bottom_in_activity_entering, R.anim.slide_from_bottom_in_activity_exiting);
    }

    /**
     * Slide from the right animation
     */
    public static void applySlideFromRightIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_right_in_activity_entering, R.anim.slide_from_right_in_activity_exiting);
    }

    /**
     * Slide down animation
     */
    public static void applySlideFromBottomOut(Activity activity) {
        // The Out variants reverse the In variants and are reached through applyExitTransition.
        activity.overridePendingTransition(R.anim.slide_from_bottom_out_activity_entering, R.anim.slide_from_bottom_out_activity_exiting);
    }

    /**
     * Slide to the right animation
     */
    public static void applySlideFromRightOut(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_right_out_activity_entering, R.anim.slide_from_right_out_activity_exiting);
    }

    /**
     * A null or unmatched type falls through every branch and leaves the default transition in
     * place.
     */
    public static void applyEnterTransition(Activity activity, TransitionType transitionType) {

        if (transitionType == TransitionType.SlideInRight) {
            Animations.applySlideFromRightIn(activity);
        } else if (transitionType == TransitionType.SlideInBottom) {
            Animations.applySlideFromBottomIn(activity);
        } else if (transitionType == TransitionType.FadeIn) {
            Animations.applyFadeInTransition(activity);
        }
    }

    /**
     * The same type yields the reverse motion: SlideInRight enters with slide_from_right_in_* and
     * leaves with slide_from_right_out_*.
     */
    public static void applyExitTransition(Activity activity, TransitionType transitionType) {

        if (transitionType == TransitionType.SlideInRight) {
            Animations.applySlideFromRightOut(activity);
        } else if (transitionType == TransitionType.SlideInBottom) {
            Animations.applySlideFromBottomOut(activity);
        } else if (transitionType == TransitionType.FadeIn) {
            Animations.applyFadeOutTransition(activity);
        }
    }

}
