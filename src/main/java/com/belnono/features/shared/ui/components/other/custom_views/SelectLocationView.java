/*
 * A clickable location chip that shows the current location name and opens a location picker when
 * tapped. The style attribute is read before inflation because it chooses between a home-page
 * layout and a toolbar layout; the same style then picks the background and icon tint. While
 * attached, it is registered with LocationNotifier: a changed location shows the icon and the
 * name, and a cleared one shows a spinner instead.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fragments2.ActivityNavigator;
import app.location.LocationNotifier;
import app.locationpicker.LocationPickerFragment;
import app.util2.DrawableTintUtils;

import com.belnono.data.objects.FilterItem;
import com.belnono.features.shared.services.location.LocationServiceModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import compat.ColorCompat;

public class SelectLocationView extends BaseTabLayout implements LocationNotifier.LocationListener, LocationNotifier.LocationClearListener, BaseTabLayout.AttributeApplier {
    private ImageView icon;
    private TextView titleView;
    private ProgressBar progressBar;
    private String gtmScreenName;
    private int layoutRes;
    private ViewStyle style;

    public SelectLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void openLocationPicker(View view) {
        // The picker gets the home path set in init unless setGtmScreenName replaced it, and opens
        // in a DefaultActivity that slides in from the bottom for both transitions.
        LocationPickerFragment fragment = LocationPickerFragment.newInstance(gtmScreenName);
        Intent intent = DefaultActivity.newIntent(getContext(), fragment);
        ActivityNavigator.navigate(getActivity(), intent, Animations.TransitionType.SlideInBottom, Animations.TransitionType.SlideInBottom);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        LocationNotifier.getInstance().add(this);
        // Besides registering for changes, asks for the current location to be delivered to this
        // view, so the title does not wait for the next change.
        LocationNotifier.getInstance().deliverCurrentLocation(getContext(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocationNotifier.getInstance().remove(this);
    }

    @Override
    public void onLocationChanged(LocationServiceModel location) {
        progressBar.setVisibility(INVISIBLE);
        icon.setVisibility(VISIBLE);
        // A null location only swaps the spinner and icon, and keeps the previous title.
        if (location != null && titleView != null) {
            titleView.setText(location.getDisplayName());
        }
    }

    @Override
    public void onLocationCleared(LocationServiceModel location) {
        progressBar.setVisibility(VISIBLE);
        icon.setVisibility(INVISIBLE);
        if (location != null && titleView != null) {
            titleView.setText(location.getDisplayName());
        }
    }

    @Override
    public void applyAttribute(TypedArray ta, int index) {
        switch (index) {
            case R.styleable.selectLocationView_selectLocationStyle:
                // The XML value is used as an index into values(), so the attribute's integers
                // must match the enum order: 0 is HOME_PAGE and 1 is TOOLBAR.
                style = ViewStyle.values()[ta.getInt(R.styleable.selectLocationView_selectLocationStyle, ViewStyle.HOME_PAGE.ordinal())];
                if (style == ViewStyle.HOME_PAGE) {
                    layoutRes = R.layout.view_select_location_home;
                } else {
                    layoutRes = R.layout.view_select_location_toolbar;
                }
                break;
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // Must run before inflate, because layoutRes is known only once the style attribute is
        // applied; this class is its own AttributeApplier.
        applyAttributes(attrs, R.styleable.selectLocationView, this);
        inflate(getContext(), layoutRes, this);

        icon = findViewById(R.id.view_select_location_image);
        titleView = findViewById(R.id.view_select_location_title);
        progressBar = findViewById(R.id.view_select_location_progress);

        setOnClickListener(this::openLocationPicker);

        if (style == ViewStyle.HOME_PAGE) {
            setBackground(ColorCompat.getDrawable(getContext(), R.drawable.background_rounded_blue_light));
            DrawableTintUtils.setTintColor(icon.getDrawable(), resolveColor(R.color.gray_dark));
        } else {
            setBackground(ColorCompat.getDrawable(getContext(), R.drawable.background_rounded_black_transparent));
            DrawableTintUtils.setTintColor(icon.getDrawable(), resolveColor(R.color.white_default));
        }


        // Assigned last in init, so setGtmScreenName takes effect only when called after init.
        gtmScreenName = Screens.homePath();
    }

    public void setGtmScreenName(String gtmScreenName) {
        this.gtmScreenName = gtmScreenName;
    }

    /**
     * location must be non-null; the title is skipped only while the view is not inflated.
     */
    public void setLocationLabel(FilterItem location) {
        if (titleView != null) {
            titleView.setText(location.getLabel());
        }
    }

    public enum ViewStyle {
        HOME_PAGE, TOOLBAR
    }
}
