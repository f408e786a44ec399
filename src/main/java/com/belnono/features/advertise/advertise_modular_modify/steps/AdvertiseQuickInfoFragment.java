/*
 * Reuses the listing info form to edit one part of a listing, chosen by a QuickInfoEditType stored
 * in the arguments. configureView shows the listing preview, hides the fields that do not belong
 * to the edit type and sets the matching subtitle. For Main and Price it also hooks price focus
 * handling. It runs from onViewCreated and again after populateFormFields whenever a view exists.
 * The step title and address validation also follow the edit type. The flow's exit handler routes
 * to continueOrExit, which moves on to the apply-modifications step, publishes pending changes, or
 * leaves the flow.
 */
package com.belnono.features.advertise.advertise_modular_modify.steps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.wizard.ApplyModificationsStepFragment;

import com.belnono.features.advertise.shared.components.AdvertiseListingPreviewLayout;
import com.belnono.features.advertise.shared.components.PostAnAdPriceView;
import com.dralavik.belnono.app.R;

import app.advertise.step2.AdvertiseInfoFragment;
import app.advertise3.AdvertiseProcessFragment;

public class AdvertiseQuickInfoFragment extends AdvertiseInfoFragment {

    /**
     * Saved by ordinal in the arguments, so the order of the constants must stay fixed.
     */
    public enum QuickInfoEditType {
        Main,
        Price,
        Location,
        Characteristics
    }

    /**
     * True when either the number or the street is non-empty, with null counting as empty.
     */
    private boolean hasAddress() {
        return !TextUtils.isEmpty(getListingDetail().getAddressNumber()) || !TextUtils.isEmpty(getListingDetail().getAddressStreet());
    }

    public static AdvertiseQuickInfoFragment newInstance(QuickInfoEditType editType) {
        AdvertiseQuickInfoFragment fragment = new AdvertiseQuickInfoFragment();
        Bundle args = new Bundle();

        args.putInt(
                "ARG_EDIT_TYPE",
                editType.ordinal()
        );

        fragment.setArguments(args);
        return fragment;
    }

    private QuickInfoEditType getEditType() {
        // Defaults to Characteristics when the key is missing. requireArguments throws if no
        // arguments were set at all.
        return QuickInfoEditType.values()[requireArguments().getInt("ARG_EDIT_TYPE", QuickInfoEditType.Characteristics.ordinal())];
    }

    private void configureView(View parentView) {
        TextView subtitle = parentView.findViewById(R.id.text_post_an_ad_step_2_title_hint);
        AdvertiseListingPreviewLayout listingPreviewLayout = parentView.findViewById(R.id.fragment_advertise_info_preview);
        View bottomMargin = parentView.findViewById(R.id.fragment_advertise_info_preview_bottom_margin);
        listingPreviewLayout.setVisibility(View.VISIBLE);
        // The preview is refilled from the host flow each time the view is configured.
        listingPreviewLayout.updatePreview(getAdvertiseFragment());

        bottomMargin.setVisibility(View.GONE);

        if (getEditType() == QuickInfoEditType.Characteristics) {
            configureCharacteristicsLayout(parentView);
            subtitle.setText(getString(R.string.post_an_ad_step_2_title_sub_title_characteristics));
        } else if (getEditType() == QuickInfoEditType.Main) {
            configureMainLayout(parentView);
            subtitle.setText(getString(R.string.post_an_ad_step_2_title_sub_title));
        } else if (getEditType() == QuickInfoEditType.Price) {
            configurePriceLayout(parentView);
            subtitle.setText(getString(R.string.post_an_ad_step_2_title_sub_title_price));
        } else if (getEditType() == QuickInfoEditType.Location) {
            configureLocationLayout(parentView);
            subtitle.setText(getString(R.string.post_an_ad_step_2_title_sub_title_location));
        }
        // Called for every type, but it returns early unless the type is Price or Main.
        setupPriceFocus(parentView);
    }

