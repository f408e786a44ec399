/*
 * Shows the user's saved listings, newest first; a tap opens the listing's detail screen and a
 * long press offers move and delete. On every resume, onContentLoaded reads all bookmarks from
 * BookmarksRepository and sorts them with AdReleaseDateComparator. It then either replaces the
 * adapter's items outright, when the member changed since the last load, or submits them as a new
 * list. A non-empty list shows its content and sends impressions at most once per day, with the
 * last send time kept in the persisted variables; an empty list shows a prompt that leads to
 * search.
 */
package app.favorites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments2.ActivityNavigator;
import app.collections.CollectionsHelper;
import app.config.FavoritesManager;
import app.dialog2.TemporaryMemberResendDialog;
import app.dialog3.DefaultDialogFragment;
import app.favorites2.FavoritesBaseFragment;
import app.fragments.LoginRequiredFragment;
import app.listing.items.SearchResultItem;
import app.logging.Logger;
import app.listing.mapper.ListingMapper;
import app.util.DeviceUtils;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.features.favorites.collections.CollectionTransferDialog;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;
import com.dralavik.belnono.app.R;

import tracking2.AnalyticsTracker;

import app.managers.BookmarksRepository;

import callbacks.Callback;

import time.DateProvider;

import menus.PopupMenuBuilder;

