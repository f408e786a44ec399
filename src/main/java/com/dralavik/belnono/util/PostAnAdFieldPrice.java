/*
 * A price text field that collapses the form around it while it is edited with the keyboard up,
 * and restores the form afterwards. setup must be called first: it stores the activity and wires
 * two inputs, the edit text's focus changes and a KeyboardWatcher on the post-an-ad frame
 * container, into the shared flags hasFocus and settled. Collapsing needs both flags true, and any
 * other combination allows expanding. Collapse hides the activity's bars when it is an
 * LpcBaseActivity, switches the window to resize mode, fades the anchor out and zeroes the
 * container's height, and expand reverses each step.
 */
package com.dralavik.belnono.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dralavik.android.util.animation.ViewAnimations;
import com.dralavik.belnono.activity.LpcBaseActivity;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.fragment.PostAnAdFragment;

import java.util.Timer;
import java.util.TimerTask;

public class PostAnAdFieldPrice extends CustomFieldText {

    public PostAnAdFieldPrice(Context context) {
        super(context);
    }

    public PostAnAdFieldPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostAnAdFieldPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Timer timer;
    /**
     * Becomes true only once the keyboard has stopped changing for 150 ms, and goes back to false
     * when the keyboard is hidden.
     */
    private boolean settled;
    private boolean hasFocus;
    private KeyboardWatcher layoutWatcher;
    private Activity activity;

    public void setup(Activity activity, final View anchor, final PostAnAdFragment fragment) {

        final View container  = fragment.collapsibleView;

        View root = activity.findViewById(R.id.post_an_ad_frame_container);

        this.activity = activity;

        this.layoutWatcher = new KeyboardWatcher(root);

        this.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                hasFocus = b;

                if (b) {

                    if (shouldCollapse()) {
                        collapse(anchor, container);
                    }
                } else {
                    if (shouldExpand()) {
                        expand(anchor, container);
                    }
                }
            }
        });

        this.layoutWatcher.setListener(new KeyboardWatcher.KeyboardWatcherListener() {
            @Override
            public void onKeyboardChanged(int h) {

                // Cancelling the pending timer debounces keyboard changes: with changes at 0 ms
                // and 100 ms, the first task never runs and the collapse check happens near 250
                // ms.
                if (timer != null) {
                    timer.cancel();
                }

                // Waits for the keyboard layout to settle before collapsing
                final Timer current = timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer has done its single job, so cancelling it lets its background
                        // thread end. The flag and view changes are posted to the UI thread
                        // because views may only be touched there.
                        current.cancel();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    settled = true;

                                    if (shouldCollapse()) {
                                        collapse(anchor, container);
                                    }
                                }
                            });
                        }
                    }
                }, 150);
            }

            @Override
            public void onKeyboardHidden() {

                settled = false;

                if (shouldExpand()) {
                    expand(anchor, container);
                }
            }
        });
    }

    private boolean shouldCollapse() {
        return settled && hasFocus;
    }

    private boolean shouldExpand() {
        // This is the exact negation of shouldCollapse, so the two conditions never hold at the
        // same time.
        return !settled || !hasFocus;
    }

    private void collapse(final View anchor, final View container) {

        if (this.activity instanceof LpcBaseActivity) {
            ((LpcBaseActivity)this.activity).setBarsVisible(false);
        }

        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ViewAnimations.hide(anchor, 200, null);
        container.getLayoutParams().height = 0;
    }

    private void expand(final View anchor, final View container) {

        if (this.activity instanceof LpcBaseActivity) {
            ((LpcBaseActivity)this.activity).setBarsVisible(true);
        }

        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ViewAnimations.show(anchor, 200, null);
        container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
