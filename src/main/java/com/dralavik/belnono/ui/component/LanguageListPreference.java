/*
 * A ListPreference whose only change is an f() override returning the
 * select_dialog_listview_language_preference layout id. Its four constructors pass their arguments
 * unchanged to the superclass.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

import com.dralavik.belnono.app.R;

public class LanguageListPreference extends ListPreference {

    public LanguageListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LanguageListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LanguageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageListPreference(Context context) {
        super(context);
    }

    /**
     * Returns the same fixed layout resource id on every call.
     */
    @Override
    public int f() {
        return R.layout.select_dialog_listview_language_preference;
    }
}
