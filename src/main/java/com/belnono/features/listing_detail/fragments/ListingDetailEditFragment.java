/*
 * Shows a seller's own listing and lets the same screen switch into an in-place edit mode from the
 * toolbar. bindCustomSection registers the section binders and the stats sheet on a listener list,
 * feeds them the response already held, then starts a fetch; onListingResponse marks the data as
 * loaded and refreshes the toolbar. The first toggleDetails call wraps each editable section in a
 * clickable DefaultButton, adds edit icons and an image overlay, and builds one ValueAnimator
 * running from 0 to 1 whose update listeners drive button state and section visibility. The edit
 * flag lives in the persisted variables, and the visibility overrides read it so the base layout
 * logic follows the mode. Section clicks and stats actions open edit, upsell or renew flows
 * through ListingEditNavigator, and onActivityResult or onSaveSuccess refetch the listing and
 * report the update to the hosting activity.
 */
package com.belnono.features.listing_detail.fragments;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.ListingUpsellRecommendation;
import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.listing_detail.components.CarFaxDetailButton;
import com.belnono.features.listing_detail.components.StatsBottomSheet;
import com.belnono.features.shared.services.logging.main_tracker.AnalyticsTracker;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.RenewUsingFreeCreditDialog;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;
import app.util.DeviceUtils;
import callbacks.ListenerList;
import app.listing.mapper.ListingMapper;
import app.listing2.ListingEditNavigator;
import shared.notify.ToastManager;
import tracking.ListingTrackingData;
import app.util2.IdGenerator;
import app.util2.ViewUtils;

/**
 * Implements the free-credit renew dialog listener, but only the cancel callback acts: it starts a
 * free-credit renewal whose success path is onSaveSuccess.
 */
public class ListingDetailEditFragment extends AbstractListingDetailFragment implements RenewUsingFreeCreditDialog.RenewUsingFreeCreditListener {

    /**
     * Created on the first toggleDetails call that gets past its checks, then shared by every
     * section button, the image overlay, the header edit icons and the main toggle listener. It
     * stays null until then, so the setup helpers that add listeners to it may only run after it
     * is assigned.
     */
    private ValueAnimator transitionAnimator;
    /**
     * Set once the first response has passed through onListingResponse; toggleDetails does nothing
     * before that.
     */
    private boolean dataLoaded;
    /**
     * Guards the one-time wrapping of sections in toggleDetails. Wrapping again would move the
     * existing buttons into new ones and add a second set of animator listeners.
     */
    private boolean viewsInitialized;

    /**
     * Hands the current listing response to the given listener.
     *
     * @param consumer - the listener to call with the listing response.
     */
    private void deliverListing(ResponseListener consumer) {
        // Used with ListenerList.forEach in bindCustomSection, so every listener registered there
        // gets the response already held, ahead of the loadListing call that follows.
        consumer.onResponseReady(getListingResponse());
    }

    private void onCharacteristicsSectionClick(View view) {
        ListingEditNavigator.getInstance().editCharacteristics(this, getListingResponse());
    }

    private void onContactSectionClick(View view) {
        ListingEditNavigator.getInstance().editContact(this, getListingResponse());
    }

    private void onDescriptionSectionClick(View view) {
        ListingEditNavigator.getInstance().editDescription(this, getListingResponse());
    }

    /**
     * Unlike the section handlers, passes only the listing id and opens the full listing form, the
     * same call toggleDetails makes for firearms.
     */
    private void onEditAllClick(View view) {
        ListingEditNavigator.getInstance().openListingForm(this, getAd().getId(), true);
    }

    /**
     * The OK action button that replaces the modify icon in edit mode calls this, so confirming
     * runs the animator in reverse, back to the detail view.
     */
    private void onConfirmMenuClick(MenuItem menuItem) {
        toggleDetails();
    }

    /**
     * Use navigator to jump to location edit.
     */
    private void onLocationSectionClick(View view) {
        ListingEditNavigator.getInstance().editLocation(this, getListingResponse());
    }

    /**
     * Opens the same characteristics editor as onCharacteristicsSectionClick; the two differ only
     * in which view is wrapped.
     */
    private void onMainCharacteristicsClick(View view) {
        ListingEditNavigator.getInstance().editCharacteristics(this, getListingResponse());
    }

    private void onMainSectionClick(View view) {
        ListingEditNavigator.getInstance().editMainDetails(this, getListingResponse());
    }

    private void onImageClick(View view) {
        ListingEditNavigator.getInstance().editPictures(this, getListingResponse());
    }


