/*
 * The contract each form field meets: its view, an error, required and empty state.
 */
package com.belnono.features.shared.ui.components.other.fields;

import android.view.View;

public interface FormField {
    View getView();
    String getError();
    void setError(String text);
    boolean isRequired();
    boolean isEmpty();
}
