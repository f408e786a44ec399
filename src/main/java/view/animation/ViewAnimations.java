package view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height expand and collapse animations and a fade-in, all driven by frame-by-frame layout
 * changes.
 */
@Deprecated
public class ViewAnimations {

    /**
     * Expands the given view.
     * @param view View to expand.
     * @param durationMillis The duration of the animation in milliseconds.
     *                       The animation duration will depend of the view's target height if set to -1.
     */
    public static void expand(final View view, final int durationMillis) {
        expandTo(view, durationMillis, null);
    }

    /**
     * Expands the given view to an explicit height.
     * @param view View to expand.
     * @param durationMillis The duration of the animation in milliseconds.
     *                       The animation duration will depend of the view's target height if set to -1.
     * @param height The desired height in pixels.
     */
    public static void expandTo(final View view, final int durationMillis, final Integer height) {

        // Measures at the parent's width with an unbounded height, so the measured height is the
        // view's wrapped content height; an explicit height skips it.
        final int parentWidth = (view.getParent() instanceof View) ? ((View) view.getParent()).getWidth() : 0;
        final int widthSpec = (parentWidth > 0)
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = (height == null) ? view.getMeasuredHeight() : height;

        // Starts from zero height before becoming visible, so the first frame does not flash the
        // full view.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the height goes back to WRAP_CONTENT rather than the pixel
                // target, so later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // With -1 the speed is 1dp per millisecond: a 300px target at density 2.0 takes 150ms.
        if (durationMillis != -1) animation.setDuration(durationMillis);
        else animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));

        view.startAnimation(animation);

    }

    /**
     * Collapses the given view.
     * @param view View to collapse.
     * @param durationMillis The duration of the animation in milliseconds.
     *                       The animation duration will depend of the view's initial size if set to -1.
     * @param listener An adapter to catch the end of the animation.
     */
    public static void collapse(final View view, final int durationMillis, Animation.AnimationListener listener) {

        // Uses the last measured height, so a view never laid out collapses from 0 and ends at
        // once.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view goes GONE while its layout height stays near zero; a
                // later expand resets the height itself.
                if (interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        if (durationMillis != -1) animation.setDuration(durationMillis);
        else animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));

        // A null listener leaves the animation without one.
        if (listener != null) animation.setAnimationListener(listener);

        view.startAnimation(animation);
    }

    public static void fadeIn(View view, int duration, final AnimationCallback callback) {
        // Only a view not currently shown fades from alpha 0; a shown view just stays visible and
        // the callback runs at once.
        if (!view.isShown()) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The callback runs only once the alpha animation ends.
                            if (callback != null) callback.onFinished();
                        }
                    });
        } else {
            view.setVisibility(View.VISIBLE);
            if (callback != null) callback.onFinished();
        }
    }

}