    /**
     * Show the stats sheet.
     *
     * @param statsSpacer     spacer shown along with the bottom sheet
     * @param bottomSheet     Bottom sheet to show
     * @param shadowLayout    Shadow layout handed to the bottom sheet
     * @param listingResponse the loaded listing
     */
    private void bindStatsSheet(View statsSpacer, StatsBottomSheet bottomSheet, View shadowLayout, GetListingResponse listingResponse) {

        // Spacer and sheet are shown only when statistics apply. This method never hides them;
        // hiding is done by the end branch of updateToggleAnimation and the layout.
        if (canShowStatistics(listingResponse.getAd())) {
            statsSpacer.setVisibility(View.VISIBLE);
            bottomSheet.setVisibility(View.VISIBLE);
        }

        // Bound on every delivery regardless of visibility, so the sheet holds current data
        // whenever it is shown.
        bottomSheet.bindDetail(listingResponse.getAd(), shadowLayout);
        bottomSheet.setOnActionClick(new StatsBottomSheet.OnActionClickListener() {
            @Override
            public void onUpsellClick(ListingUpsellRecommendation recommendedUpsell) {
                // Without an activity, nothing is opened or tracked.
                if (getActivity() == null) {
                    return;
                }
                // The upsell and renew flows take a create request, so the loaded response is
                // converted first.
                ListingCreateRequest listingCreateRequest = ListingMapper.toListingCreateRequest(listingResponse);

                // A missing recommendation passes null upsell info to the flow.
                UpsellInfo upsellInfo = null;
                if (recommendedUpsell != null) {
                    upsellInfo = recommendedUpsell.getUpsellInfo();
                }

                ListingEditNavigator.getInstance().openUpsellFlow(ListingDetailEditFragment.this, listingCreateRequest, upsellInfo);
                // The Upsell button is logged, with the upsell code as a suffix, only when the
                // recommendation, its info and the code are all present. Otherwise the click is
                // logged as Promote; for example, a null recommendation logs Promote.
                if (recommendedUpsell != null && recommendedUpsell.getUpsellInfo() != null && recommendedUpsell.getUpsellInfo().getCode() != null) {
                    AnalyticsTracker.getInstance().trackStatisticsClickWithSuffix(Screens.taltaNexPath(Screens.TaltaNexScreens.Detail), ListingTrackingData.fromListingDetail(getAd()), Screens.StatisticsButton.Upsell, recommendedUpsell.getUpsellInfo().getCode());
                } else {
                    AnalyticsTracker.getInstance().trackStatisticsClick(Screens.taltaNexPath(Screens.TaltaNexScreens.Detail), ListingTrackingData.fromListingDetail(getAd()), Screens.StatisticsButton.Promote);
                }
            }

            @Override
            public void onRenewClick() {
                // Same conversion as the upsell path, followed by the renew flow and Renew
                // tracking.
                ListingCreateRequest listingCreateRequest = ListingMapper.toListingCreateRequest(listingResponse);

                ListingEditNavigator.getInstance().renewListing(ListingDetailEditFragment.this, listingCreateRequest);
                AnalyticsTracker.getInstance().trackStatisticsClick(Screens.taltaNexPath(Screens.TaltaNexScreens.Detail), ListingTrackingData.fromListingDetail(getAd()), Screens.StatisticsButton.Renew);
            }
        });
    }

    /**
     * Action of the modify item built in createToolbarMenu; it switches between detail and edit
     * modes.
     */
    private void onModifyMenuSelected(MenuItem item) {
        this.toggleDetails();
    }

    /**
     * Listener body for sections that have a separate header. The button is enabled only on a
     * frame where the animator value is exactly 1, so sections are clickable only once edit mode
     * is fully shown. Any other value disables it unless the layout's LayoutTransition is still
     * running. Example: frames 0.3 and 0.8 of a forward run leave it disabled and frame 1.0
     * enables it. The layout must carry a LayoutTransition, since its isRunning is read.
     */
    private static void updateSectionButtonEnabled(RelativeLayout layout, DefaultButton button, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        boolean becomingEnabled = value == 1;
        boolean becomingDisabled = value != 1 && !layout.getLayoutTransition().isRunning();

        if (becomingEnabled) {
            button.setEnabled(true);
        } else if (becomingDisabled) {
            button.setEnabled(false);
        }
    }

