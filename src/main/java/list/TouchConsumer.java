/*
 * Reports every event as consumed, so the view's own touch and click handling never receives it.
 */
package list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchConsumer implements View.OnTouchListener {

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
