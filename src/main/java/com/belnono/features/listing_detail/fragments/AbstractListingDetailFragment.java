/*
 * Shows one listing's detail screen as a base fragment. Each section helper looks up its views
 * once and registers a ResponseListener on responseDispatcher, and loadListing either
 * re-dispatches the cached GetListingResponse or fetches one through SearchService and dispatches
 * it, so every registered section rebinds from the same response. The listing, the fetch state and
 * one-shot tracking flags are kept in getPersistedVariables() under the ARG_ and PERSISTED_ keys,
 * and each impression checks its flag so it is sent once. onViewCreated creates the dispatcher and
 * binds the shared views, then a posted onViewReady hands the view to the subclass's
 * bindCustomSection. Impression tracking is gated by isTrackingAllowed(), which depends on whether
 * a ListingDetailPagerFragment parent currently shows this page.
 */
package com.belnono.features.listing_detail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.belnono.data.BiEventType;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.AdvertiserListingGrouping;
import com.belnono.data.objects.ListingContact;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.data.responses.GetReportAdReasonsResponse;
import com.belnono.data.responses.SimilarListingsResponse;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.components.CarFaxDetailButton;
import com.belnono.features.listing_detail.components.DetailMainCharacteristicsView;
import com.belnono.features.listing_detail.fullscreen_image_viewer.FullScreenImageActivity;
import com.belnono.features.listing_detail.td_insurance.TDInsuranceView;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.search.fragments.OtherAdsFragment;
import com.belnono.features.shared.services.ads.AdViewManager;
import com.belnono.features.shared.services.ads.utility.AdScreen;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.services.logging.tracker.LeadType;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.other.custom_views.EmptyList;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.belnono.features.shared.ui.components.other.extensions.DefaultScrollView;
import com.belnono.features.shared.ui.fragments.other.ReportFragment;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.listing.display.AnimationDurations;
import app.listing.display.ListingIcons;
import app.util.DeviceUtils;
import app.listing.items.PictureItem;
import app.dialog2.TemporaryMemberResendDialog;
import app.listing.mapper.ListingMapper;
import app.listing.StatusBadgeHelper;
import app.util2.ErrorUtils;
import app.util2.CustomTabsHelper;
import app.util2.ViewUtils;
import app.util3.ItemClickSupport;
import app.fragments2.ActivityNavigator;
import app.config.LogManager;
import app.listing3.DialerHelper;
import app.pager.ImageListingAdapter;
import app.pager.PrimaryTrackingPagerAdapter;
import app.dialog3.DefaultDialogFragment;
import shared.notify.ToastManager;
import tracking.TrackingBatch;
import tracking.ListingTrackingData;
import listing.details.CharacteristicAdapter;
import listing.details.CharacteristicItem;
import searchresults.SimilarAdsAdapter;
import ui.helpers.PageChangeListener;
import view.animation.ViewAnimations;
import tracking2.AnalyticsTracker;
import dates.DateFormats;
import formatting.ListingTextFormatter;
import web.UrlUtils;
import app.config.SearchService;
import ui.base.BaseFragment;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import callbacks.ListenerList;
import searchpager.ListingDetailPagerFragment;
import app.fragments.LoginRequiredFragment;
import contact.MessageContactFragment;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractListingDetailFragment extends BaseFragment {

    /**
     * When this key is in the arguments, getListingResponse builds a placeholder response whose ad
     * carries only this id, and loadListing fetches the rest.
     */
    private final static String ARG_LISTING_ID = "ARG_LISTING_ID";
    /**
     * Used both as an argument key, holding a response handed in by the caller, and as the
     * persisted-variables key where the current response is cached. isListingLoaded treats its
     * presence in the arguments as already loaded.
     */
    private final static String ARG_LISTING_RESPONSE = "ARG_LISTING_RESPONSE";
    private final static String ARG_SIMILAR_LISTINGS = "ARG_SIMILAR_LISTINGS";
    /**
     * Each tracking flag below counts as set when its key is present in the persisted variables.
     * Only containsKey is checked, never the stored value, so once written the flag stays set.
     */
    private static final String ARG_IS_OTHER_LISTINGS_TRACKED = "ARG_IS_OTHER_LISTINGS_TRACKED";
    private static final String ARG_IS_POSTULATE_BUTTON_TRACKED = "ARG_IS_POSTULATE_BUTTON_TRACKED";
    /**
     * Read with Bundle.getBoolean, so it is false until setListingFetched(true) runs after a
     * successful fetch.
     */
    private final static String ARG_IS_LISTING_FETCHED = "ARG_IS_LISTING_FETCHED";
    private static final String ARG_IS_SIMILAR_LISTINGS_TRACKED = "ARG_IS_SIMILAR_LISTINGS_TRACKED";
    private static final String ARG_IS_TD_INSURANCE_VIEW_TRACKED = "ARG_IS_TD_INSURANCE_VIEW_TRACKED";
    private static final String ARG_IS_TD_INSURANCE_IMPRESSION_TRACKED = "ARG_IS_TD_INSURANCE_IMPRESSION_TRACKED";
    private static final String ARG_IS_BUY_NOW_BUTTON_TRACKED = "ARG_IS_BUY_NOW_BUTTON_TRACKED";
    private static final String ARG_CARFAX_TRACKED = "ARG_CARFAX_TRACKED";

    /**
     * Holds the last report-reasons response fetched when the user taps report, so a subclass can
     * read it through getPersistedReportReasons.
     */
    private static final String PERSISTED_REPORT_AD_REASONS_RESPONSE = "PERSISTED_REPORT_AD_REASONS_RESPONSE";
    /**
     * Written as true when the fetch ends in a connection failure, including a not-found error.
     * isNotAvailable reads it with a default of false.
     */
    private final static String PERSISTED_IS_NOT_AVAILABLE = "PERSISTED_IS_NOT_AVAILABLE";

    /**
     * Extra key that onActivityResult expects in the full-screen viewer's result to restore the
     * pager position.
     */
    private static final String REQUEST_CURRENT_INDEX = "REQUEST_CURRENT_INDEX";

    /**
     * Request code for the full-screen image activity; onActivityResult acts only on this code.
     */
    private static final int ZOOM_IMAGE_REQUEST = 749;
    /**
     * Request code passed with the contact screen in openContactLogin. It is protected so
     * subclasses can match it in their own result handling.
     */
    protected static final int LOGIN_CONTACT_REQUEST = 748;

    // Variables
    protected ListenerList<ResponseListener> responseDispatcher;
    /**
     * Set in bindViews and passed to ViewUtils.intersects, which decides whether a section is on
     * screen for impression tracking.
     */
    private DefaultScrollView scrollView;
    /**
     * Built by createImageAdapter and swapped for a new instance by setupImagePager when it
     * already holds more than one item.
     */
    private ImageListingAdapter imageAdapter;

    // Views
    private ViewPager2 imagePager;
    /**
     * These three containers are looked up in bindViews for every subclass, because the
     * scroll-driven trackers test them for visibility.
     */
    private TDInsuranceView tdInsuranceSection;
    private ViewGroup otherAdsContainer;
    private ViewGroup similarAdsContainer;

    /**
     * Shows the section and binds the button only when hasCarfax() is true. It never hides the
     * section, so otherwise the layout's own visibility stays. It reads getListingResponse()
     * rather than the response parameter.
     */
    private void bindCarfax(View view, CarFaxDetailButton carFaxDetailButton, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasCarfax()) {
            // Tracking runs before binding. trackCarfaxImpression re-checks hasCarfax, the
            // tracking gate and the once-only flag itself.
            trackCarfaxImpression();
            view.setVisibility(View.VISIBLE);
            carFaxDetailButton.bind(this, getListingResponse().getAd().getCarfax(), getListingResponse());
        }
    }

    /**
     * True until markPostulateTracked has written the flag.
     */
    private boolean isPostulateUntracked() {
        return !getPersistedVariables().containsKey(ARG_IS_POSTULATE_BUTTON_TRACKED);
    }

    /**
     * showsReportAd() is passed into the item builder, so the characteristic list depends on
     * whether the report option applies to this advertiser.
     */
    private void bindCharacteristics(CharacteristicAdapter adapter, GetListingResponse response) {
        if (getContext() == null) return;

        adapter.setItems(CharacteristicItem.buildItems(getContext(), response.getAd(), showsReportAd()));
    }

    /**
     * Sends the whole list as one batch with index 0, unlike trackOtherAdClick, which sends the
     * clicked position.
     */
    private void trackSearchResults(List<ListingSearchResult> searchResults, Screens.ListType listType) {
        AnalyticsTracker.trackBatch(new TrackingBatch(
                ListingTrackingData.fromSearchResults(searchResults),
                Screens.adDetailsPath(),
                listType.getValue(), 0
        ));
    }

    private boolean isSimilarListingsUntracked() {
        return !getPersistedVariables().containsKey(ARG_IS_SIMILAR_LISTINGS_TRACKED);
    }

    /**
     * Returns without tracking when there is no contact. Otherwise the contact website gets a
     * scheme from UrlUtils.ensureScheme and opens in a custom tab after the click is tracked.
     */
    private void onPostulateClicked(View view) {
        if (getListingResponse() == null || getListingResponse().getAd().getContact() == null) {
            return;
        }

        AnalyticsTracker.trackClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.Postulate);

        String url = UrlUtils.ensureScheme(getListingResponse().getAd().getContact().getWebsite());
        CustomTabsHelper.openCustomTab(getContext(), url);
    }

    private boolean isTdInsuranceImpressionUntracked() {
        return !getPersistedVariables().containsKey(ARG_IS_TD_INSURANCE_IMPRESSION_TRACKED);
    }

    /**
     * Blocks writing to your own listing. The member id string is compared with String.valueOf of
     * the ad's numeric member id, so member "123" and ad member id 123 give the error toast.
     * Everyone else, including a logged-out user, goes to openContactLogin.
     */
    private void onContactClicked(View view) {

        Member mobileMember = Member.getMember();

        if (mobileMember != null && mobileMember.getMemberId() != null
                && getAd() != null && mobileMember.getMemberId().equals(String.valueOf(getAd().getMemberId()))) {

            ToastManager.getInstance().postError(getString(R.string.ad_detail_error_conversation_with_self));

        } else {

            openContactLogin();
        }
    }

    private boolean isTdInsuranceViewUntracked() {
        return !getPersistedVariables().containsKey(ARG_IS_TD_INSURANCE_VIEW_TRACKED);
    }

    private void onPhoneClicked(View view) {

        // getAd() must already be available here. The button is shown only when bindContactButtons
        // found a non-empty phones array, which is why index 0 below is present.
        String listingId = String.valueOf(getAd().getId());

        Member mobileMember = Member.getMember();
        AnalyticsTracker.trackLead(getAd(), LeadType.phone);

        // The BI event carries the member's session id, or null when nobody is logged in.
        LogManager.getInstance().sendBiEvent(
                getContext(),
                listingId,
                BiEventType.PHONE_NUMBER_CLICK,
                mobileMember != null ? mobileMember.getSessionId() : null,
                null
        );

        // Always dials the first phone of the contact, even when several are listed.
        DialerHelper.callNumber(getContext(), getAd().getContact().getPhones()[0].getNumber());
    }

    /**
     * Jobboom listings show only the apply button. Other listings show phone and/or write, and the
     * separator is visible only when both show. When neither shows, the whole group and its
     * spacing are hidden, which changes getBottomViewHeight().
     */
    private void bindContactButtons(RelativeLayout contactGroup, View contactGroupSpacing, RelativeLayout btnJobApply, RelativeLayout btnPhone, RelativeLayout btnWrite, View contactGroupSeparator, ImageView imgWriteIcon, GetListingResponse response) {
        // Runs on every dispatch, so every visibility is set again from the current response
        // instead of relying on the last state.
        if (getContext() == null) return;

        // Reset to visible first, because an earlier dispatch may have hidden the whole group when
        // neither button applied.
        contactGroup.setVisibility(View.VISIBLE);
        contactGroupSpacing.setVisibility(View.VISIBLE);

        if (getListingResponse().getAd().isJobboomListing()) {

            btnJobApply.setVisibility(View.VISIBLE);
            btnPhone.setVisibility(View.GONE);
            btnWrite.setVisibility(View.GONE);
            contactGroupSeparator.setVisibility(View.GONE);

            // Tracking
            trackPostulateImpression();

        } else {

            btnJobApply.setVisibility(View.GONE);

            // The phone button needs a contact with a non-null phones array of length at least
            // one, which onPhoneClicked relies on.
            if (getAd().getContact() != null && getAd().getContact().getPhones() != null && getAd().getContact().getPhones().length > 0) {
                btnPhone.setVisibility(View.VISIBLE);
            } else {
                btnPhone.setVisibility(View.GONE);
            }

            // A contact with no conversation mode counts as external, so writing is offered to any
            // listing that has a contact at all.
            if (isExternalConversation() || isInternalConversation()) {
                btnWrite.setVisibility(View.VISIBLE);
            } else {
                btnWrite.setVisibility(View.GONE);
            }

            // The decision reads back the visibilities set just above. For example, phone visible
            // and write hidden keeps the group but hides the separator.
            if (btnWrite.getVisibility() == View.GONE && btnPhone.getVisibility() == View.GONE) {
                contactGroup.setVisibility(View.GONE);
                contactGroupSpacing.setVisibility(View.GONE);
            } else if (btnWrite.getVisibility() == View.GONE || btnPhone.getVisibility() == View.GONE) {
                contactGroupSeparator.setVisibility(View.GONE);
            } else {
                contactGroupSeparator.setVisibility(View.VISIBLE);
            }
        }

        // The icon is picked outside the branch, so it is set even when the write button is
        // hidden. External mode, including a null mode, gets the sent-email icon.
        if (isExternalConversation()) {
            imgWriteIcon.setImageResource(R.drawable.chat_ic_email_sent);
        } else {
            imgWriteIcon.setImageResource(R.drawable.chat_ic_message);
        }

        // Listeners are attached on every dispatch. Each one re-reads the current ad when clicked.
        btnJobApply.setOnClickListener(this::onPostulateClicked);
        btnWrite.setOnClickListener(this::onContactClicked);
        btnPhone.setOnClickListener(this::onPhoneClicked);
    }

    private void onWebsiteClicked(View view) {

        // Does nothing without a contact. The website is only reachable through this handler when
        // renderContactInfo found a non-empty website.
        if (getAd().getContact() != null) {

            Member mobileMember = Member.getMember();
            String listingId = String.valueOf(getAd().getId());
            String url = UrlUtils.ensureScheme(getAd().getContact().getWebsite());

            AnalyticsTracker.trackClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.Url);
            // BI event with the session id, or null when logged out, then the URL opens in a
            // custom tab.
            LogManager.getInstance().sendBiEvent(
                    getContext(),
                    listingId,
                    BiEventType.LISTING_WEBSITE_CLICK,
                    mobileMember != null ? mobileMember.getSessionId() : null,
                    null
            );

            openWebsite(url);
        }
    }

    /**
     * Returns the short animation time from AnimationDurations. Callers pass it as the duration
     * argument of ViewAnimations.expand, expandTo and fadeIn.
     */
    private int getCornerRadius() {
        return AnimationDurations.getInstance().getShortAnimTime();
    }

    /**
     * Advertisers matched by isJobboomAdvertiser show only the company name in the name field.
     * Every other contact shows any of the four fields that are non-empty, and the section is
     * hidden when none are.
     */
    private void renderContactInfo(RelativeLayout contactInfoSection, TextView txtContactName, TextView txtContactCompany, TextView txtContactMemberSince, ImageView imgContactMemberSince, TextView txtContactWebsite, ImageView imgContactWebsite, GetListingResponse response) {
        if (getContext() == null) return;

        contactInfoSection.setVisibility(View.VISIBLE);

        if (isJobboomAdvertiser()) {

            // A confidential advertiser or an empty company hides the whole section instead of
            // showing a blank name.
            if (!getAd().isConfidentialAdvertiser() && getAd().getContact() != null && !TextUtils.isEmpty(getAd().getContact().getCompany())) {
                txtContactName.setText(getAd().getContact().getCompany());
                txtContactName.setVisibility(View.VISIBLE);
                txtContactCompany.setVisibility(View.GONE);
                txtContactMemberSince.setVisibility(View.GONE);
                imgContactMemberSince.setVisibility(View.GONE);
                txtContactWebsite.setVisibility(View.GONE);
                imgContactWebsite.setVisibility(View.GONE);
            } else {
                contactInfoSection.setVisibility(View.GONE);
            }

        } else if (getAd().getContact() != null) {

            // Each field counts as present only when non-null and non-empty, according to
            // TextUtils.isEmpty.
            boolean nameExists = !TextUtils.isEmpty(getAd().getContact().getDisplayName());
            boolean companyExists = !TextUtils.isEmpty(getAd().getContact().getCompany());
            boolean memberSinceExists = !TextUtils.isEmpty(getAd().getContact().getMembershipSince());
            boolean websiteExists = !TextUtils.isEmpty(getAd().getContact().getWebsite());

            if (!nameExists && !companyExists && !memberSinceExists && !websiteExists) {
                contactInfoSection.setVisibility(View.GONE);
            } else {
                if (nameExists) {
                    txtContactName.setText(getAd().getContact().getDisplayName());
                    txtContactName.setVisibility(View.VISIBLE);
                } else {
                    txtContactName.setVisibility(View.GONE);
                }

                // The company row is skipped when it repeats the display name. Name "ABC Motors"
                // with company "ABC Motors" shows only the name row.
                if (companyExists && !getAd().getContact().getCompany().equals(getAd().getContact().getDisplayName())) {
                    txtContactCompany.setText(getAd().getContact().getCompany());
                    txtContactCompany.setVisibility(View.VISIBLE);
                } else {
                    txtContactCompany.setVisibility(View.GONE);
                }

                if (memberSinceExists) {
                    txtContactMemberSince.setText(getAd().getContact().getMembershipSince());
                    txtContactMemberSince.setVisibility(View.VISIBLE);
                    imgContactMemberSince.setVisibility(View.VISIBLE);
                } else {
                    txtContactMemberSince.setVisibility(View.GONE);
                    imgContactMemberSince.setVisibility(View.GONE);
                }

                if (websiteExists) {
                    txtContactWebsite.setText(getAd().getContact().getWebsite());
                    txtContactWebsite.setVisibility(View.VISIBLE);
                    imgContactWebsite.setVisibility(View.VISIBLE);
                    // With a website present the whole section becomes clickable and opens the
                    // site through onWebsiteClicked.
                    contactInfoSection.setOnClickListener(this::onWebsiteClicked);
                } else {
                    txtContactWebsite.setVisibility(View.GONE);
                    imgContactWebsite.setVisibility(View.GONE);
                }
            }

        } else {
            contactInfoSection.setVisibility(View.GONE);
        }
    }

    /**
     * The header is governed by hasDescription and the text row by hasEmptyDescription, both
     * overridable. With the base versions they are opposites, so the text shows whenever the
     * header does.
     */
    private void bindDescription(ViewGroup descriptionHeaderSection, TextView txtDescription, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasDescription(response.getAd())) {

            descriptionHeaderSection.setVisibility(View.VISIBLE);

            if (hasEmptyDescription(response)) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
            }

            // Set even when the text view is hidden, so a later visibility change needs no new
            // text.
            txtDescription.setText(getAd().getDescription());

        } else {
            descriptionHeaderSection.setVisibility(View.GONE);
        }
    }

    /**
     * Binds and shows the insurance view only when the ad has an insurance tab with a CTA link. It
     * never hides it here.
     */
    private void bindInsurance(TDInsuranceView tdInsuranceSection, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasListing() && hasTdInsurance(response.getAd())) {
            // This is the bind-time impression. The on-screen impression is a separate event sent
            // from trackTdViewImpression.
            trackTdInsuranceImpression();
            tdInsuranceSection.bind(response.getAd(), response.getAd().getTDInsuranceTab());
            tdInsuranceSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden when there is no ad-targeting context or when the ad marks the banner as blocking
     * content. Otherwise a new ad view is built and loaded on every dispatch.
     */
    private void bindAdBanner(RelativeLayout adBannerSection, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasDfpContext(getListingResponse())) {
            if (getContext() == null) return;

            // Blocking content wins over isAdBannerEnabled, and no ad request is made.
            if (getListingResponse().getAd().isBannerBlockingContent()) {
                adBannerSection.setVisibility(View.GONE);
                return;
            }

            // Shown before the load so the slot appears early. onAdFailed hides it again.
            if (isAdBannerEnabled()) {
                adBannerSection.setVisibility(View.VISIBLE);
            }

            // Each dispatch builds a new AdViewManager and replaces the previous ad view in the
            // section. The section is hidden again if the ad fails to load.
            for (int i = adBannerSection.getChildCount() - 1; i >= 0; i--) {
                View child = adBannerSection.getChildAt(i);
                if (child instanceof AdManagerAdView) {
                    ((AdManagerAdView) child).destroy();
                    adBannerSection.removeViewAt(i);
                }
            }
            // The manager is configured from the response's DFP context and a fresh
            // AdManagerAdView, which is added to the section before loadAd is called.
            AdViewManager adViewManager = new AdViewManager(getBaseActivity(), getListingResponse().getDfpContext());
            adViewManager.setAdView(new AdManagerAdView(getContext()));
            adViewManager.configureAdView();

            adBannerSection.addView(adViewManager.getAdView());

            adViewManager.loadAd(new AdViewManager.AdViewManagerListener() {
                @Override
                public void onAdLoaded() {
                    // isAdBannerEnabled is checked again on load, so a subclass returning false
                    // keeps the section's existing visibility.
                    if (isAdBannerEnabled()) {
                        adBannerSection.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailed() {
                    adBannerSection.setVisibility(View.GONE);
                }
            }, AdScreen.Detail);

        } else {
            adBannerSection.setVisibility(View.GONE);
        }
    }

    /**
     * Raw read of the persisted response, which may be null. getListingResponse fills it in on
     * first use.
     */
    private GetListingResponse getListingResponseArg() {
        return (GetListingResponse) getPersistedVariables().getSerializable(ARG_LISTING_RESPONSE);
    }

    /**
     * The pager and section follow hasPicture. The status badge is bound in every case, so a
     * listing without pictures still updates the overlay views.
     */
    private void bindImageSection(RelativeLayout imageSection, TextView tvCount, ImageView listingImageOverlay, TextView listingImageOverlayLabel, View listingImageOverlayBackground, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasPicture(response.getAd())) {
            imagePager.setVisibility(View.VISIBLE);
            imageSection.setVisibility(View.VISIBLE);
            setupImagePager(tvCount);
        } else {
            imagePager.setVisibility(View.GONE);
            imageSection.setVisibility(View.GONE);
        }

        // The edit subclass passes this flag to the badge helper, which gets both sold and
        // intangible flags plus the raw status.
        boolean fromEdit = this instanceof ListingDetailEditFragment;

        // The badge size is 56 dp converted to pixels, with the measured fragment width.
        // requireView() throws if the view is gone by the time of dispatch.
        StatusBadgeHelper.bindStatus(
                listingImageOverlay,
                listingImageOverlayLabel,
                listingImageOverlayBackground,
                getListingResponse().getAd().getStatus().isSold(),
                getListingResponse().getAd().isIntangible(),
                getListingResponse().getAd().getStatus(),
                fromEdit,
                DeviceUtils.dpToPxInt(56),
                requireView().getMeasuredWidth()
        );
    }

    /**
     * Shows the loading preview until isListingLoaded() is true, so a response passed in the
     * arguments never shows it.
     */
    private void bindLoadingPreview(View loadingPreview, GetListingResponse response) {
        if (isListingLoaded()) {
            loadingPreview.setVisibility(View.GONE);
        } else {
            loadingPreview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until loadSimilarListings has saved a successful response.
     */
    private SimilarListingsResponse getSimilarListingsArg() {
        return (SimilarListingsResponse) getPersistedVariables().getSerializable(ARG_SIMILAR_LISTINGS);
    }

    /**
     * The section is visible only once the listing is loaded. The date field shows the release
     * date for online listings and the status label for the rest.
     */
    private void bindLocation(RelativeLayout locationSection, TextView txtLocationValue, TextView txtReleaseDateValue, View mapButtonSection, GetListingResponse response) {
        if (getContext() == null) return;

        locationSection.setVisibility(isListingLoaded() ? View.VISIBLE : View.GONE);

        // A null city becomes an empty string, so the text is then only the formatted distance.
        txtLocationValue.setText((getAd().getCity() != null ? getAd().getCity() : "") + getAd().getFormattedDistance());
        if (response.getAd().getStatus().isOnline()) {
            // An online listing without a release date shows an empty string.
            txtReleaseDateValue.setText(getAd().getReleaseDate() != null ? DateFormats.formatDate(getContext(), getAd().getReleaseDate()) : "");
        } else {
            txtReleaseDateValue.setText(getAd().getStatusDefaultLabel());
        }

        // The map section appears only for ads matched by isSpecialGroup, and only once fetched or
        // in the preview subclass. It is never hidden here.
        if (isSpecialGroup(response.getAd()) && (isListingFetched() || this instanceof ListingPreviewFragment)) {
            mapButtonSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored in the preview subclass. Otherwise it opens MapFragment with the ad's coordinates
     * and title in a DefaultActivity and tracks the click.
     */
    private void onMapClicked(View view) {
        if (this instanceof ListingPreviewFragment) {
            return;
        }

        MapFragment fragment = MapFragment.newInstance(new MapFragment.Data(getAd().getLatitude(), getAd().getLongitude(), getAd().getTitle()));

        Intent intent = DefaultActivity.newIntent(getContext(), fragment);

        ActivityNavigator.startActivity(getBaseActivity(), intent);

        AnalyticsTracker.trackClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.Map);
    }

    /**
     * True after a successful fetch or when the caller passed a full response in the arguments,
     * while an id-only argument stays false until the fetch succeeds.
     */
    private boolean isListingLoaded() {
        return isListingFetched() || requireArguments().containsKey(ARG_LISTING_RESPONSE);
    }

    private void bindMainCharacteristics(DetailMainCharacteristicsView mainCharacteristicsSection, GetListingResponse response) {
        if (getContext() == null) return;
        mainCharacteristicsSection.setCharacteristics(response.getAd());
    }

    /**
     * Hides the main section until the listing counts as loaded, by the same rule as the location
     * section.
     */
    private void bindMainSection(View mainSection, GetListingResponse response) {
        mainSection.setVisibility(isListingLoaded() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each tap on a page forwards its position to openFullScreenImage. The false flag is passed
     * through to the adapter as given.
     */
    private void createImageAdapter() {
        ImageListingAdapter.ImageClickListener listener = new ImageListingAdapter.ImageClickListener() {

            @Override
            public void onImageClick(int position) {
                openFullScreenImage(position);
            }

        };

        imageAdapter = new ImageListingAdapter(false, listener);
    }

    private void onOtherAdClicked(SimilarAdsAdapter otherAdsAdapter, RecyclerView recyclerView, int position, View view) {
        if (getActivity() == null) return;

        // Ignores taps when the adapter is empty or the position is outside its item count.
        boolean invalidWarningClick = otherAdsAdapter.getItemCount() == 0 || position >= otherAdsAdapter.getItemCount();
        if (invalidWarningClick) {
            return;
        }

        // A position equal to the number of results is the trailing item after them. With 5
        // results, a tap on position 5, when the adapter reports 6 items, opens the advertiser's
        // full list instead of a listing.
        int count = otherAdsAdapter.getResults().size();
        if (count == position) {
            // Open more ads of this advertiser
            OtherAdsFragment fragment = OtherAdsFragment.newInstance(getAd());
            Intent intent = DefaultActivity.newIntent(getActivity(), fragment);
            ActivityNavigator.startActivityForResult(getActivity(), intent, 800);
        } else {

            ListingSearchResult ad = otherAdsAdapter.getResults().get(position);

            // The search result is mapped to a listing response, so the new detail screen starts
            // with that data and marks its source as other ads.
            ListingDetailFragment fragment = ListingDetailFragment.newInstanceFromResponse(ListingMapper.fromSearchResult(ad), ListingDetailFragment.Source.DETAIL_OTHER_ADS);
            Intent intent = ListingDetailActivity.newListingDetailIntent(getActivity(), fragment);

            // Click tracking carries the tapped position, unlike the impression batch, which
            // always uses index 0.
            trackOtherAdClick(position, ad, Screens.ListType.OtherAdsFromThisAdvertiser);

            ActivityNavigator.startActivityForResult(getActivity(), intent, 800);
        }
    }

    /**
     * Shows the advertiser's other listings when hasOtherAdvertiserListings() is true, and
     * otherwise hides the container.
     */
    private void bindOtherAdvertisers(TextView txtOtherAdsTitle, SimilarAdsAdapter otherAdsAdapter, RecyclerView recyclerView, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasOtherAdvertiserListings()) {

            // Tracking
            trackOtherListingsImpression();

            // The title depends on the grouping type: rental building and employer have their own
            // strings, and every other type uses the rental-location string. With no grouping the
            // title is left as it was.
            if (getAd().getAdvertiserListingGrouping() != null) {
                AdvertiserListingGrouping.TYPE type = getAd().getAdvertiserListingGrouping().getType();

                String title;
                switch (type) {
                    case RENTAL_BUILDING:
                        title = getString(R.string.ad_detail_rental_building);
                        break;
                    case EMPLOYER:
                        title = getString(R.string.ad_detail_header_employer);
                        break;
                    default:
                        title = getString(R.string.ad_detail_rental_location);
                        break;
                }
                txtOtherAdsTitle.setText(title);
            }

            // When shouldShowOtherAdsHeader() is false the container keeps whatever visibility it
            // had, and the adapter is still filled.
            if (shouldShowOtherAdsHeader()) {
                otherAdsContainer.setVisibility(View.VISIBLE);
            }

            // Results come from the listings list, but the extra count comes from the total
            // inclusive count rather than the count used by hasOtherAdvertiserListings.
            otherAdsAdapter.setResults(getListingResponse().getOtherAdvertiserListings().getListings());
            otherAdsAdapter.setExtraCount(getListingResponse().getOtherAdvertiserListings().getTotalInclusiveCount());
            otherAdsAdapter.notifyDataSetChanged();

            ItemClickSupport.from(recyclerView).setOnItemClickListener((parent, position, view) -> onOtherAdClicked(otherAdsAdapter, parent, position, view));

        } else {
            otherAdsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Visible when there is a non-zero price or a price note, and the formatter decides the text
     * from the whole response.
     */
    private void bindPrice(TextView txtPrice, GetListingResponse response) {
        if (getContext() == null) return;

        if (hasPrice(response)) {
            txtPrice.setVisibility(View.VISIBLE);
            txtPrice.setText(ListingTextFormatter.formatPrice(response));
        } else {
            txtPrice.setVisibility(View.GONE);
        }
    }

    /**
     * The member was read when the section was bound, so a login that happens after that dispatch
     * is not seen until the next one.
     */
    private void onReportClicked(Member mobileMember, View view) {

        if (mobileMember != null) {

            // Temporary users get the resend dialog and no reasons request is made.
            if (mobileMember.isTemporaryUser()) {
                TemporaryMemberResendDialog.newInstance().show(getChildFragmentManager(), TemporaryMemberResendDialog.class.getName());
            } else {
                String listingId = String.valueOf(getAd().getId());

                // Only success is overridden. The reasons are persisted first and then shown in
                // the report dialog.
                SearchService.getInstance().fetchReportAdReasons(getContext(), mobileMember, listingId, new DefaultCallback<GetReportAdReasonsResponse>() {
                    @Override
                    public void success(GetReportAdReasonsResponse getReportAdReasonsResponse) {
                        saveReportReasons(getReportAdReasonsResponse);
                        DefaultDialogFragment.newInstanceWithMaxWidth(ReportFragment.Companion.fromListingReport(getReportAdReasonsResponse)).show(getChildFragmentManager(), ReportFragment.class.getName());
                    }
                });
            }
        } else {
            // With no member a login-required dialog is shown, tagged with the search-results
            // fragment's class name.
            DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()).show(getChildFragmentManager(), SearchResultsFragment.class.getName());
        }
    }

    private void bindReportSection(RelativeLayout reportSection, GetListingResponse response) {
        if (getContext() == null) return;

        // Always made visible and its click handler rebound with the member read just below.
        reportSection.setVisibility(View.VISIBLE);

        Member mobileMember = Member.getMember();

        reportSection.setOnClickListener(view -> onReportClicked(mobileMember, view));
    }

    /**
     * Every scroll re-runs four trackers. Each checks its own once-only flag, and the first three
     * also check visibility, so scrolling sends each impression at most once.
     */
    private void onScrolled(DefaultScrollView defaultScrollView) {
        trackSimilarImpression();
        trackOtherListingsImpression();
        trackTdViewImpression();
        trackCarfaxImpression();
    }

    /**
     * Does nothing when the ad reports no similar listings. Otherwise every dispatch starts a new
     * fetch while showing the progress bar in place of the list.
     */
    private void loadSimilarListings(ProgressBar progressLoading, RecyclerView recyclerView, SimilarAdsAdapter adapter, GetListingResponse response) {
        if (getContext() == null) return;

        boolean hasSimilarListings = response.getAd().hasSimilarListings();
        if (!hasSimilarListings) {
            return;
        }

        String listingId = String.valueOf(response.getAd().getId());

        progressLoading.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        SearchService.getInstance().fetchSimilarAds(getContext(), listingId, new DefaultCallback<SimilarListingsResponse>() {
            @Override
            public void success(SimilarListingsResponse response) {
                // Saved before the check because hasSimilarListingsResponse reads the persisted
                // copy. A response with total count 0 hides the container.
                saveSimilarListings(response);
                if (hasSimilarListingsResponse()) {
                    trackSimilarImpression();
                    // The isSimilarVisible hook gates only the container. The list is still filled
                    // when it returns false.
                    if (isSimilarVisible()) {
                        similarAdsContainer.setVisibility(View.VISIBLE);
                    }
                    progressLoading.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setResults(response.getSimilarListings());
                    // The extra count comes from the response's total count, which gives the
                    // adapter its trailing item beyond the results.
                    adapter.setExtraCount(response.getTotalCount());
                    adapter.notifyDataSetChanged();

                    ItemClickSupport.from(recyclerView).setOnItemClickListener((parent, position, view) -> {
                        openSimilarListing(adapter, parent, position, view);
                    });
                } else {
                    similarAdsContainer.setVisibility(View.GONE);
                }
            }

            // Same rules as onOtherAdClicked, but the listing opens with the similar-ads source
            // and list type.
            private void openSimilarListing(SimilarAdsAdapter adapter, RecyclerView parent, int position, View view) {
                if (getActivity() == null) return;

                boolean invalidWarningClick = adapter.getItemCount() == 0 || position >= adapter.getItemCount();
                if (invalidWarningClick) {
                    return;
                }

                int count = adapter.getResults().size();
                if (count == position) {
                    // Open more ads of this advertiser
                    OtherAdsFragment fragment = OtherAdsFragment.newInstance(getAd());
                    Intent intent = DefaultActivity.newIntent(getActivity(), fragment);
                    ActivityNavigator.startActivityForResult(getActivity(), intent, 800);
                } else {

                    // Open specific listing
                    ListingSearchResult ad = adapter.getResults().get(position);

                    ListingDetailFragment fragment = ListingDetailFragment.newInstanceFromResponse(ListingMapper.fromSearchResult(ad), ListingDetailFragment.Source.DETAIL_SIMILAR_ADS);
                    Intent intent = ListingDetailActivity.newListingDetailIntent(getActivity(), fragment);

                    trackOtherAdClick(position, ad, Screens.ListType.PeopleWhoAlsoViewed);
                    ActivityNavigator.startActivityForResult(getActivity(), intent, 800);
                }
            }

            // Both a failed request and a missing connection hide the similar-ads container and
            // leave the progress bar as it was.
            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                similarAdsContainer.setVisibility(View.GONE);
            }

            @Override
            public void noConnection(DefaultRequest request) {
                similarAdsContainer.setVisibility(View.GONE);
            }
        });
    }

    private void bindTitle(TextView title, GetListingResponse response) {
        if (getContext() == null) return;
        // Reads the title from the response parameter, unlike most binders, which go through
        // getAd().
        title.setText(response.getAd().getTitle());
    }

    /**
     * Uses the first tag upsell. The icon is animated in only while the view is still GONE, so a
     * later dispatch does not replay the expansion.
     */
    private void bindUpsellTag(ImageView imgUpsellTag, GetListingResponse response) {
        if (getContext() == null) return;

        ListingUpsell upsell = ListingUpsell.getFirstTagUpsell(getAd().getUpsells());
        if (upsell != null && getContext() != null && imgUpsellTag.getVisibility() == View.GONE) {
            String tagType = upsell.getType();
            int idRes = ListingIcons.getInstance().getPromotionIcon(tagType);
            // A resource id of 0 means no icon is known for that tag type, and the view stays
            // hidden.
            if (idRes != 0) {
                imgUpsellTag.setImageResource(idRes);
                ViewAnimations.expand(imgUpsellTag, getCornerRadius());
            }
        }
    }

    /**
     * Runs from the posted runnable in onViewCreated, so the subclass registers its sections after
     * the view pass already queued on that view.
     */
    private void onViewReady(View view) {
        bindCustomSection(view, responseDispatcher);
    }

    /**
     * If the current adapter already holds more than one item, a new adapter replaces it;
     * otherwise the existing one is notified. Then the pictures are set and the counter is reset
     * to page 1.
     */
    private void setupImagePager(TextView tvCount) {
        List<PictureItem> pictureItemList = getPictureItems();

        if (imageAdapter.getItemCount() > 1) {
            createImageAdapter();
            imagePager.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }

        // Set after the adapter choice, so the fresh adapter receives the items as well.
        imageAdapter.setItems(pictureItemList);

        ViewAnimations.fadeIn(tvCount, getCornerRadius(), null);
        // The counter starts at 1 regardless of the page the pager shows.
        updateImageCounter(imageAdapter, tvCount, 1);
    }

    /**
     * The contact screen receives the whole listing response. Its result comes back to this
     * fragment under LOGIN_CONTACT_REQUEST.
     */
    private void openContactLogin() {
        Intent intent = DefaultActivity.newIntent(getContext(), MessageContactFragment.newInstance(getListingResponse()));
        ActivityNavigator.startFragmentForResult(this, getActivity(), intent, LOGIN_CONTACT_REQUEST);
    }

    /**
     * Called once for each created view from onViewReady. Implementations call the protected
     * bind*Section methods to register the sections they want on the given dispatcher.
     */
    protected abstract void bindCustomSection(View view, ListenerList<ResponseListener> responseDispatcher);

    /**
     * Adds a scheme with UrlUtils.ensureScheme before opening the URL in a custom tab.
     */
    private void openWebsite(String url) {
        String safeUrl = UrlUtils.ensureScheme(url);
        CustomTabsHelper.openCustomTab(getContext(), safeUrl);
    }

    /**
     * Each mark method writes its flag as true. The matching is*Untracked check looks only at the
     * key's presence.
     */
    private void markBuyNowTracked() {
        getPersistedVariables().putBoolean(ARG_IS_BUY_NOW_BUTTON_TRACKED, true);
    }

    private void markCarfaxTracked() {
        getPersistedVariables().putBoolean(ARG_CARFAX_TRACKED, true);
    }

    /**
     * Swipe refresh is off. A refresh-state change reloads with the loading state shown, and a
     * retry reloads without hiding the details.
     */
    private void setupReloadView(View view) {
        ReloadView reloadView = view.findViewById(R.id.fragment_listing_detail_reload_view);
        reloadView.setSwipeRefreshEnabled(false);
        reloadView.setLifecycleOwner(this);

        reloadView.setListener(new ReloadView.ReloadListener() {
            @Override
            public void onRefreshStateChanged(boolean shouldRefresh) {
                loadListing(true);
            }

            @Override
            public void onRetry() {
                loadListing(false);
            }

            @Override
            public void onRefresh() {
            }
        });
    }

    /**
     * Shown only when there is more than one picture. Position is 1-based, so page index 2 of 5
     * becomes "3 / 5". Locale.ENGLISH keeps the digits Western.
     */
    private void updateImageCounter(ImageListingAdapter imageAdapter, TextView tvCount, int position) {
        if (imageAdapter != null && imageAdapter.getItemCount() > 1) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.format(Locale.ENGLISH, "%d / %d", position, imageAdapter.getItemCount()));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    /**
     * False without a contact. A contact with no conversation mode counts as external, as does one
     * set to EXTERNAL.
     */
    private boolean isExternalConversation() {

        if (getAd().getContact() == null) {
            return false;
        }

        return getAd().getContact().getAdvertiserConversationMode() == null || getAd().getContact().getAdvertiserConversationMode() == ListingContact.AdvertiserConversationMode.EXTERNAL;
    }

    /**
     * Overwrites the cached response, which every later getListingResponse() call returns.
     */
    private void saveListingResponse(GetListingResponse response) {
        getPersistedVariables().putSerializable(ARG_LISTING_RESPONSE, response);
    }

    /**
     * True only for a contact whose mode is explicitly INTERNAL, so a null mode never counts as
     * internal.
     */
    private boolean isInternalConversation() {

        if (getAd().getContact() == null) {
            return false;
        }

        return getAd().getContact().getAdvertiserConversationMode() != null && getAd().getContact().getAdvertiserConversationMode() == ListingContact.AdvertiserConversationMode.INTERNAL;
    }

    /**
     * Runs for every subclass before onViewReady, so the scroll trackers always have their
     * containers and the scroll listener is attached once per view.
     */
    private void bindViews(View view) {

        this.tdInsuranceSection = view.findViewById(R.id.fragment_listing_detail_partner_section);

        this.otherAdsContainer = view.findViewById(R.id.adDetails_relative_other_ads);
        this.similarAdsContainer = view.findViewById(R.id.adDetails_relative_similar_ads);

        this.scrollView = view.findViewById(R.id.fragment_listing_detail_scroll_view);

        scrollView.addScrollListener(this::onScrolled);
    }

    private void markOtherListingsTracked() {
        getPersistedVariables().putBoolean(ARG_IS_OTHER_LISTINGS_TRACKED, true);
    }

    private void markPostulateTracked() {
        getPersistedVariables().putBoolean(ARG_IS_POSTULATE_BUTTON_TRACKED, true);
    }

    private void saveSimilarListings(SimilarListingsResponse response) {
        getPersistedVariables().putSerializable(ARG_SIMILAR_LISTINGS, response);
    }

    private void markSimilarListingsTracked() {
        getPersistedVariables().putBoolean(ARG_IS_SIMILAR_LISTINGS_TRACKED, true);
    }

    /**
     * Guards each link of the chain, so it is safe to call before the fetch.
     */
    private boolean hasCarfax() {
        return getListingResponse() != null && getListingResponse().getAd() != null && getListingResponse().getAd().getCarfax() != null;
    }

    private void markTdImpressionTracked() {
        getPersistedVariables().putBoolean(ARG_IS_TD_INSURANCE_IMPRESSION_TRACKED, true);
    }

    private void markTdViewTracked() {
        getPersistedVariables().putBoolean(ARG_IS_TD_INSURANCE_VIEW_TRACKED, true);
    }

    /**
     * Only a ListingDetailPagerFragment parent counts as a search pager. Any other parent, or
     * none, allows tracking.
     */
    private boolean hasSearchParent() {
        return getParentFragment() instanceof ListingDetailPagerFragment;
    }

    /**
     * True when this fragment was created from an id alone rather than a full response.
     */
    protected boolean isListingIdArg() {
        return requireArguments().containsKey(ARG_LISTING_ID);
    }

    /**
     * Null-safe check of the advertiser group code against JOBBOOM.
     */
    private boolean isJobboomAdvertiser() {
        return getListingResponse() != null && getListingResponse().getAd() != null && getListingResponse().getAd().getAdvertiserGroupCode() == ListingDetail.AdvertiserGroupCode.JOBBOOM;
    }

    /**
     * Sends the buy-now impression once, when the ad shows the button and tracking is allowed.
     */
    private void trackBuyNowImpression() {
        if (getListingResponse().getAd().isShowBuyNowButton() && isTrackingAllowed() && isBuyNowUntracked()) {
            AnalyticsTracker.trackImpression(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.BuyNow);
            markBuyNowTracked();
        }
    }

    /**
     * Returns 0 without a view, without the contact group, or when the group is not visible.
     * Otherwise it returns the group's current height, which is 0 before layout.
     */
    @Override
    public int getBottomViewHeight() {
        if (getView() == null) return 0;

        RelativeLayout contactGroup = getView().findViewById(R.id.ad_details_contact_group);

        if (contactGroup == null) {
            return 0;
        }

        return contactGroup.getVisibility() == View.VISIBLE ? contactGroup.getHeight() : 0;
    }

    /**
     * Unlike the other scroll trackers it does not check visibility on screen, so it fires as soon
     * as the carfax data exists and tracking is allowed.
     */
    private void trackCarfaxImpression() {
        if (hasCarfax() && isTrackingAllowed() && isCarfaxUntracked()) {
            AnalyticsTracker.trackImpression(
                    Screens.adDetailsPath(),
                    ListingTrackingData.fromListingDetail(getAd()),
                    Screens.Component.Carfax
            );
            markCarfaxTracked();
        }
    }

    /**
     * Also requires the other-ads container to intersect the scroll view, so the batch is sent the
     * first time that section is on screen.
     */
    private void trackOtherListingsImpression() {
        if (hasOtherAdvertiserListings() && isTrackingAllowed() && isOtherListingsUntracked() && ViewUtils.intersects(scrollView, otherAdsContainer)) {
            trackSearchResults(getListingResponse().getOtherAdvertiserListings().getListings(), Screens.ListType.OtherAdsFromThisAdvertiser);
            markOtherListingsTracked();
        }
    }

    private boolean isOtherListingsUntracked() {
        return !getPersistedVariables().containsKey(ARG_IS_OTHER_LISTINGS_TRACKED);
    }

    /**
     * A price of exactly 0.0 counts as no price, but a non-empty price note still makes the price
     * show. Price 0.0 with note "Negotiable" returns true.
     */
    private boolean hasPrice(GetListingResponse response) {
        boolean hasPrice = response.getAd().getPrice() != null && response.getAd().getPrice().doubleValue() != 0.0;
        boolean hasPriceNote = !TextUtils.isEmpty(response.getAd().getPriceNote());

        return hasPrice || hasPriceNote;
    }

    /**
     * Sends the apply-button impression once, only for listings that isJobboomListing() matches.
     */
    private void trackPostulateImpression() {
        if (getListingResponse().getAd().isJobboomListing() && isTrackingAllowed() && isPostulateUntracked()) {
            AnalyticsTracker.trackImpression(
                    Screens.adDetailsPath(),
                    ListingTrackingData.fromListingDetail(getAd()),
                    Screens.Component.Postulate
            );
            markPostulateTracked();
        }
    }

    /**
     * Casts the parent without a check, so it relies on hasSearchParent() being true, as
     * isTrackingAllowed ensures. The page is active when it is the adapter's primary item itself.
     */
    private boolean isActiveInParent() {
        ListingDetailPagerFragment pagerHostFragment = (ListingDetailPagerFragment) getParentFragment();
        PrimaryTrackingPagerAdapter pagerAdapter = pagerHostFragment.getAdapter();

        return pagerAdapter != null && pagerAdapter.getPrimaryItem() == this;
    }

    /**
     * Once fetched, the cached response is re-dispatched without a network call. Otherwise it
     * needs a view and fetches the listing by the current ad's id.
     */
    protected void loadListing(boolean showLoading) {
        if (isListingFetched()) {
            responseDispatcher.dispatch(this::dispatchResponse);
        } else {
            // Returns silently without a view, because the reload and details views are looked up
            // from it.
            if (getView() == null) return;

            final ReloadView reloadView = getView().findViewById(R.id.fragment_listing_detail_reload_view);
            final LinearLayout layoutDetails = getView().findViewById(R.id.adDetails_linear_details);

            // With showLoading the details hide while the reload view shows its loading state. A
            // retry keeps the current layout.
            if (showLoading) {
                layoutDetails.setVisibility(View.GONE);

                reloadView.setVisibility(View.VISIBLE);
                reloadView.showContent();
                reloadView.updateLoadingState();
            }

            // For an id-only argument, getAd() here is the placeholder built by
            // getListingResponse, so only its id is meaningful.
            final ListingDetailRequest request = new ListingDetailRequest(String.valueOf(getAd().getId()),
                    getAccessingContext(), getTrackingSource());

            SearchService.getInstance().fetchAdDetail(getContext(), request, new DefaultCallback<GetListingResponse>() {
                @Override
                public void finish() {
                    // Everything below reads the callback's stored result type, response and
                    // error.
                    super.finish();

                    reloadView.setLoading(false);

                    // The response is saved before dispatching because listeners read it back
                    // through getListingResponse(). The details show only after every section has
                    // bound.
                    if (getResultType() == ResultType.Success && getResponse() != null) {
                        reloadView.setVisibility(View.GONE);

                        setListingFetched(true);

                        saveListingResponse(getResponse());
                        responseDispatcher.dispatch(this::notifyResponse);

                        layoutDetails.setVisibility(View.VISIBLE);

                        // onDetailsUpdated runs before the refresh hook, and the hook runs only
                        // when tracking is allowed for this page.
                        onDetailsUpdated();
                        if (isTrackingAllowed()) {
                            onListingRefreshStart();
                        }

                    } else if (getResultType() == ResultType.ConnectionFailure) {
                        // A not-found error shows the empty view; any other connection failure
                        // shows the reload view's failure state. Both mark the listing not
                        // available.
                        if (ErrorUtils.isNotFoundError(getError())) {
                            if (getView() != null) {
                                EmptyList emptyList = getView().findViewById(R.id.fragment_listing_detail_not_found);
                                emptyList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            reloadView.showConnectionFailure();
                        }
                        getPersistedVariables().putBoolean(PERSISTED_IS_NOT_AVAILABLE, true);
                        onDetailsUpdated();
                    } else {
                        // A missing connection neither sets the not-available flag nor calls
                        // onDetailsUpdated, so the screen waits for a retry.
                        reloadView.showConnectionMissing();
                    }
                }

                // Reads the just-saved response through the fragment rather than the callback's
                // own field.
                private void notifyResponse(ResponseListener responseListener) {
                    responseListener.onResponseReady(AbstractListingDetailFragment.this.getListingResponse());
                }
            });
        }
    }

    /**
     * Called after a successful fetch and after a connection failure, but not when the connection
     * is missing.
     */
    public abstract void onDetailsUpdated();

    /**
     * Default context sent with the detail request. Subclasses may override it.
     */
    protected ListingDetailRequest.AccessingContext getAccessingContext() {
        return ListingDetailRequest.AccessingContext.UNKNOWN;
    }

    /**
     * Dispatch target for the cached path in loadListing, handing each listener the persisted
     * response.
     */
    private void dispatchResponse(ResponseListener listener) {
        listener.onResponseReady(getListingResponse());
    }

    /**
     * Tracks a single clicked result with its position in the horizontal list.
     */
    private void trackOtherAdClick(int position, ListingSearchResult listingSearchResult, Screens.ListType listType) {
        AnalyticsTracker.trackBatchWithIndex(new TrackingBatch(
                ListingTrackingData.fromSearchResult(listingSearchResult),
                Screens.adDetailsPath(),
                listType.getValue(),
                position
        ));
    }

    /**
     * Outside a search pager tracking is always allowed. Inside one, only the pager's primary page
     * tracks, so neighbouring preloaded pages send nothing.
     */
    private boolean isTrackingAllowed() {

        if (hasSearchParent()) {
            return isActiveInParent();
        } else {
            return true;
        }
    }

    private void openFullScreenImage(int currentIndex) {

        // Ignored until the listing is fetched or when it has no pictures, so a response passed in
        // the arguments alone cannot open the viewer.
        if (getAd().getPictures() == null || getAd().getPictures().isEmpty() || !isListingFetched()) {
            return;
        }

        AnalyticsTracker.trackClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.FullScreenPicture);

        Intent intent = FullScreenImageActivity.newIntent(getContext(), currentIndex, getAd().getPictures());

        // The viewer receives the tapped index and all pictures. Its result returns under
        // ZOOM_IMAGE_REQUEST.
        ActivityNavigator.startActivityForResultWithTransition(this, getActivity(), intent, ZOOM_IMAGE_REQUEST, Animations.TransitionType.SlideInBottom);
    }

    private void trackSimilarImpression() {
        // Requires a non-empty persisted similar-listings response and the section intersecting
        // the scroll view. The flag is written before the batch is sent.
        if (hasSimilarListingsResponse() && isTrackingAllowed() && isSimilarListingsUntracked() && ViewUtils.intersects(scrollView, similarAdsContainer)) {
            markSimilarListingsTracked();
            trackSearchResults(getSimilarListingsArg().getSimilarListings(), Screens.ListType.PeopleWhoAlsoViewed);
        }
    }

    private boolean isBuyNowUntracked() {
        return !getPersistedVariables().containsKey(ARG_IS_BUY_NOW_BUTTON_TRACKED);
    }

    /**
     * When the ad shows the button, the header becomes visible and the buy-now layout expands to
     * its dimension height. It is never hidden here.
     */
    private void bindBuyNow(View headerGroup, View headerSpace, RelativeLayout headerBuyNowLayout, DefaultButton defaultButton, TextView buyNowPrice, GetListingResponse response) {
        if (getContext() == null) return;

        if (showsBuyNowButton(response.getAd())) {

            // Tracking
            trackBuyNowImpression();

            headerGroup.setVisibility(View.VISIBLE);
            headerSpace.setVisibility(View.VISIBLE);

            int finalHeight = (int) getResources().getDimension(R.dimen.adDetails_buy_now_group_height);
            ViewAnimations.expandTo(headerBuyNowLayout, getCornerRadius(), finalHeight);

            defaultButton.setOnClickListener(view -> onBuyNowClicked(response, view));

            // Without a price the price text is left as the layout had it.
            if (hasPrice(response)) {
                buyNowPrice.setText(ListingTextFormatter.formatPrice(response));
            }
        }
    }

    /**
     * The bind-time insurance impression, sent through trackComponentImpression and guarded by its
     * own flag, separate from the on-screen view impression.
     */
    private void trackTdInsuranceImpression() {
        if (getAd() != null && hasTdInsurance(getAd()) && isTrackingAllowed() && isTdInsuranceImpressionUntracked()) {

            AnalyticsTracker.trackComponentImpression(Screens.adDetailsPath(),
                    ListingTrackingData.fromListingDetail(getAd()),
                    Screens.Component.TDInsurance
            );
            markTdImpressionTracked();
        }
    }

    /**
     * Returns when only an id is known and the fetch has not succeeded, since the placeholder ad
     * has no title or URL.
     */
    protected void onShareMenuItem(MenuItem shareItem) {
        if (getContext() == null) return;

        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        if (isListingIdArg() && !isListingFetched()) {
            return;
        }

        String listingTitle = getAd().getTitle();
        String listingUrlPack = getAd().getUrlPac();
        // Sharing stops only when both are empty. A title without a URL still shares the title
        // followed by a newline.
        boolean emptyFields = TextUtils.isEmpty(listingTitle) && TextUtils.isEmpty(listingUrlPack);

        if (emptyFields) return;

        // populate the share intent with the ad title/url
        Intent shareIntent = ActivityNavigator.createShareIntent(listingTitle, listingTitle, listingTitle + "\n" + listingUrlPack);
        // The chooser starts right away, and the same intent is then given to the menu's
        // ShareActionProvider when there is one.
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.menu_item_share)));

        ToastManager.getInstance().notifyCallbacks();

        AnalyticsTracker.trackClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.ShareButton);
        AnalyticsTracker.trackShare(Screens.adDetailsPath(),
                Screens.ListType.None.getValue(),
                ListingTrackingData.fromListingDetail(getAd()),
                "unknown"
        );

        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Sends the insurance view impression the first time the section intersects the scroll view,
     * and fires the view's own impression URL.
     */
    private void trackTdViewImpression() {
        if (getAd() != null && hasTdInsurance(getAd()) && isTrackingAllowed() && isTdInsuranceViewUntracked() && ViewUtils.intersects(scrollView, tdInsuranceSection)) {
            if (this.tdInsuranceSection != null) this.tdInsuranceSection.fireImpressionUrl();

            AnalyticsTracker.trackImpression(Screens.adDetailsPath(),
                    ListingTrackingData.fromListingDetail(getAd()),
                    Screens.Component.TDInsurance
            );
            markTdViewTracked();
        }
    }

    /**
     * Opens the buy-now URL from the response captured when the button was bound, then tracks the
     * click.
     */
    private void onBuyNowClicked(GetListingResponse response, View v) {
        openWebsite(response.getAd().getBuyNowButtonUrl());
        AnalyticsTracker.trackClick(Screens.adDetailsPath(), ListingTrackingData.fromListingDetail(getAd()), Screens.Component.BuyNow);
    }

    private boolean isCarfaxUntracked() {
        return !getPersistedVariables().containsKey(ARG_CARFAX_TRACKED);
    }

    /**
     * Does nothing until the listing is fetched. It then runs the refresh hook and replays each
     * impression tracker, which skip whatever they already sent.
     */
    public void onTabSelected() {

        if (isListingFetched()) {
            onListingRefreshStart();
            trackPostulateImpression();
            trackOtherListingsImpression();
            trackCarfaxImpression();
            trackSimilarImpression();

            // The insurance and buy-now trackers also need an ad, which hasListing() checks.
            if (hasListing()) {
                trackTdInsuranceImpression();
                trackBuyNowImpression();
            }
        }
    }

    /**
     * Empty by default. It runs on successful fetch when tracking is allowed and from
     * onTabSelected.
     */
    protected void onListingRefreshStart() {
        // Optional hook for subclasses
    }

    /**
     * Goes through getListingResponse(), so its first call may build or copy the cached response.
     */
    protected ListingDetail getAd() {
        return getListingResponse().getAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ZOOM_IMAGE_REQUEST) {

            // The index is used only when the extras contain REQUEST_CURRENT_INDEX.
            boolean hasCurrentIndex = (data != null && data.getExtras() != null) && data.getExtras().containsKey(REQUEST_CURRENT_INDEX);

            if (resultCode == Activity.RESULT_OK && hasCurrentIndex) {

                int currentIndex = data.getExtras().getInt(REQUEST_CURRENT_INDEX);

                // Applies the index only when it is below the pager's item count, and jumps
                // without animation.
                if (imagePager != null && imagePager.getAdapter() != null && imagePager.getAdapter().getItemCount() > currentIndex) {
                    imagePager.setCurrentItem(currentIndex, false);
                }
            }
        }
    }

    /**
     * Fills the persisted response on first use: from an id argument it stores a response whose
     * new ad carries only that id; otherwise it stores the response from the arguments. Later
     * calls return the stored one.
     */
    protected GetListingResponse getListingResponse() {
        if (getListingResponseArg() == null) {
            if (requireArguments().containsKey(ARG_LISTING_ID)) {
                long id = requireArguments().getLong(ARG_LISTING_ID);
                GetListingResponse response = new GetListingResponse();
                saveListingResponse(response);
                getListingResponseArg().setAd(new ListingDetail());
                getListingResponseArg().getAd().setId(id);
            } else saveListingResponse(getSerializableArgument(ARG_LISTING_RESPONSE, GetListingResponse.class));
        }

        return getListingResponseArg();
    }

    /**
     * Inflates the shared detail layout with the activity's inflater, without attaching it to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_ad_details, container, false);
    }

    /**
     * The opposite of hasDescription in the base class. Subclasses may override one to show the
     * header with no text.
     */
    protected boolean hasEmptyDescription(GetListingResponse response) {
        return TextUtils.isEmpty(response.getAd().getDescription());
    }

    protected boolean hasDescription(ListingDetail ad) {
        return !TextUtils.isEmpty(ad.getDescription());
    }

    /**
     * Fetched state is kept in persisted variables, so it survives recreation together with the
     * cached response.
     */
    protected boolean isListingFetched() {
        return getPersistedVariables().getBoolean(ARG_IS_LISTING_FETCHED);
    }

    protected boolean isNotAvailable() {
        return getPersistedVariables().getBoolean(PERSISTED_IS_NOT_AVAILABLE, false);
    }

    protected boolean isAvailable() {
        return !isNotAvailable();
    }

    /**
     * True for exactly two group ids. bindLocation uses it to decide whether the map button
     * appears.
     */
    protected boolean isSpecialGroup(ListingDetail ad) {
        return ad.getGroupId() == 36 || ad.getGroupId() == 456;
    }

    /**
     * An insurance tab alone is not enough; its CTA link must be non-empty.
     */
    protected boolean hasTdInsurance(ListingDetail ad) {
        return ad.getTDInsuranceTab() != null && !TextUtils.isEmpty(ad.getTDInsuranceTab().getCtaLink());
    }

    /**
     * Returns an empty list when the ad has no pictures.
     */
    protected List<PictureItem> getPictureItems() {
        return getAd().getPictures() != null ? PictureItem.fromPictures(getAd().getPictures()) : new ArrayList<>();
    }

    /**
     * Only the first picture's URL is checked, so an ad whose first picture has an empty URL
     * counts as having no picture.
     */
    protected boolean hasPicture(ListingDetail ad) {
        return ad.getPictures() != null && ad.getPictures().size() > 0 && !TextUtils.isEmpty(ad.getPictures().get(0).getUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the framework's resume, giving subclasses a hook.
        onResumeHook();
    }

    /**
     * Hidden for the JOBBOOM advertiser group, and the result is passed to the characteristic
     * items.
     */
    protected boolean showsReportAd() {
        return !(getAd().getAdvertiserGroupCode() == ListingDetail.AdvertiserGroupCode.JOBBOOM);
    }

    protected boolean showsBuyNowButton(ListingDetail ad) {
        return ad.isShowBuyNowButton();
    }

    /**
     * A persisted response with total count 0 counts as no similar listings.
     */
    protected boolean hasSimilarListingsResponse() {
        return getSimilarListingsArg() != null && getSimilarListingsArg().getTotalCount() != 0;
    }

    protected String getTrackingSource() {
        return ListingDetailRequest.TrackingSource.UNKNOWN.name();
    }

    protected boolean isAdBannerEnabled() {
        return true;
    }

    protected boolean hasOtherAdvertiserListings() {
        // Needs a positive total count and an advertiser outside the JOBBOOM group. It calls
        // getOtherAdvertiserListings() without a null check.
        return getListingResponse().getOtherAdvertiserListings().getTotalCount() > 0
                && getListingResponse().getAd().getAdvertiserGroupCode() != ListingDetail.AdvertiserGroupCode.JOBBOOM;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dispatcher must exist before onViewReady, because bindCustomSection registers on it.
        super.onViewCreated(view, savedInstanceState);

        responseDispatcher = new ListenerList<>();

        this.bindViews(view);

        // Posting defers section registration until the view's queued work runs.
        view.post(() -> onViewReady(view));
    }

    /**
     * Default true. When overridden to false, bindOtherAdvertisers leaves the container's
     * visibility unchanged.
     */
    protected boolean shouldShowOtherAdsHeader() {
        return true;
    }

    protected void onResumeHook() {
        // Implementation optional
    }

    /**
     * Each bind*Section method below looks its views up once and registers a listener that rebinds
     * them on every dispatch.
     */
    protected void bindMainCharacteristicsSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        DetailMainCharacteristicsView mainCharacteristicsSection = view.findViewById(R.id.detailMainCharacteristicsSection);
        responseDispatcher.addListener(response -> bindMainCharacteristics(mainCharacteristicsSection, response));
    }

    protected void bindBuyNowSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        View headerGroup = view.findViewById(R.id.fragment_listing_detail_header);
        View headerSpace = view.findViewById(R.id.fragment_listing_detail_header_space);
        TextView buyNowPrice = view.findViewById(R.id.fragment_listing_detail_buy_now_price);
        RelativeLayout headerBuyNowLayout = view.findViewById(R.id.fragment_listing_detail_header_buy_now);
        DefaultButton buyNowButton = view.findViewById(R.id.fragment_listing_detail_buy_now_button);
        responseDispatcher.addListener(response -> bindBuyNow(headerGroup, headerSpace, headerBuyNowLayout, buyNowButton, buyNowPrice, response));
    }

    protected void bindCarfaxSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        View carfaxCharacteristic = view.findViewById(R.id.ad_detail_car_fax_characteristic);
        CarFaxDetailButton carFaxDetailButton = view.findViewById(R.id.ad_detail_car_fax_detail_button);
        responseDispatcher.addListener(response -> bindCarfax(carfaxCharacteristic, carFaxDetailButton, response));
    }

    protected void bindUpsellSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        ImageView imgUpsellTag = view.findViewById(R.id.adDetails_img_upsell_tag);
        responseDispatcher.addListener(response -> bindUpsellTag(imgUpsellTag, response));
    }

    /**
     * Besides registering the binder, this sets imagePager and gives it a fresh adapter, whose
     * page callback keeps the counter in step with swipes.
     */
    protected void bindImageViews(View view, ListenerList<ResponseListener> responseDispatcher) {
        imagePager = view.findViewById(R.id.fragment_ad_details_listing_image_recycler_view);
        TextView tvCount = view.findViewById(R.id.fragment_ad_details_listing_image_counter);
        RelativeLayout imageSection = view.findViewById(R.id.fragment_ad_details_listing_image_layout);
        ImageView listingImageOverlay = view.findViewById(R.id.listing_item_overlay_image);
        TextView listingImageOverlayLabel = view.findViewById(R.id.listing_item_overlay_label);
        View listingImageOverlayBackground = view.findViewById(R.id.listing_item_overlay_background);

        createImageAdapter();
        imagePager.setAdapter(imageAdapter);
        imagePager.registerOnPageChangeCallback(new PageChangeListener() {
            @Override
            public void onPositionChanged(Integer previous, int position) {
                // The callback's position is 0-based and the counter is 1-based, hence the +1.
                updateImageCounter(imageAdapter, tvCount, position + 1);
            }
        });

        responseDispatcher.addListener(response -> bindImageSection(imageSection, tvCount, listingImageOverlay, listingImageOverlayLabel, listingImageOverlayBackground, response));
    }

    protected void bindPriceSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        TextView txtPrice = view.findViewById(R.id.fragment_listing_detail_price);
        responseDispatcher.addListener(response -> bindPrice(txtPrice, response));
    }

    protected void bindTitleSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        TextView title = view.findViewById(R.id.fragment_listing_detail_title);
        responseDispatcher.addListener(response -> bindTitle(title, response));
    }

    protected void bindContactGroup(View view, ListenerList<ResponseListener> responseDispatcher) {
        RelativeLayout btnJobApply = view.findViewById(R.id.adDetails_btn_job_apply);
        RelativeLayout btnPhone = view.findViewById(R.id.adDetails_btn_phone);
        RelativeLayout btnWrite = view.findViewById(R.id.adDetails_btn_write);
        ImageView imgWriteIcon = view.findViewById(R.id.adDetails_btn_write_drawable);
        View contactGroupSeparator = view.findViewById(R.id.ad_details_contact_group_separator);
        RelativeLayout contactGroup = view.findViewById(R.id.ad_details_contact_group);
        View contactGroupSpacing = view.findViewById(R.id.ad_detail_spacing_for_contact_group);

        // Shown up front so the group is visible before the first response. bindContactButtons may
        // hide it later.
        contactGroup.setVisibility(View.VISIBLE);
        contactGroupSpacing.setVisibility(View.VISIBLE);

        responseDispatcher.addListener(response -> bindContactButtons(contactGroup, contactGroupSpacing, btnJobApply, btnPhone, btnWrite, contactGroupSeparator, imgWriteIcon, response));
    }

    protected void bindLocationSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        RelativeLayout locationSection = view.findViewById(R.id.fragment_listing_detail_location_section);
        TextView txtLocationValue = view.findViewById(R.id.fragment_listing_detail_location_value);
        TextView txtReleaseDateValue = view.findViewById(R.id.fragment_listing_detail_release_date_value);
        View mapButtonSection = view.findViewById(R.id.fragment_listing_detail_map_section);
        View mapButton = view.findViewById(R.id.fragment_listing_detail_map_section_button);

        responseDispatcher.addListener(response -> bindLocation(locationSection, txtLocationValue, txtReleaseDateValue, mapButtonSection, response));
        // The map click listener is attached once, not on each dispatch, and onMapClicked reads
        // the ad when tapped.
        mapButton.setOnClickListener(this::onMapClicked);
    }

    protected void bindSimilarAdsSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        ProgressBar progressLoading = view.findViewById(R.id.adDetails_progress_similar_ads);
        RecyclerView recyclerView = view.findViewById(R.id.adDetails_recycler_similar_ads);
        // Horizontal list. The false flag is given to the adapter, while other ads passes true.
        SimilarAdsAdapter adapter = new SimilarAdsAdapter(getContext(), false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        responseDispatcher.addListener(response -> loadSimilarListings(progressLoading, recyclerView, adapter, response));
    }

    protected void bindOtherAdsSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        TextView txtOtherAdsTitle = view.findViewById(R.id.adDetails_lbl_other_ads_title);
        RecyclerView recyclerView = view.findViewById(R.id.adDetails_recycler_other_ads);
        SimilarAdsAdapter otherAdsAdapter = new SimilarAdsAdapter(getContext(), true);
        recyclerView.setAdapter(otherAdsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        responseDispatcher.addListener(response -> bindOtherAdvertisers(txtOtherAdsTitle, otherAdsAdapter, recyclerView, response));
    }

    protected void bindInsuranceSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        TDInsuranceView insuranceView = view.findViewById(R.id.fragment_listing_detail_partner_section);
        responseDispatcher.addListener(response -> bindInsurance(insuranceView, response));
    }

    protected void bindDescriptionSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        ViewGroup descriptionHeaderSection = view.findViewById(R.id.fragment_listing_detail_description_layout);
        TextView txtDescription = view.findViewById(R.id.fragment_listing_detail_description);
        responseDispatcher.addListener(response -> bindDescription(descriptionHeaderSection, txtDescription, response));
    }

    protected void bindContactSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        RelativeLayout contactInfoSection = view.findViewById(R.id.fragment_listing_detail_contact_section);
        TextView txtContactName = view.findViewById(R.id.fragment_listing_detail_contact_title);
        TextView txtContactCompany = view.findViewById(R.id.fragment_listing_detail_contact_description);
        TextView txtContactMemberSince = view.findViewById(R.id.fragment_listing_detail_contact_since);
        ImageView imgContactMemberSince = view.findViewById(R.id.fragment_listing_detail_contact_image);
        TextView txtContactWebsite = view.findViewById(R.id.fragment_listing_detail_contact_website);
        ImageView imgContactWebsite = view.findViewById(R.id.fragment_listing_detail_contact_website_image);

        responseDispatcher.addListener(response -> renderContactInfo(contactInfoSection, txtContactName, txtContactCompany, txtContactMemberSince, imgContactMemberSince, txtContactWebsite, imgContactWebsite, response));
    }

    protected void bindAdBannerSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        RelativeLayout adBannerSection = view.findViewById(R.id.fragment_listing_detail_google_ad_layout);
        responseDispatcher.addListener(response -> bindAdBanner(adBannerSection, response));
    }

    protected void bindLoadingSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        View loadingPreview = view.findViewById(R.id.fragment_listing_detail_loading_preview);
        responseDispatcher.addListener(response -> bindLoadingPreview(loadingPreview, response));
    }

    protected void bindReportSectionView(View view, ListenerList<ResponseListener> responseDispatcher) {
        RelativeLayout reportSection = view.findViewById(R.id.adDetails_relative_report_ad);
        responseDispatcher.addListener(response -> bindReportSection(reportSection, response));
    }

    protected void bindCharacteristicsSection(View view, ListenerList<ResponseListener> responseDispatcher) {
        RecyclerView recyclerView = view.findViewById(R.id.adDetails_lrl_characteristics);
        CharacteristicAdapter adapter = new CharacteristicAdapter();
        recyclerView.setAdapter(adapter);
        responseDispatcher.addListener(response -> bindCharacteristics(adapter, response));
    }

    /**
     * Registers the main, loading, upsell, title and price sections and sets up the reload view.
     * The main-section listener is added first, so it is notified before the others.
     */
    protected void bindAllSections(View view, ListenerList<ResponseListener> responseDispatcher) {
        View mainSection = view.findViewById(R.id.fragment_listing_detail_main_section);
        responseDispatcher.addListener(response -> bindMainSection(mainSection, response));

        bindLoadingSection(view, responseDispatcher);
        setupReloadView(view);
        bindUpsellSection(view, responseDispatcher);
        bindTitleSection(view, responseDispatcher);
        bindPriceSection(view, responseDispatcher);
    }

    /**
     * Checks that the response and its ad exist.
     */
    protected boolean hasListing() {
        return getListingResponse() != null && getListingResponse().getAd() != null;
    }

    /**
     * The banner needs the response, its ad and a DFP context.
     */
    protected boolean hasDfpContext(GetListingResponse response) {
        return response != null && response.getAd() != null && response.getDfpContext() != null;
    }

    /**
     * Protected so subclasses can set the fetched state themselves when they obtain the listing
     * another way.
     */
    protected void setListingFetched(boolean fetched) {
        getPersistedVariables().putBoolean(ARG_IS_LISTING_FETCHED, fetched);
    }

    protected void saveReportReasons(GetReportAdReasonsResponse response) {
        getPersistedVariables().putSerializable(PERSISTED_REPORT_AD_REASONS_RESPONSE, response);
    }

    protected GetReportAdReasonsResponse getPersistedReportReasons() {
        return (GetReportAdReasonsResponse) getPersistedVariables().getSerializable(PERSISTED_REPORT_AD_REASONS_RESPONSE);
    }

    /**
     * Each section registers one of these. It receives the current response on every dispatch from
     * loadListing.
     */
    protected interface ResponseListener {
        void onResponseReady(GetListingResponse response);
    }

    /**
     * Default true. When false, a successful similar-listings fetch fills the list without
     * revealing its container.
     */
    protected boolean isSimilarVisible() {
        return true;
    }

}
