package com.dralavik.android.components.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extended button with an onsubmit listener attached that fires only once per a timeout period
 */
public class SubmitButton extends CustomFontButton {
    public interface OnSubmitListener {
        void onSubmit(View v);
    }

    private long lastClickTime;
    private OnSubmitListener submitListener;
    private int cooldown = -1;

    public SubmitButton(Context context) {
        super(context);
        setupClickListener();
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickListener();
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClickListener();
    }

    /**
     * Create an OnClickListener to call the OnSubmitListener only after the cooldown has been reached
     */
    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(submitListener != null && SystemClock.elapsedRealtime() - lastClickTime >= (cooldown != -1 ? cooldown : 500)) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    submitListener.onSubmit(v);
                }
            }
        });
    }

    /**
     * Set the time in milliseconds to wait before firing a second event
     * @param milli The cooldown in milliseconds
     */
    public void setCooldown(int milli) {
        cooldown = milli;
    }

    public void setSubmitOnClickListener(OnSubmitListener onClickListener) {
        submitListener = onClickListener;
    }
}
