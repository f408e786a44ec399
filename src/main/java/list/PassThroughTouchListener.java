/*
 * Returns false for every event, so it never consumes one and the view and its parents still
 * handle it.
 */
package list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PassThroughTouchListener implements View.OnTouchListener {
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
