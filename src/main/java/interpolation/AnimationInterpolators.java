package interpolation;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The easing the app's own view animations share (tab indicator, search summary).
 */
public final class AnimationInterpolators {
    public static final Interpolator DEFAULT_INTERPOLATOR = new FastOutSlowInInterpolator();

    private AnimationInterpolators() {
    }
}
