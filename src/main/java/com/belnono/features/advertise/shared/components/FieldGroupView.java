/*
 * Groups several dynamic form fields under one title and checks the required ones as a set. Fields
 * are registered through addField, and every check later finds each field's FormField by using the
 * field id as the view tag. validateFields and updateValidationState count required fields and
 * empty required fields in the same way. They treat a group as invalid only when it is partly
 * filled. The title turns red while errors are shown and returns to gray when they are cleared.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.shared.ui.components.other.fields.FormField;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import compat.ColorCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FieldGroupView extends BaseTabLayout {
    private TextView titleView;
    private LinearLayout fieldsContainer;
    private ListingCreationUpdateInfo listingInfo;
    /**
     * Holds every field passed to addField and drives all the validation loops. It is created in
     * init, so init must run before any field is added.
     */
    private HashSet<CustomField> fieldSet;

    public FieldGroupView(Context context) {
        super(context);
    }

    /**
     * The weight of 1f makes the children share the container's spare space evenly, whatever their
     * content size.
     */
    private LinearLayout.LayoutParams getViewGroupChildLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    /**
     * Marks each listed field as required and then turns the whole group title red, so the title
     * signals that the group has an error.
     */
    private void setErrorsOnEmptyFields(List<CustomField> emptyRequiredFields) {
        // Set error on every empty required field
        for (CustomField field : emptyRequiredFields) {
            FormField formField = findViewWithTag(field.getId());
            formField.setError(getContext().getString(R.string.post_an_ad_dynamic_field_group_field_required));
        }

        setTitleColor(R.color.red_default);
    }

    private void setTitleColor(int colorId) {
        int color = ColorCompat.getColor(getContext(), colorId);
        titleView.setTextColor(color);
    }

    /**
     * Removes the error from every registered field, not only the required ones, and turns the
     * title gray again.
     */
    private void clearErrors() {
        for (CustomField field : fieldSet) {
            FormField formField = findViewWithTag(field.getId());
            formField.setError(null);
        }

        setTitleColor(R.color.gray_medium);
    }

    /**
     * Stops at the first field that still has an error. The title is turned gray only when none
     * has one, so errors shown earlier keep it red.
     */
    private void resetTitleColorIfNoErrors() {
        boolean hasFieldError = false;
        for (CustomField field : fieldSet) {
            FormField formField = findViewWithTag(field.getId());

            if (formField.getError() != null) {
                hasFieldError = true;
                break;
            }
        }

        if (hasFieldError == false) {
            setTitleColor(R.color.gray_medium);
        }
    }

    /**
     * Uses the same counts as validateFields but never adds errors. This lets it clear stale
     * errors as fields change without flagging new ones. In the partly filled case it only resets
     * the title color once no field still shows an error.
     */
    public void updateValidationState() {

        List<CustomField> allRequiredFields = new ArrayList<>();
        List<CustomField> emptyRequiredFields = new ArrayList<>();

        for (CustomField field : fieldSet) {
            FormField formField = findViewWithTag(field.getId());

            if (formField.isRequired()) {
                allRequiredFields.add(field);

                if (formField.isEmpty()) {
                    emptyRequiredFields.add(field);
                }
            }
        }

        // For example, with 3 required fields, 0 or 3 empty ones clear all errors. With 1 empty
        // field, existing errors are left as they are.
        if (emptyRequiredFields.size() == 0 || emptyRequiredFields.size() == allRequiredFields.size()) {
            clearErrors();
        } else {
            resetTitleColorIfNoErrors();
        }
    }

    /**
     * Example: there are 3 required fields and exactly 1 is empty. That field gets the "required"
     * error and the title turns red. With none or all 3 empty, every error is cleared.
     */
    public void validateFields() {
        List<CustomField> allRequiredFields = new ArrayList<>();
        List<CustomField> emptyRequiredFields = new ArrayList<>();

        for (CustomField field : fieldSet) {
            FormField formField = findViewWithTag(field.getId());

            if (formField.isRequired()) {

                allRequiredFields.add(field);

                if (formField.isEmpty()) {
                    emptyRequiredFields.add(field);
                }
            }

        }

        // It is an error only when some, but not all, required fields are blank
        if (emptyRequiredFields.size() == 0 || emptyRequiredFields.size() == allRequiredFields.size()) {
            clearErrors();
        } else {
            setErrorsOnEmptyFields(emptyRequiredFields);
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // Inflates the group layout into this view. The title and container lookups below depend
        // on that layout's ids.
        RelativeLayout.inflate(getContext(), R.layout.simplify_field_group, this);

        titleView = findViewById(R.id.simplify_field_group_layout_title);
        fieldsContainer = findViewById(R.id.simplify_field_group_layout);

        fieldSet = new HashSet<>();
    }

    public void setTitle(String value) {
        titleView.setText(value);
    }

    /**
     * The view must carry the field id as its tag, because the validation methods find it again
     * with findViewWithTag.
     */
    public void addField(CustomField field, View newField) {
        fieldSet.add(field);
        newField.setLayoutParams(getViewGroupChildLayoutParams());
        fieldsContainer.addView(newField);
    }

    /**
     * Only the group name is read from the field. The listing info is just stored.
     */
    public void bindInfo(ListingCreationUpdateInfo listingInfo, CustomField field) {
        this.listingInfo = listingInfo;
        setTitle(field.getGroupInfo().getGroupName());
    }
}