    /**
     * Same rule as updateSectionButtonEnabled, but applied to visibility. The image overlay
     * appears only at progress 1 and goes GONE on a later frame below 1 once the image layout has
     * no transition running.
     */
    private static void updateEditButtonVisibility(RelativeLayout layout, DefaultButton button, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        boolean becomingVisible = value == 1;
        boolean becomingInvisible = value != 1 && !layout.getLayoutTransition().isRunning();

        if (becomingVisible) {
            button.setVisibility(View.VISIBLE);
        } else if (becomingInvisible) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for buttons that wrap a plain ViewGroup: the main, location, contact and main
     * characteristics sections.
     */
    private static void updateGroupButtonEnabled(ViewGroup group, DefaultButton button, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        boolean becomingEnabled = value == 1;
        boolean becomingDisabled = value != 1 && !group.getLayoutTransition().isRunning();

        if (becomingEnabled) {
            button.setEnabled(true);
        } else if (becomingDisabled) {
            button.setEnabled(false);
        }
    }

    /**
     * Success callback of the free-credit renewal. It clears the fetched flag and reloads so the
     * screen shows the renewed listing. Then, if still attached, it flags a refresh and sets
     * LISTING_UPDATED_RESULT_CODE (2) on the activity so the caller learns of the change.
     */
    private void onSaveSuccess(Void response) {
        setListingFetched(false);
        loadListing(false);

        Activity activity = getActivity();
        if (activity != null) {
            setRefreshing(true);
            activity.setResult(LISTING_UPDATED_RESULT_CODE);
        }

        // The stats sheet is collapsed only while the view exists; a null lookup result is
        // skipped.
        View view = getView();
        if (view != null) {
            StatsBottomSheet statsSheet = view.findViewById(R.id.bottom_sheet);
            if (statsSheet != null) {
                statsSheet.collapse();
            }
        }
    }

    /**
     * Installed by updateModifyMenuListener; it toggles the mode and returns false.
     */
    private boolean onModifyMenuItemClick(MenuItem item) {
        this.toggleDetails();
        return false;
    }

    /**
     * Back action set in onDetailsUpdated. Result code 3 is set only when no refresh has been
     * flagged; after onSaveSuccess or a successful edit result, the screen just closes.
     */
    private void onBackPressedAction(MenuItem item) {
        if (!isRefreshing()) {
            setResultCode(3);
        }
        close();
    }


    /**
     * Posted from onDetailsUpdated so it runs after the toolbar's pending work. It sets the
     * modify-details title in edit mode, or "# <id>" otherwise (id 4821 gives "# 4821"). It then
     * reattaches or clears the modify listener, since canModify can change with new data.
     */
    private void refreshTitle() {
        // This may run after the fragment has been detached.
        if (getContext() == null) {
            return;
        }

        getToolbar().setTitle(isEditing() ? getString(R.string.simplify_process_confirmation_modify_details_button) : String.format("# %s", String.valueOf(getAd().getId())));
        updateModifyMenuListener();
    }


    /**
     * Moves all children of the section into a new RelativeLayout, puts that layout inside a
     * DefaultButton and adds the button back into the section. The transparent disabled colour and
     * disabled alpha of 1 keep the disabled button looking like the plain content in detail mode.
     */
    private void addSectionHeaderButton(RelativeLayout sectionLayout, RelativeLayout headerLayout, View.OnClickListener onClickListener) {
        DefaultButton button = new DefaultButton(getContext());
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        // The header's first child is the title view that the edit icon aligns with.
        View headerView = headerLayout.getChildAt(0);

        ViewUtils.moveChildren(sectionLayout, contentLayout);

        contentLayout.setId(IdGenerator.generateId());

        button.addView(contentLayout);
        button.setOnClickListener(onClickListener);
        button.setCornerRadius(0);
        button.setDisabledStateColor(ColorCompat.getColor(sectionLayout.getContext(), R.color.transparent));
        button.setDisabledAlpha(1.0f);
        button.applyBackground();

        sectionLayout.addView(button);

        // Runs on every animator frame; the wrapper is enabled only at full edit progress.
        transitionAnimator.addUpdateListener(animation -> ListingDetailEditFragment.updateSectionButtonEnabled(sectionLayout, button, animation));

        // The edit icon goes into the separate header layout, not into the wrapped content.
        addEditIcon(headerLayout, button, headerView, onClickListener);
    }


    /**
     * Create an overlay that appears on top of a layout.
     */
    private void addImageOverlayButton(RelativeLayout imageLayout, View.OnClickListener onClickListener) {
        // This button is hidden rather than disabled. It layers a tinted full-size view and a
        // centred add-picture circle over the image, and updateEditButtonVisibility shows it only
        // at progress 1.
        DefaultButton button = new DefaultButton(getContext());
        RelativeLayout overlayParent = new RelativeLayout(getContext());
        View overlay = new View(getContext());

        overlay.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(getColor(R.color.transparent_black_25));
        overlayParent.setBackground(getDrawable(R.drawable.ic_add_picture_circle));

        button.addView(overlay);
        button.addView(overlayParent);
        button.setOnClickListener(onClickListener);
        button.setCornerRadius(0);
        button.applyBackground();

        imageLayout.addView(button);

        transitionAnimator.addUpdateListener(animation -> ListingDetailEditFragment.updateEditButtonVisibility(imageLayout, button, animation));
        // Starts hidden so the image looks normal in detail mode.
        button.setVisibility(View.GONE);
        button.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Centres the add-picture circle over the image.
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayParent.setLayoutParams(overlayParams);
    }

    /**
     * Shorthand that also puts an edit icon inside the wrapper button.
     */
    private void addSectionButton(ViewGroup layout, View.OnClickListener onClickListener) {
        addSectionButtonInternal(layout, onClickListener, true);
    }


    /**
     * Wraps every child of the layout in a DefaultButton, like addSectionHeaderButton, but without
     * a separate header. When addEditIcon is true, the icon goes into the button itself and aligns
     * with the whole content; passing the button as a RelativeLayout works because DefaultButton
     * is one. The main characteristics section passes false.
     */
    private void addSectionButtonInternal(ViewGroup layout, View.OnClickListener onClickListener, boolean addEditIcon) {
        DefaultButton button = new DefaultButton(getContext());
        RelativeLayout contentLayout = new RelativeLayout(getContext());

        ViewUtils.moveChildren(layout, contentLayout);

        // The icon's ALIGN_TOP and ALIGN_BOTTOM rules point at this id, so the content needs a
        // real, generated id.
        contentLayout.setId(IdGenerator.generateId());

        button.addView(contentLayout);
        button.setOnClickListener(onClickListener);
        button.setCornerRadius(0);
        button.setDisabledStateColor(ColorCompat.getColor(layout.getContext(), R.color.transparent));
        button.setDisabledAlpha(1.0f);
        button.applyBackground();

        layout.addView(button);


        transitionAnimator.addUpdateListener(animation -> ListingDetailEditFragment.updateGroupButtonEnabled(layout, button, animation));
        if (addEditIcon) {
            addEditIcon(button, button, contentLayout, onClickListener);
        }
    }

    /**
     * Passes the summary, mapped to a listing response, as a serializable argument;
     * newInstanceById passes only the id under a different key.
     */
    public static ListingDetailEditFragment newInstance(ListingSummary listingSummary) {
        ListingDetailEditFragment fragment = new ListingDetailEditFragment();

        Bundle args = new Bundle();
        args.putSerializable("ARG_LISTING_RESPONSE", ListingMapper.fromListingSummary(listingSummary));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * On API 21 and up, gives the children of the layout Z values 1, 2, 3 and so on, in child
     * order, so with three children the last draws on top at Z 3. The null outline provider
     * removes the elevation shadow these Z values would cast. Below API 21, nothing changes.
     */
    private void enableElevationOrder(ViewGroup layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Give each child an increasing Z so they keep their drawing order.
            int zIndex = 1;
            for (View view : ViewUtils.getChildren(layout)) {
                view.setZ(zIndex);
                view.setOutlineProvider(null);
                zIndex++;
            }
        }
    }


    /**
     * Add an edit icon to an header layout.
     *
     * @param headerLayout       the layout in which to add the icon.
     * @param button             the button the item belongs to.
     * @param headerView         the view of the header title.
     * @param buttonClickListener the click listener to apply to the header button.
     */
    private void addEditIcon(RelativeLayout headerLayout, DefaultButton button, View headerView, View.OnClickListener buttonClickListener) {
        // Builds a 24dp edit icon centred in a 60dp wide, full-height button. The button is pinned
        // to the end of headerLayout and aligned top and bottom with headerView.
        DefaultButton headerButton = new DefaultButton(getContext());
        ImageView editIcon = new ImageView(getContext());
        editIcon.setBackgroundResource(R.drawable.ic_edit_blue);

        int iconSize = DeviceUtils.dpToPxInt(24);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        editIcon.setLayoutParams(iconLayoutParams);

        int minWidth = DeviceUtils.dpToPxInt(60);
        RelativeLayout.LayoutParams headerButtonLayoutParams = new RelativeLayout.LayoutParams(minWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        headerButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        headerButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, headerView.getId());
        headerButtonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, headerView.getId());
        headerButton.setCornerRadius(0);
        headerButton.applyBackground();
        headerButton.setLayoutParams(headerButtonLayoutParams);
        headerButton.addView(editIcon);
        // Generated id so the START_OF rule on headerView can reference the button.
        headerButton.setId(IdGenerator.generateId());
        headerButton.setOnClickListener(buttonClickListener);
        // Hidden until updateHeaderEditVisibility sees progress 1.
        headerButton.setVisibility(View.GONE);

        headerLayout.addView(headerButton);

        // The cast holds because headerView always sits in a RelativeLayout: either a header child
        // or the content layout added to a DefaultButton. START_OF keeps the title from running
        // under the icon button.
        RelativeLayout.LayoutParams headerViewLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();

        headerViewLayoutParams.addRule(RelativeLayout.START_OF, headerButton.getId());
        headerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        transitionAnimator.addUpdateListener(animation -> ListingDetailEditFragment.updateHeaderEditVisibility(headerLayout, headerButton, animation));
    }


