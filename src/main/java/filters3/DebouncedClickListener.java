/*
 * Click listener that drops any click arriving less than one second after the last accepted one
 * and forwards the rest to onDebouncedClick; rejected clicks do not move the window.
 */
package filters3;

import android.view.View;

import time.DateProvider;

public abstract class DebouncedClickListener implements View.OnClickListener {


    private long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTime = DateProvider.now();
        if (currentTime - lastClickTime < 1000L) { // ignore clicks within 1000 ms of the last one
            return;
        }

        lastClickTime = currentTime;
        onDebouncedClick(view);
    }

    public abstract void onDebouncedClick(View view);
}
