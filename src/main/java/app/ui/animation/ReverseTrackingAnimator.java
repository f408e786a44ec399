/*
 * ValueAnimator that records whether it was last started through reverse rather than start, read
 * back through isReversed.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

public class ReverseTrackingAnimator extends ValueAnimator {
    private boolean reversed;

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public void reverse() {
        super.reverse();
        this.reversed = true;
    }

    @Override
    public void start() {
        super.start();
        this.reversed = false;
    }
}