    /**
     * Stored in the persisted variables rather than a field, so isEditing and every override below
     * read the same value.
     */
    private void setEditing(boolean editing) {
        getPersistedVariables().putBoolean(ARG_IS_EDITING, editing);
    }

    /**
     * Example: actions {MODIFY_PRICE} on a listing that is not expired give true; the same actions
     * on an expired listing give false.
     */
    private boolean canModify() {
        boolean actionsPermitModification = getAd().getActions().contains(ListingSummary.AvailableAction.MODIFY) || getAd().getActions().contains(ListingSummary.AvailableAction.MODIFY_PRICE);
        boolean isNotExpired = !getAd().isExpired();
        return actionsPermitModification && isNotExpired;
    }

    private void setRefreshing(boolean refreshing) {
        getPersistedVariables().putBoolean(ARG_IS_REFRESHING, refreshing);
    }

    /**
     * Always false in edit mode, which hides the stats during editing; otherwise it follows the
     * listing status.
     */
    private boolean canShowStatistics(ListingDetail ad) {
        ListingSummary.Status status = ad.getStatus();

        return !isEditing() && status.isStatisticsAvailable();
    }

    /**
     * Clears the listener when modification is not allowed, for example after a reload shows the
     * listing has expired.
     */
    private void updateModifyMenuListener() {
        if (!canModify()) {
            getModifyMenuItem().setOnMenuItemClickListener(null);
        } else {
            getModifyMenuItem().setOnMenuItemClickListener(menuItem -> onModifyMenuItemClick(menuItem));
        }
    }

    /**
     * Gives each RelativeLayout and LinearLayout that forEachView visits its own LayoutTransition,
     * through enableTransitionsForView.
     */
    private void enableLayoutTransitions(ViewGroup rootLayout) {
        ViewUtils.forEachView(rootLayout, this::enableTransitionsForView);
    }

