/*
 * Hosts the modify flow for a listing and opens it directly on one edit step chosen by
 * EditionType. newInstance packs the listing request, its specific fields, the process type and
 * the edition type into the fragment arguments. initializeStep reads them back, hands the listing
 * and fields to the base flow, then shows the matching step. Main, Price, Location and
 * Characteristics reuse AdvertiseQuickInfoFragment with the same-named edit type, while Picture,
 * Description and Contact open their own apply-modifications steps.
 */
package com.belnono.features.advertise.advertise_modular_modify;

import android.os.Bundle;
import android.view.View;

import app.wizard.ApplyModificationsConfirmFragment;
import app.wizard.ApplyModificationsOptionsFragment;
import app.wizard.ApplyModificationsPictureFragment;

import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_modular_modify.steps.AdvertiseQuickInfoFragment;

import app.listing.advertise.AdvertiseFlowFragment;

public class AdvertiseModularModifyProcessFragment extends AdvertiseFlowFragment {

    /**
     * Stored in the arguments by ordinal, so reordering or inserting constants changes what
     * previously saved arguments mean.
     */
    public enum EditionType {
        Picture,
        Main,
        Price,
        Contact,
        Description,
        Location,
        Characteristics
    }

    public static AdvertiseModularModifyProcessFragment newInstance(ListingCreateRequest request, GetAdSpecificFieldsResponse adSpecificFields, EditionType editionType, boolean isRenew) {
        AdvertiseModularModifyProcessFragment f = new AdvertiseModularModifyProcessFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_LISTING_CREATE_REQUEST", request);
        args.putSerializable("ARG_LISTING_SPECIFIC_FIELDS", adSpecificFields);
        // isRenew selects MODIFY_FROM_DETAIL and false selects MODIFY. Only the ordinal is stored,
        // not the enum itself.
        args.putInt(
                "ARG_PROCESS_TYPE",
                (isRenew
                        ? AdvertiseBaseProcessFragment.ProcessType.MODIFY_FROM_DETAIL
                        : AdvertiseBaseProcessFragment.ProcessType.MODIFY)
                        .ordinal()
        );

        args.putInt(
                "ARG_EDITION_TYPE",
                editionType.ordinal()
        );

        f.setArguments(args);
        return f;
    }

    @Override
    protected void initializeStep(Bundle savedInstanceState) {
        // A missing edition type falls back to Description, which opens the confirm step.
        EditionType editionType = EditionType.values()[getArguments().getInt("ARG_EDITION_TYPE", EditionType.Description.ordinal())];
        ListingCreateRequest listing = (ListingCreateRequest) getArguments().getSerializable("ARG_LISTING_CREATE_REQUEST");
        GetAdSpecificFieldsResponse specificFields = (GetAdSpecificFieldsResponse) getArguments().getSerializable("ARG_LISTING_SPECIFIC_FIELDS");
        // The listing and specific fields are set on the flow before any step is shown.
        setListingRequest(listing);
        setAdSpecificFields(specificFields);

        // Note that Description maps to the confirm step and Contact maps to the options step.
        if (editionType == EditionType.Picture) {
            showStep(ApplyModificationsPictureFragment.newInstance());
        } else if (editionType == EditionType.Main) {
            showStep(AdvertiseQuickInfoFragment.newInstance(AdvertiseQuickInfoFragment.QuickInfoEditType.Main));
        } else if (editionType == EditionType.Price) {
            showStep(AdvertiseQuickInfoFragment.newInstance(AdvertiseQuickInfoFragment.QuickInfoEditType.Price));
        } else if (editionType == EditionType.Description) {
            showStep(ApplyModificationsConfirmFragment.newInstance());
        } else if (editionType == EditionType.Contact) {
            showStep(ApplyModificationsOptionsFragment.newInstance());
        } else if (editionType == EditionType.Characteristics) {
            showStep(AdvertiseQuickInfoFragment.newInstance(AdvertiseQuickInfoFragment.QuickInfoEditType.Characteristics));
        } else if (editionType == EditionType.Location) {
            showStep(AdvertiseQuickInfoFragment.newInstance(AdvertiseQuickInfoFragment.QuickInfoEditType.Location));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the RENEW process type hides the seek bar.
        if (getProcessType() == AdvertiseBaseProcessFragment.ProcessType.RENEW) {
            this.hideSeekBar();
        }
    }

}
