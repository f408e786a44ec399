/*
 * Shows only the optional custom fields of a listing form by reusing the section loading of
 * MandatoryFieldsView with a different skip rule. setupOptionalFields hands the sections to
 * loadSections, and isSkippedField filters out the fields that appear elsewhere.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;

import java.util.List;

public class ListingDynamicOptionalFieldsView extends MandatoryFieldsView {

    public ListingDynamicOptionalFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips a field if it is required or if it belongs to a primary section group. Only optional
     * fields outside primary groups remain. A field with no section group is skipped only when it
     * is required.
     */
    @Override
    protected boolean isSkippedField(CustomField field) {
        return (field.isRequired() ||
                (field.getSectionGroupInfo() != null
                        && field.getSectionGroupInfo().isPrimary()));
    }

    public void setupOptionalFields(AdvertiseBaseProcessFragment parent, Fragment fragment,
                                    ListingCreationUpdateInfo listingCreationInfo, List<CustomFieldSection> sections) {
        super.loadSections(parent, fragment, listingCreationInfo, sections, false, true);
    }

}