    public static ListingDetailEditFragment newInstanceById(long id) {
        ListingDetailEditFragment fragment = new ListingDetailEditFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("ARG_LISTING_ID", id);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Create a layout transition that is animated when views are added or removed.
     *
     * @return a transition layout.
     */
    private LayoutTransition createLayoutTransition() {
        // All five transition types animate over 250 ms, the same duration as the toggle animator.
        // Zero start delays make every type begin together as soon as a change happens.
        LayoutTransition mTransition = new LayoutTransition();
        mTransition.enableTransitionType(LayoutTransition.CHANGING);
        mTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        mTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        mTransition.enableTransitionType(LayoutTransition.APPEARING);
        mTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
        mTransition.setDuration(250);
        mTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        mTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        mTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        mTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        mTransition.setStartDelay(LayoutTransition.CHANGING, 0);
        return mTransition;
    }

    /**
     * Found by the tag set in createToolbarMenu. It is null before the menu exists, which
     * onDetailsUpdated uses to tell first setup from a refresh.
     */
    private MenuItem getModifyMenuItem() {
        return getToolbar().getMenuItem(MENU_TAG_MODIFY);
    }

    private MenuItem getShareMenuItem() {
        return getToolbar().getMenuItem(MENU_TAG_SHARE);
    }


    /**
     * The characteristics section has a separate header, so it takes the header-button variant.
     */
    private void setupCharacteristicsSection(View view) {
        RelativeLayout section = view.findViewById(R.id.fragment_listing_detail_characteristics_section);
        RelativeLayout sectionHeader = view.findViewById(R.id.fragment_listing_detail_characteristics_section_header);

        addSectionHeaderButton(section, sectionHeader, this::onCharacteristicsSectionClick);
    }


    private void setupContactSection(View view) {
        RelativeLayout contactSection = view.findViewById(R.id.fragment_listing_detail_contact_section);
        addSectionButton(contactSection, this::onContactSectionClick);
    }

    private void setupDescriptionSection(View view) {
        RelativeLayout section = view.findViewById(R.id.fragment_listing_detail_description_layout);
        RelativeLayout sectionHeader = view.findViewById(R.id.fragment_listing_detail_description_section_header);

        addSectionHeaderButton(section, sectionHeader, this::onDescriptionSectionClick);
    }

    /**
     * The edit-all view from the layout gets a plain listener and is not wrapped;
     * updateToggleAnimation controls its visibility.
     */
    private void setupHeaderEditButton(View view) {
        view.findViewById(R.id.fragment_listing_detail_header_edit_all).setOnClickListener(this::onEditAllClick);
    }

    /**
     * Same frame rule as the section listeners: the header icon shows at exactly 1 and hides below
     * 1 once the header layout's transition has stopped.
     */
    private static void updateHeaderEditVisibility(RelativeLayout headerLayout, DefaultButton headerButton, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        boolean becomingVisible = value == 1;
        boolean becomingInvisible = value != 1 && !headerLayout.getLayoutTransition().isRunning();

        if (becomingVisible) {
            headerButton.setVisibility(View.VISIBLE);
        } else if (becomingInvisible) {
            headerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only RelativeLayout and LinearLayout get a transition; every view, of any type, returns
     * true.
     */
    private Boolean enableTransitionsForView(View view) {
        if (view instanceof RelativeLayout || view instanceof LinearLayout) {
            ViewGroup group = (ViewGroup) view;
            group.setLayoutTransition(createLayoutTransition());
        }

        return true;
    }


    /**
     * Collects the views that the toggle shows and hides, and registers the main listener that
     * switches them.
     */
    private void setupAnimatedViews(View view) {
        ViewGroup section = view.findViewById(R.id.fragment_listing_detail_section);
        ViewGroup detailsLayout = view.findViewById(R.id.adDetails_linear_details);
        View bottomSheet = view.findViewById(R.id.bottom_sheet);
        View imageLayout = view.findViewById(R.id.fragment_ad_details_listing_image_layout);
        View partnerSection = view.findViewById(R.id.fragment_listing_detail_partner_section);
        View adLayout = view.findViewById(R.id.fragment_listing_detail_google_ad_layout);
        View descriptionLayouts = view.findViewById(R.id.fragment_listing_detail_description_layout);
        View description = view.findViewById(R.id.fragment_listing_detail_description);
        ViewGroup headerLayout = view.findViewById(R.id.fragment_listing_detail_header);
        View priceSection = view.findViewById(R.id.fragment_listing_detail_header_buy_now);
        View editButton = view.findViewById(R.id.fragment_listing_detail_header_edit_all);
        View headerSpace = view.findViewById(R.id.fragment_listing_detail_header_space);
        View statsViewSpacer = view.findViewById(R.id.ad_detail_spacing_for_stats);
        View statsLayout = view.findViewById(R.id.ad_details_stats_background);
        View mapSection = view.findViewById(R.id.fragment_listing_detail_map_section);
        CarFaxDetailButton carFaxButton = view.findViewById(R.id.ad_detail_car_fax_detail_button);
        View statsOverlay = view.findViewById(R.id.listing_item_overlay_layout);

        enableElevationOrder(section); // Save the Z-index once
        enableElevationOrder(detailsLayout); // on all main layout before making them animate.

        // Transitions are set after the section buttons were added, so those insertions happened
        // without animation; from here, visibility changes in the section and header layouts
        // animate.
        enableLayoutTransitions(section);
        enableLayoutTransitions(headerLayout);

        // Captured now, before any toggle, so the end branch of updateToggleAnimation can restore
        // the modify item's title and icon and the toolbar title after edit mode replaced them.
        String modifyActionText = getModifyMenuItem().getTitle().toString();
        Drawable modifyIcon = getModifyMenuItem().getIcon();
        String titleText = String.valueOf(getToolbar().getTitle().getText());
        setEditing(false);
        // lastProgress restarts at 0, matching the animator's start value, so the first forward
        // frame reads as an increase.
        lastProgress = 0;

        transitionAnimator.setDuration(250);
        transitionAnimator.setFloatValues(0, 1);
        // Added after the section and icon listeners, since toggleDetails calls this setup last.
        transitionAnimator.addUpdateListener(animation -> updateToggleAnimation(editButton, bottomSheet,
                partnerSection, mapSection, descriptionLayouts, description,
                headerLayout, headerSpace, priceSection, imageLayout, statsViewSpacer,
                statsLayout, adLayout, statsOverlay, carFaxButton, modifyIcon, modifyActionText, titleText, animation));
    }


    private void setupMainCharacteristicsSection(View view) {
        ViewGroup mainCharacteristicsSection = view.findViewById(R.id.detailMainCharacteristicsSection);
        addSectionButtonInternal(mainCharacteristicsSection, this::onMainCharacteristicsClick, false);
    }


    private void setupLocationSection(View view) {
        RelativeLayout locationSection = view.findViewById(R.id.fragment_listing_detail_location_section);
        addSectionButton(locationSection, this::onLocationSectionClick);
    }

    /**
     * Configure all actions in the main section.
     */
    private void setupMainSection(View view) {
        RelativeLayout mainSection = view.findViewById(R.id.fragment_listing_detail_main_section);

        addSectionButton(mainSection, this::onMainSectionClick);
    }

    /**
     * Configure all actions for the main image.
     *
     * @param view the root view.
     */
    private void setupImageSection(View view) {
        RelativeLayout mainImageSection = view.findViewById(R.id.fragment_ad_details_listing_image_layout);
        addImageOverlayButton(mainImageSection, this::onImageClick);
    }

    /**
     * Only registers a listener; the sheet is bound when a response is delivered.
     */
    private void loadStatsSheet(View view, ListenerList<ResponseListener> consumer) {
        StatsBottomSheet statsBottomSheet = view.findViewById(R.id.bottom_sheet);
        View statsShadowLayout = view.findViewById(R.id.ad_details_stats_background);
        View statsSpacer = view.findViewById(R.id.ad_detail_spacing_for_stats);

        consumer.add(response -> bindStatsSheet(statsSpacer, statsBottomSheet, statsShadowLayout, response));
    }

    /**
     * Share and modify items are tagged so getShareMenuItem and getModifyMenuItem can find them
     * later. The whole trailing menu is hidden when isNotAvailable returns true.
     */
    private void createToolbarMenu() {
        ToolbarMenuBuilder menuBuilder = new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_share), this::onShareMenuItem)
                        .setIconRes(R.drawable.ic_share)
                        .setTag(MENU_TAG_SHARE))
                .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_modify), this::onModifyMenuSelected)
                        .setIconRes(R.drawable.ic_listing_delete)
                        .setTag(MENU_TAG_MODIFY));

        getToolbar().setTrailingMenu(menuBuilder).getTrailingMenu().setVisibility(isNotAvailable() ? View.GONE : View.VISIBLE);
    }

    private boolean isEditing() { return getPersistedVariables().getBoolean(ARG_IS_EDITING); }

    private boolean isFirearm() {
        return getAd().getClassificationType() == ListingSummary.ClassificationType.FIREARM;
    }

    private boolean isRefreshing() {
        return getPersistedVariables().getBoolean(ARG_IS_REFRESHING, false);
    }

    /**
     * Animator value of the previous frame, compared with the current one to tell a forward run
     * from a reverse run.
     */
    private float lastProgress;

    private void updateToggleAnimation(View headerEditIconLayout, View statsShadowView, View partnerSubSection, View mapSubSection,
                                       View descriptionSubSection, View description, ViewGroup headerLayout, View headerSpace,
                                       View buyNowButton, View imagePlaceHolderLayout, View statsViewSpacer, View statsLayout,
                                       View googleAdLayout, View statsOverlay, CarFaxDetailButton carFaxDetailButton, Drawable modifyIcon,
                                       String modifyActionText, String titleText, ValueAnimator animation) {
        // Each of the two branches below fires once per run. Starting needs rising progress with
        // the edit-all view GONE, and it makes that view VISIBLE; ending needs falling progress
        // with the view VISIBLE, and it hides it. Example: with lastProgress 0, a frame at 0.12
        // with the view GONE enters starting; on reverse, with lastProgress 1, a frame at 0.9
        // enters ending. Other frames only adjust the share item and the shadow alpha.
        float animationProgress = (float) animation.getAnimatedValue(); // between 0 and 1.

        boolean animationStarting = animationProgress > lastProgress && headerEditIconLayout.getVisibility() == View.GONE;
        boolean animationEnding = animationProgress < lastProgress && headerEditIconLayout.getVisibility() == View.VISIBLE;
        boolean atRest = animationProgress == 0;

        // The share item is enabled only at exactly 0, that is, fully in detail mode.
        getShareMenuItem().setEnabled(atRest);

        // The shadow fades with progress: 0.25 gives alpha 0.75, and 1 gives 0.
        statsShadowView.setAlpha(1 - animationProgress);

        if (animationStarting) {
            // Read before setEditing(true), so the hasDescription override returns the base answer
            // and an empty description text stays hidden while its section is shown.
            boolean hasDescription = hasDescription(getAd());
            int descriptionVisibility = hasDescription ? View.VISIBLE : View.GONE;

            // The flag flips on this first frame, so overrides such as isAdBannerEnabled and
            // canShowStatistics switch now, not when the animation ends.
            setEditing(true);

            partnerSubSection.setVisibility(View.GONE);
            mapSubSection.setVisibility(View.GONE);
            descriptionSubSection.setVisibility(View.VISIBLE);
            description.setVisibility(descriptionVisibility);
            headerLayout.setVisibility(View.VISIBLE);
            headerSpace.setVisibility(View.VISIBLE);
            buyNowButton.setVisibility(View.GONE);
            headerEditIconLayout.setVisibility(View.VISIBLE);
            imagePlaceHolderLayout.setVisibility(View.VISIBLE);
            statsShadowView.setVisibility(View.GONE);
            statsViewSpacer.setVisibility(View.GONE);
            statsLayout.performClick();
            googleAdLayout.setVisibility(View.GONE);
            statsOverlay.setVisibility(View.GONE);
            carFaxDetailButton.setClickable(false);
            getShareMenuItem().setVisible(false);

            // The icon is removed and an OK action button takes its place, wired to
            // onConfirmMenuClick to leave edit mode.
            getModifyMenuItem().setIcon(null);

            ToolbarMenuBuilder.createActionButton(getContext(),
                    getToolbar().getForegroundColor(),
                    getModifyMenuItem(),
                    getString(R.string.ok),
                    this::onConfirmMenuClick);

            getToolbar().setTitle(getString(R.string.simplify_process_confirmation_modify_details_button));

            tracking2.AnalyticsTracker.trackScreen(Screens.taltaNexPath(Screens.TaltaNexScreens.Modify));
        } else if (animationEnding) {
            // Cleared before the predicates below, so the overrides return the base, non-editing
            // answers.
            setEditing(false);

            boolean hasDescription = hasDescription(getAd());
            boolean hasPartner = hasTdInsurance(getAd());
            boolean hasMap = hasPicture(getAd());
            boolean isSpecial = isSpecialGroup(getAd());
            boolean stats = canShowStatistics(getAd());
            boolean hasBn = showsBuyNowButton(getAd());

            int descriptionVisibility = hasDescription ? View.VISIBLE : View.GONE;
            int hasPartnerVisibility = hasPartner ? View.VISIBLE : View.GONE;
            int hasMapVisibility = hasMap ? View.VISIBLE : View.GONE;
            int hasBnVisibility =  hasBn ? View.VISIBLE : View.GONE;
            int hasAirGroup = isSpecial ? View.VISIBLE : View.GONE;
            int statsVisibility = stats ? View.VISIBLE : View.GONE;

            partnerSubSection.setVisibility(hasPartnerVisibility);
            // The map section follows isSpecialGroup and the image layout follows hasPicture; the
            // header layout, buy-now button and header space all follow showsBuyNowButton.
            mapSubSection.setVisibility(hasAirGroup);
            imagePlaceHolderLayout.setVisibility(hasMapVisibility);
            descriptionSubSection.setVisibility(descriptionVisibility);
            headerLayout.setVisibility(hasBnVisibility);
            buyNowButton.setVisibility(hasBnVisibility);
            headerSpace.setVisibility(hasBnVisibility);
            headerEditIconLayout.setVisibility(View.GONE);
            googleAdLayout.setVisibility(View.VISIBLE);
            statsOverlay.setVisibility(View.VISIBLE);
            carFaxDetailButton.setClickable(true);
            statsShadowView.setVisibility(statsVisibility);
            statsViewSpacer.setVisibility(statsVisibility);
            getShareMenuItem().setVisible(true);

            // Restores the values captured in setupAnimatedViews; the null action view removes the
            // OK button.
            getModifyMenuItem().setIcon(modifyIcon);
            getModifyMenuItem().setTitle(modifyActionText);
            getModifyMenuItem().setActionView(null);


            getToolbar().setTitle(titleText);

            // Logs the Detail screen again, as happens on resume.
            onResumeHook();
        }

        // Saved after the branches, so the next frame compares against this one.
        lastProgress = animationProgress;
    }

    @Override
    protected boolean isAdBannerEnabled() {
        // The ad banner is hidden in edit mode.
        return super.isAdBannerEnabled() && !isEditing();
    }

    @Override
    protected boolean hasDescription(ListingDetail ad) {
        // The description is forced visible in edit mode, so its wrapped section is reachable even
        // when empty.
        return super.hasDescription(ad) || isEditing();
    }

    @Override
    protected boolean shouldShowOtherAdsHeader() {
        // The other-ads header is hidden in edit mode.
        return super.shouldShowOtherAdsHeader() && !isEditing();
    }

    @Override
    protected boolean hasPicture(ListingDetail ad) {
        // The picture area is forced visible in edit mode, so the image overlay button is
        // reachable even for a listing without pictures.
        return super.hasPicture(ad) || isEditing();
    }

    @Override
    protected boolean isSimilarVisible() {
        // Similar listings are hidden in edit mode.
        return super.isSimilarVisible() && !isEditing();
    }

    @Override
    protected boolean isSpecialGroup(ListingDetail ad) {
        // Always false in edit mode.
        return super.isSpecialGroup(ad) && !isEditing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar setup runs on every resume; the first pass builds the menu.
        onDetailsUpdated();
    }

    private void onListingResponse(GetListingResponse response) {
        // The toolbar is updated before dataLoaded is set, so toggleDetails stays blocked until
        // this response has reached the toolbar.
        onDetailsUpdated();
        dataLoaded = true;
    }

    @Override
    public void onDetailsUpdated() {
        if (getContext() == null) {
            // This may run after the fragment has been detached.
            return;
        }

        // A null modify item means the menu is not built yet, so it is built and the back action
        // and title are set directly. Otherwise the refresh is posted to the toolbar.
        if (getModifyMenuItem() == null) {
            createToolbarMenu();
            getToolbar().setBackAction(this::onBackPressedAction);
            getToolbar().setTitle(isEditing() ? getString(R.string.simplify_process_confirmation_modify_details_button) : String.format("# %s", String.valueOf(getAd().getId())));
        } else {
            getToolbar().post(this::refreshTitle);
        }
    }

    public void toggleDetails() {
        // Does nothing until a response has been delivered, the listing allows modification and it
        // has been fetched. Firearms go to the full form instead of the in-place mode.
        if (dataLoaded && canModify() && isListingFetched()) {
            if (isFirearm()) {
                ListingEditNavigator.getInstance().openListingForm(this, getAd().getId(), true);
            } else {
                if (!viewsInitialized) {
                    View rootView = getView();
                    if (rootView == null) {
                        return;
                    }

                    // The animator must exist before the setup calls, since each one adds update
                    // listeners to it. setupAnimatedViews runs last so its Z ordering and
                    // transitions apply to the already wrapped layouts.
                    transitionAnimator = new ValueAnimator();
                    setupImageSection(rootView);
                    setupMainSection(rootView);
                    setupLocationSection(rootView);
                    setupMainCharacteristicsSection(rootView);
                    setupContactSection(rootView);
                    setupDescriptionSection(rootView);
                    setupCharacteristicsSection(rootView);
                    setupHeaderEditButton(rootView);

                    setupAnimatedViews(rootView);

                    viewsInitialized = true;
                }

                // Taps during a run are ignored. The direction comes from the current value: null
                // (never run) or 0 runs forward into edit mode, and anything else, normally 1
                // after a forward run, reverses to detail mode.
                boolean runnable = !transitionAnimator.isRunning();
                Object animatedValue = transitionAnimator.getAnimatedValue();
                boolean isAnimatingToEdit = animatedValue == null || (float) animatedValue == 0f;

                if (runnable) {
                    if (isAnimatingToEdit) {
                        transitionAnimator.start();
                    } else {
                        transitionAnimator.reverse();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For REQUEST_CODE (801) with LISTING_UPDATED_RESULT_CODE (2), shows a success toast and
        // follows the reload and result steps of onSaveSuccess, without collapsing the stats
        // sheet. For the advertise flow with RESULT_OK, it sets the same result and finishes the
        // activity without reloading. Other combinations are ignored.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == LISTING_UPDATED_RESULT_CODE) {
                ToastManager.getInstance().postSuccess(getString(R.string.listing_modification_success));
                setListingFetched(false);
                loadListing(false);

                Activity activity = getActivity();
                if (activity != null) {
                    setRefreshing(true);
                    activity.setResult(LISTING_UPDATED_RESULT_CODE);
                }
            }
        } else if (requestCode == AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                setRefreshing(true);
                getActivity().setResult(LISTING_UPDATED_RESULT_CODE);
                getActivity().finish();
            }
        }
    }

    @Override
    protected ListingDetailRequest.AccessingContext getAccessingContext() {
        // The listing is requested in the MY_ADS context.
        return ListingDetailRequest.AccessingContext.MY_ADS;
    }

    @Override
    protected void bindCustomSection(View view, ListenerList<ResponseListener> consumer) {
        // Section binders register first, then the stats sheet, then onListingResponse. forEach
        // feeds each listener the response already held, and loadListing(true) then fetches a
        // fresh copy.
        bindImageViews(view, consumer);
        bindAllSections(view, consumer);
        bindBuyNowSection(view, consumer);
        bindLocationSection(view, consumer);
        bindMainCharacteristicsSection(view, consumer);
        bindContactSection(view, consumer);
        bindInsuranceSection(view, consumer);
        bindDescriptionSection(view, consumer);
        bindCharacteristicsSection(view, consumer);
        bindCarfaxSection(view, consumer);
        bindAdBannerSection(view, consumer);
        loadStatsSheet(view, consumer);
        consumer.add(this::onListingResponse);
        consumer.forEach(this::deliverListing);
        loadListing(true);

    }

    @Override
    protected void onResumeHook() {
        // Logs the Detail screen through the tracking2 tracker; it is also called at the end of
        // leaving edit mode.
        tracking2.AnalyticsTracker.trackScreen(Screens.taltaNexPath(Screens.TaltaNexScreens.Detail));
    }

    @Override
    public void onRenewConfirmed(RenewUsingFreeCreditDialog.RenewUsingFreeCreditContext renewUsingFreeCreditContext) {
        // Not needed
    }

    @Override
    public void onRenewCancelled(RenewUsingFreeCreditDialog.RenewUsingFreeCreditContext renewUsingFreeCreditContext) {
        // Starts a free-credit renewal through the navigator with the dialog's context; its
        // success callback runs onSaveSuccess.
        ListingEditNavigator.getInstance().renewListingWithFreeCredit(this, renewUsingFreeCreditContext, next -> onSaveSuccess(next));
    }

    /**
     * Key for the edit flag in the persisted variables, read by isEditing and written by
     * setEditing.
     */
    private static final String ARG_IS_EDITING = "ARG_IS_EDITING";
    /**
     * Key for the refresh flag; isRefreshing reads it with a default of false.
     */
    private static final String ARG_IS_REFRESHING = "isRefreshing";
    /**
     * Tags set in createToolbarMenu and used by the menu item lookups.
     */
    private static final String MENU_TAG_MODIFY = "MENU_MODIFY";
    private static final String MENU_TAG_SHARE = "MENU_SHARE";
    /**
     * Request code checked in onActivityResult for the edit flows.
     */
    private static final int REQUEST_CODE = 801;
    /**
     * Result set on the activity after a change, and the result onActivityResult expects from the
     * edit flows.
     */
    private static final int LISTING_UPDATED_RESULT_CODE = 2;
}
