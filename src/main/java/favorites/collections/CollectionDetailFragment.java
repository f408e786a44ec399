/*
 * Shows the listings of one favourites collection, which is either a category collection or a
 * group. The model passed to newInstance is stored in the fragment arguments, and
 * getCollectionModel reads it back. resolveCollectionModel rebuilds all collections through
 * CollectionsHelper on every call and returns the current model with the same category id or group
 * id, so the content, the group title and the bottom sheet all use rebuilt data. onContentLoaded
 * fills the inherited adapter, keeps the scroll position, and then shows either the list or an
 * empty state. Confirmed delete dialogs are handed to CollectionDeleteActions.
 */
package favorites.collections;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import app.collections.CollectionsHelper;
import app.collections.CollectionsResult;
import app.favorites.FavoritesFragment;
import app.favorites4.CollectionDeleteActions;
import app.listing.items.SearchResultItem;

import alertdialog.AlertDialogCallbackFragment;

import tracking2.AnalyticsTracker;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.collections.CollectionBottomSheet;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailFragment extends FavoritesFragment implements AlertDialogCallbackFragment.AlertDialogCallback {

    private static final String ARG_COLLECTION_MODEL = "ARG_COLLECTION_MODEL";

    /**
     * The model goes into the Bundle as a Serializable, so it must be serializable;
     * getCollectionModel casts it back to BaseCollectionModel.
     */
    public static CollectionDetailFragment newInstance(BaseCollectionModel collection) {
        CollectionDetailFragment fragment = new CollectionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_COLLECTION_MODEL, collection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onContentLoaded() {
        setToolbarTitle(resolveCollectionModel());

        List<ListingSearchResult> items = resolveCollectionModel().getListings();
        List<SearchResultItem> newItems = SearchResultItem.fromResults(getContext(), items);
        // The layout manager state is captured before setItems and restored after it, so replacing
        // the items keeps the list where the user had scrolled.
        Parcelable state = saveLayoutState();

        adapter.setItems(newItems);

        restoreLayoutState(state);

        // An empty result shows the empty state and is not tracked. Otherwise the raw results are
        // reported to analytics before the content is shown.
        if (adapter.isEmpty()) {
            showEmptyState();
        } else {
            trackListView(items);
            reloadView.showContent();
        }
    }

    private Parcelable saveLayoutState() {
        return recyclerView.getLayoutManager().onSaveInstanceState();
    }

    private void restoreLayoutState(Parcelable state) {
        recyclerView.getLayoutManager().onRestoreInstanceState(state);
    }

    @Override
    protected void refreshContent() {
        // Refreshing only reports the screen to analytics; nothing is reloaded here.
        AnalyticsTracker.trackScreen(Screens.favoritesPath(Screens.FavoritesScreens.CollectionAds));
    }

    @Override
    protected void showEmptyState() {
        // getString needs the fragment to be attached, so with no context the empty state is
        // skipped.
        if (getContext() == null) {
            return;
        }
        reloadView.showOtherWithAction(
                R.drawable.ic_alert_triangle,
                getString(R.string.collections_detail_empty_list_title),
                getString(R.string.favorites_empty_list_description),
                getString(R.string.empty_list_discover),
                this::onDiscoverClicked
        );
    }

    @Override
    protected Screens.ListType getListType() {
        return Screens.ListType.FavoritesCollection;
    }

    private void onDiscoverClicked(View view) {
        // Switches to tab index 1 and then closes this screen.
        navigateToTab(1);
        close();
    }

    @Override
    protected String getScreenName() {
        return Screens.favoritesPath(Screens.FavoritesScreens.CollectionAds);
    }

    /**
     * The stored argument picks the branch. Any model that is not a CategoryCollectionModel is
     * cast to GroupCollectionModel, so it must be one of the two. The result is never null: each
     * branch falls back to an empty model when no rebuilt collection matches.
     */
    protected BaseCollectionModel resolveCollectionModel() {
        CollectionsResult data = CollectionsHelper.buildCollections();
        BaseCollectionModel collectionModel = getCollectionModel();
        BaseCollectionModel result = null;

        if (collectionModel instanceof CategoryCollectionModel) {
            // Category collections are built only from the ungrouped data and are matched on
            // category id.
            List<CategoryCollectionModel> categoryCollections = CollectionsHelper.buildCategoryCollections(data.getUngrouped());

            for (CategoryCollectionModel model : categoryCollections) {
                if (model.getCategoryId() == ((CategoryCollectionModel) collectionModel).getCategoryId()) {
                    result = model;
                    break;
                }
            }

            // The category no longer appears among the rebuilt collections, so an empty model for
            // the same category is used.
            if (result == null) {
                result = CategoryCollectionModel.fromEmpty(((CategoryCollectionModel) collectionModel).getCategory());
            }

        } else {
            List<GroupCollectionModel> groups = data.getGroups();

            for (GroupCollectionModel model : groups) {
                if (model.getGroupId() == ((GroupCollectionModel) collectionModel).getGroupId()) {
                    result = model;
                    break;
                }
            }

            if (result == null) {
                // A group that is missing from the rebuilt data becomes a copy of the stored group
                // with an empty listing list.
                result = GroupCollectionModel.from(((GroupCollectionModel) collectionModel), new ArrayList<>());
            }
        }

        return result;
    }

    private void showCollectionBottomSheet() {
        CollectionBottomSheet.show(this, resolveCollectionModel());
    }

    /**
     * Only groups take the resolved title; a category collection keeps the title that onResume set
     * from the stored argument.
     */
    protected void setToolbarTitle(BaseCollectionModel collectionModel) {
        if (collectionModel instanceof GroupCollectionModel) {
            getToolbar()
                    .setTitle(collectionModel.getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu is rebuilt on every resume with a single more-options item that opens the
        // collection bottom sheet.
        ToolbarMenuBuilder menuBuilder = new ToolbarMenuBuilder();

        menuBuilder.addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.more_options), this::onMoreOptionsClicked)
                .setIconRes(R.drawable.ic_action_more_menu_icon));

        // The title comes from the stored argument, not from the rebuilt data; onContentLoaded
        // later replaces it for groups.
        getToolbar()
                .setTitle(getCollectionModel().getTitle())
                .setTrailingMenu(menuBuilder)
                .showToolbar();
    }

    private void onMoreOptionsClicked(MenuItem item) {
        showCollectionBottomSheet();
    }

    private BaseCollectionModel getCollectionModel() {
        return (BaseCollectionModel) requireArguments().getSerializable(ARG_COLLECTION_MODEL);
    }

    @Override
    public void onPositive(AlertDialogContext context) {
        onDeleteConfirmed(context);
    }

    /**
     * A delete confirmation was accepted. Both collection confirmations come here; the dialog
     * context tells the shared action which item to delete. A screen that asks to delete other
     * things (the selected favourites of the transfer screen) handles its own.
     */
    public void onDeleteConfirmed(AlertDialogContext context) {
        CollectionDeleteActions.deleteCollectionOrGroup(this, context);
    }

    /**
     * Height (px) that a bar of the screen covers at the bottom of the list; none here.
     */
    public int getBottomOffset() {
        return 0;
    }

    @Override
    public void onNegative(AlertDialogContext context) {

    }
}
