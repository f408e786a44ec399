/*
 * Variant of ScaleTouchListener that scales the view down only after a touch is held for 200 ms,
 * using a HoldTimer whose onFinish calls scaleDown and records expiry. Up scales back and clicks;
 * cancel scales back without a click only if the timer expired, else just stops the timer.
 */
package app.ui.animation;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

public class DelayedScaleTouchListener extends ScaleTouchListener {
    private HoldTimer holdTimer;

    public DelayedScaleTouchListener(float pressedScale) {
        super(pressedScale);
    }

    @Override
    protected void setTargetView(final View targetView) {
        super.setTargetView(targetView);
        if (holdTimer == null) {
            // Created once on the first touch; its tick interval equals its length, so only
            // onFinish matters.
            holdTimer = new HoldTimer(200, 200);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        setTargetView(view);

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            holdTimer.startHold();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (holdTimer.isExpired()) {
                scaleUp(false);
            } else {
                holdTimer.cancel();
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            holdTimer.cancel();
            // Runs even for a tap released before 200 ms, so the scale-up animation still starts
            // from the pressed scale and the click fires.
            scaleUp(true);
        }
        return true;
    }

    private class HoldTimer extends CountDownTimer {
        private boolean expired;

        private HoldTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        private boolean isExpired() {
            return expired;
        }

        public void startHold() {
            expired = false;
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            scaleDown();
            expired = true;
        }
    }
}
