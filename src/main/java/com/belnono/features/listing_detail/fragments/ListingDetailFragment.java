/*
 * Shows one listing's detail screen, either alone or as a page of ListingDetailPagerFragment, and
 * drives its toolbar, favorite toggle, view tracking and report submission. The factories store
 * either a listing id or a full GetListingResponse in the arguments, together with a source name.
 * bindCustomSection hands one shared listener list to each section binder and then starts the
 * load. onCreate marks a delivery id as read once, and onStart and onStop bracket the bookmark
 * listener registration. onResume and onDetailsUpdated rebuild the toolbar only while the pager is
 * showing this ad.
 */
package com.belnono.features.listing_detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.ListingDetailRequest;
import com.belnono.data.responses.DeliveryInfo;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.fragments.other.ResultCallback;
import com.dralavik.belnono.app.R;

import keys.ConfigKeyProvider;

import java.util.Collections;

import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;

import app.config.FavoritesManager;
import app.config.PushNotificationService;
import app.config.SearchService;

import app.util2.DrawableTintUtils;

import app.listing.mapper.ListingMapper;

import shared.notify.ToastManager;

import tracking.ListingTrackingData;

import tracking2.AnalyticsTracker;

import app.managers.BookmarksGroupNotifier;
import app.managers.BookmarksGroupNotifier.BookmarksGroupListener;
import app.managers.BookmarksRepository;

import favorites.FavoritesCache;

import searchpager.ListingDetailPagerFragment;

import callbacks.ListenerList;

/**
 * Listing detail screen for a single ad, either standalone or hosted inside a
 * ListingDetailPagerFragment. It listens for bookmark changes while started and acts as the
 * callback for report results.
 */
