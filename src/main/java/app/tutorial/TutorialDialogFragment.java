/*
 * Shows a full-screen tutorial overlay that steps through the builder's targets, cutting a rounded
 * hole around each target view and showing that target's message. The builder arrives as a
 * parcelable argument. onCreateView builds a ClipOverlayLayout with a centered message, and
 * startHighlight makes every tap or back press call advanceStep, posting one click to show the
 * first target. Each step finds its view through the parent fragment, which must implement
 * TutorialCallbacks, then runs a 500 ms animator that slides the hole from its old bounds to the
 * new ones while the message fades out and back in. currentIndex is the step counter shared by all
 * of this; after the last target a tap dismisses.
 */
package app.tutorial;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import compat.ColorCompat;
import app.support.FontApplier;
import app.util.DeviceUtils;

import com.belnono.features.tutorial.TutorialBuilder;
import com.belnono.features.tutorial.TutorialTarget;
import com.dralavik.belnono.app.R;

import java.util.List;

public class TutorialDialogFragment extends DialogFragment {

    private static final String ARG_BUILDER = "ARG_BUILDER";

    private static final String SAVED_LAST_INDEX = "SAVED_LAST_INDEX";
    /**
     * Fixed view id, so the dialog's back handler can find the overlay and click it.
     */
    private static final int ID_TUTORIAL_DIALOG = 3456543;

    /**
     * Index of the next target to show; advanceStep reads it and then increments it.
     */
    private int currentIndex = 0;
    private void addAnimationListener(@NonNull final TutorialCallbacks callbacks, final TextView messageView, ValueAnimator valueAnimator, final TutorialTarget target, final View targetView, final int topLocation) {
        // On each frame the current fraction is handed to updateFrame for the parent's highlight
        // and the message fade.
        valueAnimator.addUpdateListener(valueAnimation -> updateFrame(callbacks, targetView, messageView, target, valueAnimation));
    }

    private TutorialBuilder getBuilder() {
        Bundle args = requireArguments();
        return args.getParcelable(ARG_BUILDER);
    }

    private void startHighlight(final TutorialBuilder builder,
                                final ClipOverlayLayout tutorialLayout,
                                final TextView messageView) {

        // With a parent that is not a TutorialCallbacks, no click listener is set and no first
        // step runs, so the overlay stays fully covered.
        if (!(getParentFragment() instanceof TutorialCallbacks)) {
            return;
        }

        final TutorialCallbacks callbacks = (TutorialCallbacks) getParentFragment();

        // One animator from 0 to 1 is reused for every step; its listeners are replaced on each
        // advance.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());

        tutorialLayout.setOnClickListener(view -> advanceStep(builder, callbacks, valueAnimator, tutorialLayout, messageView, view));

        // Posting delays the first step to a later pass of the main loop, so the target view
        // already has a size and screen position.
        tutorialLayout.post(tutorialLayout::performClick); // start animation loop
    }

    private void configureWindow(Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Lets the window extend past the normal screen limits, so the overlay can cover the full
        // screen.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setWindowAnimations(android.R.style.Animation_Toast);
        // Transparent, so only the overlay's own paint darkens the screen behind the dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static void updateFrame(@NonNull TutorialCallbacks callbacks, View targetView, TextView messageView, TutorialTarget target, ValueAnimator valueAnimation) {
        // The fraction (percentage) along the duration of the animation.
        final float fraction = (Float) valueAnimation.getAnimatedValue();
        callbacks.updateHighlight(targetView, messageView, fraction);
        // The first half fades the old message out and the second half shows the new text and
        // fades it in. For example, fraction 0.25 gives alpha 0.5 on the old text, and fraction
        // 0.75 gives alpha 0.5 on the new text.
        if (fraction >= 0.5f) {
            float textFraction = (fraction - 0.5f) / 0.5f;
            messageView.setAlpha(textFraction);
            messageView.setText(target.getMessage());
        } else {
            final float alpha = (0.5f - fraction) / 0.5f;
            messageView.setAlpha(alpha);
        }
    }

    private void advanceStep(TutorialBuilder builder, TutorialCallbacks callbacks, ValueAnimator valueAnimator, ClipOverlayLayout tutorialLayout, TextView messageView, View view) {
        List<TutorialTarget> targets = builder.getTargets();
        // Once the index reaches the target count, the next tap ends the tutorial; with an empty
        // list the first posted click dismisses at once.
        if (currentIndex == targets.size()) {
            dismiss();
            callbacks.onTutorialFinished();
            return;
        }

        // The index advances even when the view is not found, so the next tap moves on to the
        // following target.
        TutorialTarget target = targets.get(currentIndex++);
        View targetView = callbacks.findTargetView(target.getTargetViewId());
        if (targetView == null) {
            return;
        }

        final int[] locations = new int[2];
        targetView.getLocationOnScreen(locations);
        final int leftLocation = locations[0];
        final int topLocation = locations[1];
        // Stops the previous step and drops its listeners so two steps never drive the hole at
        // once; both listeners are then added again for this target.
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        animateHighlight(tutorialLayout, valueAnimator, target, targetView, leftLocation, topLocation);
        addAnimationListener(callbacks, messageView, valueAnimator, target, targetView, topLocation);
        valueAnimator.start();
    }

