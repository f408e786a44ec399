/*
 * Shows the custom fields a listing needs and adds a range check for the year field.
 * isSkippedField hides optional fields outside a primary section group. validateRequiredFields
 * runs the parent's checks and then the year rule over the loaded sections. setupMandatoryFields
 * loads the sections through the parent with startExpanded passed on.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import java.util.List;

public class ListingDynamicMandatoryFieldsView extends MandatoryFieldsView {

    public ListingDynamicMandatoryFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isSkippedField(CustomField customField) {

        // Required fields are always shown. An optional field is shown only when its section group
        // info exists and is primary; missing group info counts as not primary.
        return !customField.isRequired() &&
               (customField.getSectionGroupInfo() == null ||
                customField.getSectionGroupInfo().isPrimary() == false);

    }

    @Override
    public void validateRequiredFields() {

        super.validateRequiredFields();

        // Walks the sections held by the parent view after its own required-field checks have run.
        for (CustomFieldSection section : sections) {

            for (CustomField customField : section.getFields()) {

                if (customField.getId().equals("ITEM_YEAR")) {

                    // The view tagged with the field id must be a FieldText for this cast.
                    final FieldText fieldText = (FieldText) findViewWithTag(customField.getId());

                    // An empty year is left alone here; only entered text is range-checked.
                    if (TextUtils.isEmpty(fieldText.getEditText()) == false) {

                        //Validate the year.
                        final int intYear = Integer.parseInt(fieldText.getEditText());

                        // Accepts exactly four-digit years. For example, "202" and "10000" get the
                        // error, while "1000" and "2024" pass.
                        if (intYear < 1000 ||
                                intYear > 9999) {
                            fieldText.setError(getResources().getString
                                    (R.string.simplify_process_error_year));
                        }
                    }
                }
            }
        }
    }

    public void setupMandatoryFields(AdvertiseBaseProcessFragment advertiseFragment,
                                     Fragment parentFragment,
                                     ListingCreationUpdateInfo updateInfo,
                                     List<CustomFieldSection> fieldSections,
                                     boolean startExpanded) {

        // Passes false as the last flag, where the complementary fields view passes true.
        super.loadSections
                (advertiseFragment, parentFragment, updateInfo, fieldSections, startExpanded, false);
    }
}
