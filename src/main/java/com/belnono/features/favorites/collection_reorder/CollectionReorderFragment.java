/*
 * Lists the items of a favorites group in a draggable list and sends their new order to
 * FavoritesManager when Apply is pressed. After each drag callback the adapter's order is copied
 * into a Serializable Data object kept in the persisted variables. onContentLoaded puts that order
 * back over freshly loaded content, so a reload does not lose the arrangement. Loading, refresh
 * and toolbar title handling from the base class are mostly turned off or reduced to screen
 * tracking here.
 */
package com.belnono.features.favorites.collection_reorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import list.DragCallback;

import app.listing.items.SearchResultItem;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import app.config.FavoritesManager;
import app.favorites3.FavoritesCollectionAdapter;
import app.util.DeviceUtils;

import favorites.collections.CollectionDetailFragment;

import shared.notify.ToastManager;

import tracking2.AnalyticsTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectionReorderFragment extends CollectionDetailFragment {

    private View bottomLayout;

    /**
     * Serializable holder, so the reordered list can live in the persisted-variables bundle.
     */
    private static final class Data implements Serializable {
        private final List<SearchResultItem> listings = new ArrayList<>();

        public List<SearchResultItem> getListings() {
            return listings;
        }
    }

    // Public methods.
    // ------------------------------------------------------------------------------------------------------------------------------------

    public static CollectionReorderFragment newInstance(GroupCollectionModel collectionModel) {
        CollectionReorderFragment fragment = new CollectionReorderFragment();

        Bundle args = new Bundle();
        args.putSerializable("ARG_COLLECTION_MODEL", collectionModel);
        fragment.setArguments(args);

        return fragment;
    }

    // Fragment methods.
    // ------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites_reorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomLayout = view.findViewById(R.id.fragment_favorites_reorder_bottom_layout);
        view.findViewById(R.id.fragment_favorites_reorder_apply_button).setOnClickListener(this::onApplyClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        getToolbar().setTitle(getString(R.string.collections_reorder_title))
                .useBackAction()
                .showToolbar();
    }

    // Private methods.
    // ------------------------------------------------------------------------------------------------------------------------------------

    private List<SearchResultItem> getPersistedItems() {
        // Created lazily on first access; the returned list is the live one inside Data, so
        // callers change the stored order directly.
        if (!getPersistedVariables().containsKey("PERSISTED_DATA")) {
            getPersistedVariables().putSerializable("PERSISTED_DATA", new Data());
        }

        Data data = (Data) getPersistedVariables().getSerializable("PERSISTED_DATA");
        return data.getListings();
    }

    /**
     * The Void argument comes from the drag callback and is ignored.
     */
    private void syncPersistedItems(BaseRecyclerAdapter adapter, Void v) {
        // Clearing first makes the persisted list exactly mirror the adapter's order, with no
        // leftovers from earlier drags.
        getPersistedItems().clear();
        getPersistedItems().addAll(adapter.getItems());
    }

    // Abstract methods.
    // ------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected BaseRecyclerAdapter<SearchResultItem> createAdapter() {
        BaseRecyclerAdapter adapter = new FavoritesCollectionAdapter();

        DragCallback callback = new DragCallback(adapter, v -> syncPersistedItems(adapter, v));
        // Every view type the adapter declares is marked draggable.
        callback.addDraggableTypes(adapter.getViewTypes().values());
        callback.attachToRecyclerView(recyclerView);

        // Swipe-to-refresh is switched off on this screen.
        reloadView.setSwipeRefreshEnabled(false);

        return adapter;
    }

    @Override
    public void onListingChanged(ListingSearchResult listing, boolean isAdded) {
    }

    @Override
    protected void onContentLoaded() {
        super.onContentLoaded();

        // An empty persisted list means no drag has happened yet, so the loaded order is kept.
        if (getPersistedItems().size() != 0) {
            // A new ArrayList is passed so the adapter never receives the persisted list itself,
            // which syncPersistedItems clears before refilling it from the adapter.
            adapter.setItems(new ArrayList(getPersistedItems()));
        }
    }

    @Override
    protected void refreshContent() {
        // Only tracks the screen; no content is reloaded here.
        AnalyticsTracker.trackScreen(Screens.favoritesPath(Screens.FavoritesScreens.CollectionReorder));
    }

    @Override
    protected void setToolbarTitle(BaseCollectionModel collectionModel) {
    }

    @Override
    protected int getItemSpacing() {
        return DeviceUtils.dpToPxInt(1);
    }

    @Override
    public int getBottomOffset() {
        // Returns 0 until the view exists and the bottom layout is found.
        return bottomLayout != null ? bottomLayout.getHeight() : 0;
    }

    // Button clicks.
    // ------------------------------------------------------------------------------------------------------------------------------------

    private void onApplyClicked(View v) {
        saveOrder();
    }

    private void saveOrder() {
        // The cast requires the resolved collection model to be a GroupCollectionModel, as passed
        // to newInstance.
        BookmarksGroup bookmarksGroup = ((GroupCollectionModel) resolveCollectionModel()).getBookmarksGroup();
        List<Long> orderedAdIds = new ArrayList<>();
        // Ad ids follow the current adapter order, e.g. items with ad ids 7 then 3 give [7, 3].
        for (SearchResultItem item : adapter.getItems()) {
            orderedAdIds.add(item.getResult().getAdId());
        }

        bookmarksGroup = BookmarksGroup.from(bookmarksGroup, orderedAdIds);
        FavoritesManager.getInstance().reorderGroup(bookmarksGroup, new DefaultCallback<BookmarksGroup>() {
            @Override
            public void success(BookmarksGroup bookmarksGroup) {
                // On success the toast is posted and the screen closes. Failures are left to
                // DefaultCallback, and the screen stays open.
                super.success(bookmarksGroup);
                ToastManager.getInstance().postSuccess(getString(R.string.modification_confirm));
                close();
            }
        });
    }

}