import tracking.ListingTrackingData;
import tracking.TrackingBatch;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoritesFragment extends FavoritesBaseFragment<SearchResultItem> {

    /**
     * Member seen at the previous load, or null before the first one; onContentLoaded compares
     * against it to choose between a full reset and submitList.
     */
    private Member lastMember;

    // Impressions are tracked at most once per period
    private boolean isFavoritesTrackingDue() {
        // The last send time lives in the persisted variables; 0 when absent, so the first check is
        // always due.
        final long last = getPersistedVariables().getLong("ARG_FAVORITE_LISTINGS_LAST_TRACKING", 0);

        // Tracking is due once DateProvider reports that one day has elapsed since the stored
        // time.
        return DateProvider.hasElapsed(last, DateProvider.days(1));
    }

    private void onPositionClicked(Integer pos) {
        // Looks up the clicked listing in the adapter's current items by the position the adapter
        // reported.
        final ListingSearchResult listingSearchResult = adapter.getItems().get(pos).getResult();

        // Tracking runs first but catches its own exceptions, so a tracking failure does not stop
        // the detail screen from opening.
        trackItemClick(pos, listingSearchResult);
        openListingDetail(listingSearchResult);
    }

    private void onMoveClicked(final ListingSearchResult listingSearchResult, Void v) {
        moveToCollection(listingSearchResult);
    }

    private void onDeleteClicked(final ListingSearchResult listingSearchResult, Void v) {
        removeFavorite(listingSearchResult);
    }

    private void showItemMenu(RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getAdapterPosition();
        // A holder that is being removed or is not yet laid out has no position, and no menu is
        // shown for it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The listing is captured now, so the menu actions act on this listing even if the list
        // changes before the user picks one.
        final ListingSearchResult listingSearchResult = adapter.getItems().get(position).getResult();

        (new PopupMenuBuilder())
                .addItem(getString(R.string.menu_item_move), v -> onMoveClicked(listingSearchResult, v))
                .addItem(getString(R.string.menu_item_delete), v -> onDeleteClicked(listingSearchResult, v))
                .build(getContext())
                .show();
    }

    private void onDiscoverClicked(View v) {
        navigateToSearch();
    }

    private Callback<Integer> createItemClickListener() {
        return pos -> onPositionClicked(pos);
    }

    private Callback<RecyclerView.ViewHolder> createItemLongClickListener() {
        return vh -> showItemMenu(vh);
    }

    private void openListingDetail(final ListingSearchResult listing) {
        if (getActivity() == null) {
            return;
        }
        final ListingDetailFragment details = ListingDetailFragment.newInstanceFromResponse(ListingMapper.fromSearchResult(listing), ListingDetailFragment.Source.FAVORITES);
        final Intent detailsIntent = ListingDetailActivity.newIntent(getActivity(), details);
        ActivityNavigator.startActivity(getActivity(), detailsIntent);
    }

    private void removeFavorite(ListingSearchResult listingSearchResult) {
        // Removal goes through FavoritesManager with the current member; this method does not
        // change the adapter itself.
        final Member member = Member.getMember(getActivity());
        FavoritesManager.getInstance().removeFavorite(getContext(), member, listingSearchResult);
    }

    private void markTrackingSent() {
        // Records the current time as the last impression send, which isFavoritesTrackingDue
        // measures from.
        getPersistedVariables().putLong("ARG_FAVORITE_LISTINGS_LAST_TRACKING", DateProvider.now());
    }

    private void trackItemClick(Integer pos, ListingSearchResult listingSearchResult) {
        // A null position skips click tracking, and the caller still opens the listing.
        if (pos == null) {
            return;
        }

        try {
            AnalyticsTracker.trackListingClick(new TrackingBatch(ListingTrackingData.fromSearchResult(listingSearchResult), getScreenName(), getListType().getValue(), pos));
        } catch (Exception e) {
            Logger.recordException(e);
        }
    }

    private void moveToCollection(final ListingSearchResult listingSearchResult) {
        // Moving requires a full account: logged-out users get the login prompt, temporary members
        // get the resend dialog, and everyone else gets the transfer dialog with the collection
        // CollectionsHelper finds for the listing.
        if (Member.isLoggedOut()) {
            ActivityNavigator.showDialog(getActivity(), DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
        } else if (Member.getMember().isTemporaryUser()) {
            ActivityNavigator.showDialog(getActivity(), TemporaryMemberResendDialog.newInstance());
        } else {
            CollectionTransferDialog.showForListing(this, listingSearchResult, CollectionsHelper.findCollectionForListing(listingSearchResult));
        }
    }

    @Override
    protected BaseRecyclerAdapter<SearchResultItem> createAdapter() {
        // The adapter reports taps as positions and long presses as holders, and these callbacks
        // route them back into this fragment.
        return new SearchResultsAdapter(createItemClickListener(), createItemLongClickListener());
    }

    @Override
    protected void onContentLoaded() {
        final List<ListingSearchResult> searchResults = BookmarksRepository.getInstance().getAll();
        // Listings without a usable date sort after all dated ones.
        Collections.sort(searchResults, new AdReleaseDateComparator());
        final List<SearchResultItem> searchResultItems = SearchResultItem.fromResults(getContext(), searchResults);

        // When the member changed, the items are swapped and the whole list is redrawn; otherwise
        // the new list goes through submitList.
        if (Member.hasMemberStateChanged(lastMember, Member.getMember())) {
            adapter.setItems(searchResultItems);
            adapter.notifyDataSetChanged();
        } else {
            adapter.submitList(searchResultItems);
        }
        // Emptiness is checked after the adapter update, so it reflects the list just loaded.
        if (adapter.isEmpty()) {
            showEmptyState();
        } else {
            trackListView(searchResults);
            reloadView.showContent();
        }
        // Stored after the comparison above, so the next load compares against this load's member.
        lastMember = Member.getMember();
    }

    @Override
    protected void showEmptyState() {
        // Returns when the fragment has no context, because the string lookups below need one.
        if (getContext() == null) {
            return;
        }
        reloadView.showOtherWithAction(R.drawable.ic_empty_favorites,
                getString(R.string.favorites_empty_list_title),
                getString(R.string.favorites_empty_list_description),
                getString(R.string.empty_list_discover),
                this::onDiscoverClicked
        );
    }

    @Override
    protected void refreshContent() {
        // Only reports the screen view; the list itself is reloaded in onResume.
        AnalyticsTracker.trackScreen(Screens.favoritesPath(Screens.FavoritesScreens.All));
    }

    /**
     * Used, together with getScreenName, to label both click and impression tracking.
     */
    protected Screens.ListType getListType() {
        return Screens.ListType.FavoritesAll;
    }

    protected String getScreenName() {
        return Screens.favoritesPath(Screens.FavoritesScreens.All);
    }

    protected int getItemSpacing() {
        // Gap between rows, used by the divider decoration in setupRecyclerView.
        return DeviceUtils.dpToPxInt(5);
    }

    protected void trackListView(List<ListingSearchResult> searchResults) {
        if (!isFavoritesTrackingDue()) {
            return;
        }
        // An empty list sends nothing and leaves the last send time unchanged, so tracking stays
        // due.
        if (searchResults.size() > 0) {
            try {
                final List<ListingTrackingData> listingTrackingData = ListingTrackingData.fromSearchResults(searchResults);
                // Marked as sent after the conversion but before the send: a failed conversion
                // leaves tracking due, while a failed send still counts as sent for the day.
                markTrackingSent();
                AnalyticsTracker.trackListingImpressions(new TrackingBatch(listingTrackingData, getScreenName(), getListType().getValue(), 0));
            } catch (Exception e) {
                Logger.recordException(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so favorites added or removed on other screens show up when the
        // user returns.
        onContentLoaded();
    }

    @Override
    protected void setupRecyclerView(View v) {
        super.setupRecyclerView(v);

        recyclerView = v.findViewById(R.id.fragment_favorites_recycler_view);
        final DividerSpaceItemDecoration spaceItemDecoration = new DividerSpaceItemDecoration(getItemSpacing());
        // Adds the row spacing as an item decoration on the favorites list.
        recyclerView.addItemDecoration(spaceItemDecoration);
    }
}
