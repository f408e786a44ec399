/*
 * Lists every custom field of the given sections and reports each value change through one
 * listener. setupFields stores the listener, then has the parent view load the sections.
 * addFieldView attaches a shared callback to the FormField inside each added field view. That
 * callback calls notifyCallback, which forwards to the stored listener.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.ui.components.other.fields.FormField;

import app.util2.ViewFinder;

import ui.field.callbacks.FieldCallbacks;

import java.util.List;

public class ListingDynamicDialogComplementaryFieldsView extends MandatoryFieldsView {

    public interface OnFieldsChangedListener {
        void onFieldsChanged();
    }

    private OnFieldsChangedListener callback;
    private FieldCallbacks.SimpleCallback valueChangedListener;

    public ListingDynamicDialogComplementaryFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores changes while no listener has been set.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onFieldsChanged();
        }
    }

    private FieldCallbacks.SimpleCallback getOnValueChangedListener() {

        // Created once and reused, so every field view shares the same callback instance.
        if (valueChangedListener == null) {
            valueChangedListener = () -> notifyCallback();

        }

        return valueChangedListener;
    }

    @Override
    protected boolean isSkippedField(CustomField customField) {
        // Unlike the mandatory view, nothing is skipped here: every field of every section is
        // added.
        return false;
    }

    @Override
    protected void addFieldView(CustomField customField, View view) {
        super.addFieldView(customField, view);

        // Looks for a FormField inside the added view. Views without one are shown but report no
        // changes.
        FormField formField = ViewFinder.findView((ViewGroup)view, FormField.class);

        if (formField != null) {
            FieldCallbacks.bindCallback(formField, getOnValueChangedListener());
        }
    }

    public void setupFields(AdvertiseBaseProcessFragment advertiseFragment, Fragment parentFragment,
                            ListingCreationUpdateInfo updateInfo,
                            List<CustomFieldSection> fieldSections,
                            OnFieldsChangedListener callback) {
        // Stored before loading; notifyCallback reads it when a value changes.
        this.callback = callback;

        // Passes false where ListingDynamicMandatoryFieldsView passes its startExpanded argument,
        // and true as the last flag, where that view passes false.
        super.loadSections(advertiseFragment, parentFragment, updateInfo, fieldSections, false, true);
    }
}
