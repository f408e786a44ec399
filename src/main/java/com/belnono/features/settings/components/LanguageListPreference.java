/*
 * A list preference that keeps the standard behaviour through all four constructor forms and only
 * swaps in a language-specific dialog layout.
 */
package com.belnono.features.settings.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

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
     * Overriding the getter makes this layout apply whatever value the dialog layout field holds.
     */
    @Override
    public int getDialogLayoutResource() {
        return com.dralavik.belnono.app.R.layout.select_dialog_listview_language_preference;
    }
}
