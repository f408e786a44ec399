/*
 * Extends SwitchCompat so that the checked state can be changed in code without firing the
 * checked-change listener. It remembers the listener it was given and detaches it around the
 * change.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class DefaultSwitch extends SwitchCompat {
    private OnCheckedChangeListener checkedListener;

    public DefaultSwitch(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setCheckedAndIgnoreListeners(boolean checked){
        // Copied first because the following setOnCheckedChangeListener(null) also clears the
        // stored field through the override.
        OnCheckedChangeListener listener = checkedListener;
        setOnCheckedChangeListener(null);
        setChecked(checked);
        setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        super.setOnCheckedChangeListener(listener);
        this.checkedListener = listener;
    }
}
