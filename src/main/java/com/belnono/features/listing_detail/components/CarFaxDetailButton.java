/*
 * Carfax button on the listing detail screen. init inflates the layout and looks up the views that
 * bind and setClickable use. bind sets the label from CarFaxInfo and installs a click handler.
 * Each click is tracked first, then either starts a contact request flow for result when the
 * history value is "REQUEST", or opens the report URL in a custom tab.
 */
package com.belnono.features.listing_detail.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.misanor.components.ui.CustomFontTextView;
import com.belnono.data.objects.CarFaxInfo;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.layouts.InterceptTouchView;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import app.util2.CustomTabsHelper;

import app.fragments2.ActivityNavigator;

import tracking.ListingTrackingData;

import tracking2.AnalyticsTracker;

import contact.MessageContactFragment;

public class CarFaxDetailButton extends BaseTabLayout {

    private InterceptTouchView touchLayout;
    private CustomFontTextView textView;
    private View buttonGroup;

    public CarFaxDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void openReport(CarFaxInfo carFaxInfo, ListingDetail listingDetail) {
        CustomTabsHelper.openCustomTab(getContext(), carFaxInfo.getReportUrl());
    }

    private void onButtonClicked(GetListingResponse listing, CarFaxInfo carFaxInfo, Fragment fragment, View v) {
        AnalyticsTracker.trackComponentClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(listing.getAd()), Screens.Component.Carfax);

        // Only the exact string "REQUEST" starts the request flow. Any other history value opens
        // the report, and a null history throws here.
        if (carFaxInfo.getHistory().equals("REQUEST")) {
            launchRequestActivity(fragment, listing);
        } else {
            openReport(carFaxInfo, listing.getAd());
        }
    }

    private void launchRequestActivity(Fragment fragment, GetListingResponse listing) {
        // The contact fragment is created with its options flag set to true and hosted in a
        // DefaultActivity. Request code 748 tags the result for whichever screen handles it.
        Intent intent = DefaultActivity.newIntent(getContext(), MessageContactFragment.newInstanceWithOptions(listing, true));
        ActivityNavigator.startForResult(fragment, getActivity(), intent, 748);
    }

    @Override
    public void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.component_carfax_detail_button, this);
        textView = findViewById(R.id.component_carfax_detail_button_text);
        buttonGroup = findViewById(R.id.component_carfax_detail_button_group);
        touchLayout = findViewById(R.id.component_carfax_detail_touch_layout);
        // The touch layout starts disabled. setClickable stores the inverse of its argument, so
        // setClickable(true) keeps the layout disabled and setClickable(false) enables it.
        touchLayout.setEnabled(false);
    }

    @Override
    public void setClickable(boolean clickable) {
        // super is not called, so the view's own clickable flag stays unchanged.
        touchLayout.setEnabled(!clickable);
    }

    public void bind(Fragment fragment, CarFaxInfo carFaxInfo, GetListingResponse listing) {
        textView.setText(carFaxInfo.getTitle(getContext()));
        // The lambda captures the arguments of this call, so binding again replaces the listener
        // and the data used on click.
        buttonGroup.setOnClickListener((v) -> onButtonClicked(listing, carFaxInfo, fragment, v));
    }

}