public class ListingDetailFragment
        extends AbstractListingDetailFragment
        implements BookmarksGroupListener, ResultCallback {

    /**
     * True whenever the direct parent fragment is the pager; a standalone screen answers false.
     */
    private boolean isHostedByParent() {
        return getParentFragment() instanceof ListingDetailPagerFragment;
    }

    private boolean isHiddenByParent() {
        // Only a pager parent can hide this page: it is hidden when the pager's current ad id
        // differs from this ad's id. Without a pager parent the result is false, so standalone
        // screens always count as visible.
        ListingDetailPagerFragment parent = isHostedByParent() ? (ListingDetailPagerFragment) getParentFragment() : null;
        return parent != null && !parent.isCurrentAd(getAd().getId());
    }

    @Override
    protected ListingDetailRequest.AccessingContext getAccessingContext() {
        // Detail requests from this screen always report the SEARCH context, whatever Source the
        // fragment was created with.
        return ListingDetailRequest.AccessingContext.SEARCH;
    }

    /**
     * Origins of the screen; the factories store the chosen constant's name() string, not the enum
     * itself.
     */
    public enum Source {
        SEARCH_RESULT,
        NOTIFICATION,
        DEEP_LINK,
        CHAT_DETAIL,
        FAVORITES,
        DETAIL_OTHER_ADS,
        DETAIL_SIMILAR_ADS,
        UNKNOWN
    }

    private static final String ARG_LISTING_RESPONSE = "ARG_LISTING_RESPONSE";
    private static final String ARG_LISTING_ID = "ARG_LISTING_ID";
    private static final String ARG_SOURCE = "ARG_SOURCE";

    @Override
    protected String getTrackingSource() {
        // The source was stored as a String, so it is read with getString; arguments that lack it
        // fall back to the name of UNKNOWN before conversion.
        String source = requireArguments().getString(ARG_SOURCE, Source.UNKNOWN.name());

        return ListingDetailRequest.Companion.convertToTrackingSource(source);
    }

    /**
     * Tag of the favorite item in the toolbar menu; onDetailsUpdated also uses its presence to
     * tell whether the menu was already built.
     */
    private static final String TAG_MENU_FAVORITE = "MENU_FAVORITE";

    /**
     * Stores only the id and source name; unlike newInstanceWithSource, no listing response is put
     * in the arguments.
     */
    public static ListingDetailFragment newInstance(long listingId, Source source) {
        ListingDetailFragment fragment = new ListingDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_LISTING_ID, listingId);
        args.putSerializable(ARG_SOURCE, source.name());
        fragment.setArguments(args);
        return fragment;
    }

    public static ListingDetailFragment newInstanceFromResponse(GetListingResponse listing, Source source) {
        return newInstanceWithSource(listing, source.name());
    }

    /**
     * Takes the source as a free String, which getTrackingSource later converts;
     * newInstanceFromResponse passes an enum name, e.g. Source.FAVORITES becomes "FAVORITES".
     */
    public static ListingDetailFragment newInstanceWithSource(GetListingResponse listing, String source) {
        ListingDetailFragment fragment = new ListingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LISTING_RESPONSE, listing);
        args.putSerializable(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindCustomSection(final View rootView,
                               ListenerList<ResponseListener> getResponse) {
        // Every binder receives the same listener list, which is dispatched to below, so all
        // binders must run before that dispatch.
        bindImageViews(rootView, getResponse);
        bindAllSections(rootView, getResponse);
        bindBuyNowSection(rootView, getResponse);
        bindLocationSection(rootView, getResponse);
        bindMainCharacteristicsSection(rootView, getResponse);
        bindContactSection(rootView, getResponse);
        bindInsuranceSection(rootView, getResponse);
        bindDescriptionSection(rootView, getResponse);
        bindContactGroup(rootView, getResponse);
        bindCharacteristicsSection(rootView, getResponse);
        bindCarfaxSection(rootView, getResponse);
        bindAdBannerSection(rootView, getResponse);
        bindOtherAdsSection(rootView, getResponse);
        bindSimilarAdsSection(rootView, getResponse);
        bindReportSectionView(rootView, getResponse);

        // Once every section binder is registered, each gets the listing at hand right away.
        // loadListing(true) then starts the load.
        getResponse.dispatch(this::passListingTo);
        loadListing(true);
    }

    public void refreshFavoriteIcon() {
        // Maps the current response to a search result only to get its ad id, then sets the icon
        // from whether BookmarksRepository holds that key.
        ListingSearchResult listing = ListingMapper.toSearchResult(
                getListingResponse());

        updateFavoriteIcon(BookmarksRepository.getInstance().containsKey(listing.getAdId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 748 with RESULT_OK shows the contact-sent success toast; every result still
        // reaches the superclass afterward.
        if (requestCode == 748 && resultCode == Activity.RESULT_OK) {
            ToastManager.getInstance().postSuccess(getString(R.string.ad_detail_contact_send_successful));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is turned on only when standalone; inside the pager this fragment
        // leaves it off.
        setHasOptionsMenu(!isHostedByParent());
        // Gets savedInstanceState so it can tell a first creation from a recreation.
        handleDeliveryInfo(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the ad id, clears it from FavoritesCache if present and refreshes
        // the toolbar, so returning to this screen re-runs all three.
        addRecentlyViewed();
        removeFavoriteIfPresent();
        onDetailsUpdated();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each add here is paired with the remove in onStop, so the listener is registered only
        // while the fragment is started.
        BookmarksGroupNotifier.getInstance().add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BookmarksGroupNotifier.getInstance().remove(this);
    }

    private void handleDeliveryInfo(Bundle savedInstanceState) {
        // A non-null saved state means a recreation, when the delivery was already handled on
        // first creation; returning early avoids marking it read again.
        final boolean deliveryInfoAlreadyHandled = savedInstanceState != null;
        final boolean hasDeliveryInfo = getArguments() != null && getArguments().containsKey("deliveryInfo");
        if (deliveryInfoAlreadyHandled || !hasDeliveryInfo) {
            return;
        }
        // The value is cast without a type check, so whatever is stored under "deliveryInfo" must
        // be a DeliveryInfo.
        final DeliveryInfo deliveryInfo = (DeliveryInfo) getArguments().getSerializable("deliveryInfo");
        if (deliveryInfo != null) {
            // Marks a one-element list holding this delivery's id as read, passing null as the
            // last argument.
            PushNotificationService.getInstance().markAsRead(getContext(),
                    Collections.singletonList(deliveryInfo.getId()),
                    null);
        }
    }

    private void addRecentlyViewed() {
        // The ad id is passed as its decimal string, e.g. id 1234 becomes "1234".
        String adId = String.valueOf(getAd().getId());
        ConfigKeyProvider.register(getContext(), adId);
    }

    private void removeFavoriteIfPresent() {
        String adId = String.valueOf(getAd().getId());
        // Removal and the SearchService notification happen together, and only when the cache
        // holds the id; an absent id does nothing.
        if (FavoritesCache.getInstance().contains(adId)) {
            FavoritesCache.getInstance().remove(adId);
            SearchService.getInstance().notifyRemoved(getContext(), adId);
        }
    }

    private void passListingTo(ResponseListener listener) {
        // Hands the current listing response to one section listener; used as the dispatch action
        // in bindCustomSection.
        listener.onResponseReady(getListingResponse());
    }

    private void onFavoriteMenuClicked(MenuItem view) {
        // The favorite menu item just forwards to openContactOrLogin, which toggles the favorite.
        openContactOrLogin();
    }

    private void openContactOrLogin() {
        // When the screen was built from an id and the listing has not been fetched yet, the click
        // is ignored.
        if (isListingIdArg() && !isListingFetched()) {
            return;
        }

        Member member = Member.getMember();
        ListingSearchResult listing = ListingMapper.toSearchResult(getListingResponse());
        // Toggle: a bookmarked listing is removed with nothing tracked; otherwise the add is
        // tracked first, then the favorite is added.
        if (BookmarksRepository.getInstance().contains(listing)) {
            FavoritesManager.getInstance().removeFavorite(getContext(), member, listing);
            return;
        }

        AnalyticsTracker.trackAddToFavorites(Screens.adDetailsPath(), Screens.ListType.None.getValue(), ListingTrackingData.fromListingDetail(getAd()));
        FavoritesManager.getInstance().addFavorite(getContext(), member, listing);
    }

    @Override
    protected void onListingRefreshStart() {
        super.onListingRefreshStart();
        // A listing view is tracked on each refresh start, after the superclass has run its own
        // start steps.
        AnalyticsTracker.trackListingView(getAd());
    }

    @Override
    public void onDetailsUpdated() {
        // The context is null once the fragment is detached; the toolbar is left untouched then.
        final Context context = getContext();

        if (context == null) {
            return;
        }
        // Skip when the parent isn't showing this listing
        if (isHiddenByParent()) {
            return;
        }

        // Build the menu if it doesn't exist yet, otherwise refresh it later
        boolean isToolbarEmpty = getToolbar().getMenuItem(TAG_MENU_FAVORITE) == null;
        if (isToolbarEmpty) {
            buildToolbarMenu();
            getToolbar().showToolbar();
            // Available listings get the id as title, e.g. id 1234 gives "# 1234"; otherwise the
            // title is blank.
            getToolbar().setTitle(isAvailable() ? String.format("# %s", String.valueOf(getAd().getId())) : "");
        } else {
            // With a menu already present, the rebuild is posted through the toolbar so it runs
            // later instead of inside this call.
            getToolbar().post(this::refreshToolbar);
        }
    }

    private void refreshToolbar() {
        // Repeats the context check because the posted call may run after the fragment has
        // detached.
        if (getContext() == null) {
            return;
        }
        buildToolbarMenu();
        getToolbar().setTitle(isAvailable() ? String.format("# %s", String.valueOf(getAd().getId())) : "");
        // Runs after buildToolbarMenu so the favorite item exists to receive the icon.
        refreshFavoriteIcon();
    }

    private void updateFavoriteIcon(boolean isFavorite) {
        MenuItem favoriteItem = getToolbar().getMenuItem(TAG_MENU_FAVORITE);
        // Before the menu is built there is no item to update and the change is dropped;
        // buildToolbarMenu reads the bookmark state itself when it runs.
        if (favoriteItem == null) {
            return;
        }
        Drawable icon = getDrawable(isFavorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
        // Tints the drawable with the toolbar's foreground color before it is set on the item.
        DrawableTintUtils.applyColorFilter(getContext(), icon, getToolbar().getForegroundColor());
        favoriteItem.setIcon(icon);
    }

    private void buildToolbarMenu() {
        // Skip when the parent isn't showing this listing
        if (isHiddenByParent()) {
            return;
        }
        // The initial icon comes from the bookmark state at build time; later changes arrive
        // through updateFavoriteIcon.
        boolean isFavorite = BookmarksRepository.getInstance().containsKey(getListingResponse().getAd().getId());

        ToolbarMenuBuilder builder = new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_add_favorites), this::onFavoriteMenuClicked)
                        .setIconRes(isFavorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off)
                        .setTag(TAG_MENU_FAVORITE))
                .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_share), this::onShareMenuItem)
                        .setIconRes(R.drawable.ic_share));
        // The menu is rebuilt on each call. Only the trailing part's visibility depends on
        // isNotAvailable.
        getToolbar().setTrailingMenu(builder).getTrailingMenu().setVisibility(isNotAvailable() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onListingChanged(ListingSearchResult result, boolean isFavorite) {
        if (getContext() == null) {
            return;
        }
        // Bookmark events can concern any listing; only events for this ad's id change the icon.
        if (getAd().getId() != result.getAdId()) {
            return;
        }
        updateFavoriteIcon(isFavorite);
    }

    @Override
    public void onResult(String reason, String additionalReason) {
        // Sends a report for this ad with the given reason and extra text, plus the name and email
        // held by the persisted report reasons.
        final Member member = Member.getMember();
        SearchService.getInstance().reportAd(getContext(),
                member,
                String.valueOf(getAd().getId()),
                reason,
                getPersistedReportReasons().getName(),
                getPersistedReportReasons().getEmail(),
                additionalReason,
                new ApiCallback<String>(new ApiErrorHandler(getContext(), getChildFragmentManager())) {
                    @Override
                    public void success(String result) {
                        // A successful report shows a confirmation toast.
                        ToastManager.getInstance().postSuccess(getString(R.string.ad_detail_report_ad_successful));
                    }

                    @Override
                    public void failure(DefaultRequest request, VolleyError volleyError) {
                    }
                });
    }
}