    private void animateHighlight(final ClipOverlayLayout tutorialLayout, ValueAnimator valueAnimator, TutorialTarget target, View targetView, int leftLocation, final int topLocation) {
        final RectF offset = target.getOffset();
        final RectF targetBounds = new RectF(leftLocation,
                topLocation,
                leftLocation + targetView.getWidth(),
                topLocation + targetView.getHeight());
        // Offsets add to each edge, so negative left and top with positive right and bottom
        // enlarge the hole: target (100,200,300,260) with offset (-10,-10,10,10) gives
        // (90,190,310,270).
        final RectF highlightBounds = new RectF(targetBounds.left + offset.left,
                targetBounds.top + offset.top,
                targetBounds.right + offset.right,
                targetBounds.bottom + offset.bottom);
        // The first step grows from a zero-size rectangle at the highlight's center. Later steps
        // start from the hole as it is at that moment, even if the previous animation was cut off
        // midway.
        final RectF startBounds = tutorialLayout.getBackgroundClipBounds() == null
                ? new RectF(highlightBounds.centerX(), highlightBounds.centerY(), highlightBounds.centerX(), highlightBounds.centerY())
                : tutorialLayout.getBackgroundClipBounds();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimation) {
                // The fraction (percentage) along the duration of the animation.
                final float fraction = (Float) valueAnimation.getAnimatedValue();
                // Each edge moves linearly by the eased fraction: start left 0, end left 90 and
                // fraction 0.5 give 45.
                final float left = startBounds.left + (highlightBounds.left - startBounds.left) * fraction;
                final float top = startBounds.top + (highlightBounds.top - startBounds.top) * fraction;
                final float right = startBounds.right + (highlightBounds.right - startBounds.right) * fraction;
                final float bottom = startBounds.bottom + (highlightBounds.bottom - startBounds.bottom) * fraction;
                tutorialLayout.setBackgroundClipBounds(new RectF(left, top, right, bottom));
            }
        });
    }

    /**
     * The builder is kept in the arguments so the fragment can rebuild itself from them after
     * recreation.
     */
    public static TutorialDialogFragment newInstance(TutorialBuilder builder) {
        final TutorialDialogFragment dialog = new TutorialDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }

    private void styleMessage( final TextView messageView) {
        // The message is 300 dp wide and centered horizontally; its vertical place is not set
        // here.
        final int messageWidth = DeviceUtils.dpToPxInt(300);
        final RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(messageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageView.setLayoutParams(messageParams);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        messageView.setTypeface(FontApplier.loadTypeface(getContext(), getString(R.string.font_roboto_semi_bold)));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back acts like a tap and advances a step instead of closing the dialog.
        Dialog dialog = new Dialog(requireContext(), R.style.Theme_AppCompat) {
            @Override
            public void onBackPressed() {
                final View tutorialView = this.findViewById(ID_TUTORIAL_DIALOG);
                if (tutorialView != null) {
                    tutorialView.performClick();
                }
            }
        };
        configureWindow(dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final TutorialBuilder builder = getBuilder();

        final ClipOverlayLayout tutorialLayout = new ClipOverlayLayout(requireContext());
        final TextView messageView = new TextView(getContext());

        tutorialLayout.setId(ID_TUTORIAL_DIALOG);
        tutorialLayout.addView(messageView);
        styleMessage(messageView);

        // Restores the step that was on screen; the posted first click then shows it again and
        // advances the index past it.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(SAVED_LAST_INDEX, 0);
        }

        // Without a builder no style is applied and no step ever starts.
        if (builder != null) {
            messageView.setTextColor(ColorCompat.getColor(requireContext(), builder.getTextColorRes()));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTextSize());
            tutorialLayout.setBackgroundColor(builder.getBackgroundColor());
            startHighlight(builder, tutorialLayout, messageView);
        }

        return tutorialLayout;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves one less than the counter because the counter already points past the shown step;
        // when it is 0 nothing is saved and the restore falls back to 0.
        if (currentIndex != 0) {
            outState.putInt(SAVED_LAST_INDEX, currentIndex - 1);
        }
    }

    /**
     * Implemented by the parent fragment. findTargetView may return null to skip a target,
     * onTutorialFinished is called after dismissal, and updateHighlight receives every animation
     * fraction from 0 to 1.
     */
    public interface TutorialCallbacks {
        View findTargetView(@IdRes int targetViewId);
        void onTutorialFinished();
        void updateHighlight(View targetView, TextView messageView, float fraction);
    }
}