    private void configureCharacteristicsLayout(View parentView) {
        parentView.findViewById(R.id.edit_post_an_ad_step_2_title).setVisibility(View.GONE);
        parentView.findViewById(R.id.post_an_ad_price_view).setVisibility(View.GONE);
        // The URL field shows only when the listing has a site.
        parentView.findViewById(R.id.edit_post_an_ad_step_2_url).setVisibility(getListing().getSite() == null ? View.GONE : View.VISIBLE);
        parentView.findViewById(R.id.advertise_location).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_address).setVisibility(View.GONE);
    }

    private void configureLocationLayout(View parentView) {
        parentView.findViewById(R.id.edit_post_an_ad_step_2_title).setVisibility(View.GONE);
        parentView.findViewById(R.id.post_an_ad_price_view).setVisibility(View.GONE);
        parentView.findViewById(R.id.simplify_process_details_category_view).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_category_dependant_mandatory_fields).setVisibility(View.GONE);
        parentView.findViewById(R.id.edit_post_an_ad_step_2_year).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_url).setVisibility(View.GONE);
        // The address block stays visible only if the listing already has a number or a street.
        parentView.findViewById(R.id.linear_post_an_ad_step_2_address).setVisibility(hasAddress() ? View.VISIBLE : View.GONE);
        parentView.findViewById(R.id.linear_toggle_button_selectors).setVisibility(View.GONE);
    }

    /**
     * Unlike the other types, both the title and the price stay visible here.
     */
    private void configureMainLayout(View parentView) {
        parentView.findViewById(R.id.simplify_process_details_category_view).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_mandatory_fields).setVisibility(View.GONE);
        parentView.findViewById(R.id.advertise_location).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_address).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_toggle_button_selectors).setVisibility(View.GONE);
    }

    /**
     * Keeps the price view but hides the title, unlike Main.
     */
    private void configurePriceLayout(View parentView) {
        parentView.findViewById(R.id.edit_post_an_ad_step_2_title).setVisibility(View.GONE);
        parentView.findViewById(R.id.simplify_process_details_category_view).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_mandatory_fields).setVisibility(View.GONE);
        parentView.findViewById(R.id.advertise_location).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_post_an_ad_step_2_address).setVisibility(View.GONE);
        parentView.findViewById(R.id.linear_toggle_button_selectors).setVisibility(View.GONE);
    }

    /**
     * True when the host flow reports no optional custom fields.
     */
    private boolean isNotReadyToSubmit() {
        return !getAdvertiseFragment().hasOptionalCustomFields();
    }

    private void goToPreviousStep() {
        getAdvertiseFragment().exitFlow();
    }

    /**
     * Only Characteristics with optional custom fields advances, to the apply-modifications step.
     * Any other case publishes when the flow has pending changes and leaves the flow in the
     * publish callback, or leaves at once when nothing changed. For example, Price with no edits
     * exits directly.
     */
    private void continueOrExit() {
        if (!isNotReadyToSubmit() && getEditType() == QuickInfoEditType.Characteristics) {
            getAdvertiseFragment().showStep(ApplyModificationsStepFragment.newInstance());
        } else {
            if (getAdvertiseFragment().hasPendingChanges()) {
                getAdvertiseFragment().publishListing(this::goToPreviousStep);
            } else {
                getAdvertiseFragment().exitFlow();
            }
        }
    }

    /**
     * Scrolls vertically to the view's bottom edge, which is a coordinate relative to the view's
     * parent.
     */
    private static void scrollToView(ScrollView scrollView, View view) {
        scrollView.smoothScrollTo(0, view.getBottom());
    }

    /**
     * The previous listener runs first, so existing focus behaviour is kept. The price note is
     * shown only while the field has focus. On gaining focus, a scroll to the note is posted on
     * the scroll view to run 500 ms later.
     */
    private static void onPriceFocusChanged(View.OnFocusChangeListener listener, View view, ScrollView scrollView, View v, boolean hasFocus) {
        listener.onFocusChange(v, hasFocus);
        if (!hasFocus) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            scrollView.postDelayed(() -> {
                scrollToView(scrollView, view);
            }, 500);
        }
    }

    private void setupPriceFocus(View rootView) {
        boolean isRequired = getEditType() == QuickInfoEditType.Price || getEditType() == QuickInfoEditType.Main;
        if (!isRequired) {
            return;
        }

        final PostAnAdPriceView adPriceView = rootView.findViewById(R.id.post_an_ad_price_view);
        final View priceEditText = adPriceView.getEditPrice().getEditTextView();
        final View priceNote = adPriceView.getSpaceForAbsolutePriceNotes();
        final ScrollView scrollView = rootView.findViewById(R.id.scroll_post_an_ad_step_2);

        // Captured before replacement so the wrapper can chain to it. Because configureView can
        // run more than once, a later call wraps the earlier wrapper.
        View.OnFocusChangeListener listener = priceEditText.getOnFocusChangeListener();

        priceEditText.setOnFocusChangeListener((v, hasFocus) -> {
            onPriceFocusChanged(listener, priceNote, scrollView, v, hasFocus);
        });
    }

    @Override
    protected void populateFormFields() {
        super.populateFormFields();
        // populateFormFields can run while no view exists. Configuration is skipped in that case,
        // and onViewCreated configures the view itself.
        if (getView() != null) {
            configureView(getView());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button reads apply modifications in every case except Characteristics with optional
        // custom fields. That is the same case in which continueOrExit advances instead of
        // finishing.
        if (isNotReadyToSubmit() || getEditType() != QuickInfoEditType.Characteristics) {
            getAdvertiseFragment().setButtonText(getString(R.string.apply_modifications).toUpperCase());
        }
        configureView(view);
    }

    @Override
    protected String getStepTitle() {
        if (getEditType() == QuickInfoEditType.Characteristics) {
            return getString(R.string.post_an_ad_step_2_title_characteristics);
        } else if (getEditType() == QuickInfoEditType.Main) {
            return getString(R.string.post_an_ad_step_2_title_main);
        } else if (getEditType() == QuickInfoEditType.Price) {
            return getString(R.string.post_an_ad_step_2_title_price);
        } else if (getEditType() == QuickInfoEditType.Location) {
            return getString(R.string.post_an_ad_step_2_title_location);
        }
        return super.getStepTitle();
    }

    @Override
    protected boolean validateAddressStreet() {
        // The street is validated only in Location mode. Other types return false without calling
        // the base check.
        return getEditType() == QuickInfoEditType.Location && super.validateAddressStreet();
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler getExitHandler() {
        // Exiting this step runs continueOrExit.
        return this::continueOrExit;
    }
}
