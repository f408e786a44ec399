/*
 * Wraps one ValueAnimator between 0 and 1 to show or hide something, with the direction marked by
 * which interpolator is set. show and hide swap the value range and interpolator, then
 * resumeOrStart either continues an animation in progress from the mirrored point or starts a new
 * one. Listeners receive no value and read it through getAnimatedValue.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import callbacks.Callback;

public class ToggleAnimator {
    private final ValueAnimator animator;
    private final Interpolator showInterpolator;
    private final Interpolator hideInterpolator;

    public ToggleAnimator(Interpolator showInterpolator, Interpolator hideInterpolator) {
        animator = ValueAnimator.ofFloat(0, 1);
        this.showInterpolator = showInterpolator;
        this.hideInterpolator = hideInterpolator;
    }

    private static void notifyCallback(Callback<Void> callback, ValueAnimator animation) {
        callback.call(null);
    }

    /**
     * Example: with a 300 ms duration and 100 ms played while showing, switching to hide sets the
     * play time to 200, where the 1 to 0 range under a linear interpolator gives 1/3, the value
     * showing had reached, so the motion continues without a jump. A play time of 0 starts afresh.
     */
    private void resumeOrStart() {
        if (getCurrentPlayTime() != 0) {
            long remainingTime = getDuration() - getCurrentPlayTime();
            setCurrentPlayTime(remainingTime);
        } else {
            startAnimation();
        }
    }

    public void addOnEndListener(Callback<Void> listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.call(null);
            }
        });
    }

    public void addOnStartListener(Callback<Void> listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.call(null);
            }
        });
    }

    public void addUpdateListener(final Callback<Void> callback) {
        animator.addUpdateListener(animation -> notifyCallback(callback, animation));
    }

    public float getAnimatedValue() {
        return (float) animator.getAnimatedValue();
    }

    public TimeInterpolator getInterpolator() {
        return animator.getInterpolator();
    }

    public long getCurrentPlayTime() {
        return animator.getCurrentPlayTime();
    }

    public long getDuration() {
        return animator.getDuration();
    }

    /**
     * Direction is known only from interpolator identity; before the first show or hide the
     * animator's default interpolator is set, so both checks are false unless a passed
     * interpolator is that same object, and toggle then hides.
     */
    public boolean isShowing() {
        return getInterpolator() == showInterpolator;
    }

    public boolean isHiding() {
        return getInterpolator() == hideInterpolator;
    }

    public boolean isNotHiding() {
        return !isHiding();
    }

    public void setCurrentPlayTime(long playTime) {
        animator.setCurrentPlayTime(playTime);
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void startAnimation() {
        animator.start();
    }

    public void show() {
        if (isShowing()) {
            return;
        }

        animator.setValues(ValueAnimator.ofFloat(0, 1).getValues());
        animator.setInterpolator(showInterpolator);

        resumeOrStart();
    }

    public void hide() {
        if (isHiding()) {
            return;
        }

        animator.setValues(ValueAnimator.ofFloat(1, 0).getValues());
        animator.setInterpolator(hideInterpolator);

        resumeOrStart();
    }

    public void toggle() {
        if (isHiding()) {
            show();
        } else {
            hide();
        }
    }

}
