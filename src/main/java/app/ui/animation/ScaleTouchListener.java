/*
 * Touch listener that shrinks a view to a pressed scale on touch down and animates it back to its
 * normal scale on up or cancel, clicking the view only on up. Both axes are animated over 100 ms
 * by separate ObjectAnimators.
 */
package app.ui.animation;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ScaleTouchListener implements View.OnTouchListener {
    private View targetView;

    private float normalScale;
    private float pressedScale;

    public ScaleTouchListener(float pressedScale) {
        // The normal scale defaults to 1, the view's unscaled size.
        this(1.f, pressedScale);
    }

    public ScaleTouchListener(float normalScale, float pressedScale) {
        this.normalScale = normalScale;
        this.pressedScale = pressedScale;
    }

    /**
     * Only the first view is kept; touches on any later view still animate and click that first
     * view.
     */
    protected void setTargetView(View targetView) {
        if (this.targetView != null) {
            return;
        }

        this.targetView = targetView;
    }

    protected void scaleDown() {
        ObjectAnimator scalex = ObjectAnimator.ofFloat(targetView, "scaleX", normalScale, pressedScale);
        scalex.setDuration(100);
        scalex.start();
        ObjectAnimator scaley = ObjectAnimator.ofFloat(targetView, "scaleY", normalScale, pressedScale);
        scaley.setDuration(100);
        scaley.start();
    }

    protected void scaleUp(boolean click) {
        ObjectAnimator scalex = ObjectAnimator.ofFloat(targetView, "scaleX", pressedScale, normalScale);
        scalex.setDuration(100);
        scalex.start();
        ObjectAnimator scaley = ObjectAnimator.ofFloat(targetView, "scaleY", pressedScale, normalScale);
        scaley.setDuration(100);
        scaley.start();

        if (click) {
            targetView.performClick();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        setTargetView(view);

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            scaleDown();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            scaleUp(false);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            scaleUp(true);
        }

        // Returning true consumes every event, so the view's own touch handling does not run and
        // the click comes only from performClick in scaleUp.
        return true;
    }
}
