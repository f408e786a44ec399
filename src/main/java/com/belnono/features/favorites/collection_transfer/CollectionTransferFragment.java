/*
 * Shows the listings of one collection with a checkbox each, so the user can pick several and
 * either move them to another group or delete them. The selection is a set of ad ids stored in the
 * persisted-variables bundle under a single key. The adapter asks isSelected for each row and
 * reports taps through onItemToggled, and the header button toggles every row at once. After every
 * change to the set, the bottom bar animator and the select-all checkbox and label are updated.
 * Apply and delete turn the ids back into listings taken from the adapter; a saved or selected
 * group then closes the screen through finishTransfer.
 */
package com.belnono.features.favorites.collection_transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.animation.ToggleAnimator;
import app.util.DeviceUtils;
import app.favorites4.FavoritesDeleteActions;
import app.listing.items.SearchResultItem;
import favorites.collections.CollectionDetailFragment;
import tracking2.AnalyticsTracker;
import favorites.transfer.FavoritesTransferAdapter;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.collections.CollectionNameFragment;
import com.belnono.features.favorites.collections.CollectionTransferDialog;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionTransferFragment extends CollectionDetailFragment
        implements CollectionNameFragment.GroupSavedListener, CollectionTransferDialog.GroupSelectionListener {

    /**
     * Bar holding the apply and delete buttons; it is null until onViewCreated, so getBottomOffset
     * reports 0 before then.
     */
    private View bottomLayout;
    /**
     * Created in createAdapter, so updateBottomBarVisibility and the slide methods rely on
     * createAdapter having run first.
     */
    private ToggleAnimator bottomAnimator;

    public static CollectionTransferFragment newInstance(BaseCollectionModel categoryModel) {
        CollectionTransferFragment fragment = new CollectionTransferFragment();
        Bundle args = new Bundle();
        // The model is stored as a Serializable argument, so it must stay serializable for the
        // arguments to be saved.
        args.putSerializable("ARG_COLLECTION_MODEL", categoryModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getItemSpacing() {
        // Rows are separated by one density-independent pixel, converted to pixels for the current
        // screen.
        return DeviceUtils.dpToPxInt(1);
    }

    /**
     * Left empty so no title is set from the model; onResume sets the fixed transfer title
     * instead.
     */
    @Override
    protected void setToolbarTitle(@Nullable BaseCollectionModel model) {
    }

    @Override
    protected void refreshContent() {
        // Only records the screen view for analytics; nothing is reloaded here.
        AnalyticsTracker.trackScreen(Screens.favoritesPath(Screens.FavoritesScreens.CollectionMove));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites_transfer, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, after super, so the title and back action come back each time
        // the screen returns to the front.
        getToolbar().setTitle(getString(R.string.collections_transfer_title)).useBackAction().showToolbar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomLayout = view.findViewById(R.id.fragment_favorites_transfer_bottom_layout);

        View apply = view.findViewById(R.id.fragment_favorites_transfer_apply_button);
        View delete = view.findViewById(R.id.fragment_favorites_transfer_delete_button);

        apply.setOnClickListener(this::onApplyClicked);
        delete.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public int getBottomOffset() {
        return bottomLayout != null ? bottomLayout.getHeight() : 0;
    }

    @Override
    protected BaseRecyclerAdapter<SearchResultItem> createAdapter() {
        // Every view is looked up through getView(), so this must only run once the view exists;
        // the local bottomLayout is the same view as the field set in onViewCreated.
        View bottomBottomSpaceLayout = getView().findViewById(R.id.fragment_favorites_transfer_bottom_space_layout);
        View bottomLayout = getView().findViewById(R.id.fragment_favorites_transfer_bottom_layout);
        CheckBox selectAllRadio = (CheckBox) getView().findViewById(R.id.fragment_favorites_transfer_header_radio);
        TextView selectAllText = (TextView) getView().findViewById(R.id.fragment_favorites_transfer_header_radio_text);

        bottomAnimator = new ToggleAnimator(new LinearInterpolator(), new LinearInterpolator());
        bottomAnimator.setDuration(Animations.getShortAnimTime());
        // On each update the animator calls onBottomAnimationEnd, which reads the animator's
        // current value and moves the bar.
        bottomAnimator.addUpdateListener(v -> onBottomAnimationEnd(bottomLayout, bottomBottomSpaceLayout, v));

        // Row taps come back as ad ids, and each checkbox is drawn from isSelected, so the id set
        // is the only selection state.
        FavoritesTransferAdapter adapter = new FavoritesTransferAdapter(
                (adId) -> onItemToggled(selectAllRadio, selectAllText, adId),
                this::isSelected);

        getView()
                .findViewById(R.id.fragment_favorites_transfer_header_button)
                .setOnClickListener(v -> onSelectAllClicked(adapter, selectAllRadio, selectAllText, v));

        // Sets the bar state for whatever ids the set already holds when the adapter is built.
        updateBottomBarVisibility(adapter, bottomAnimator);

        // Pull-to-refresh is turned off and item animations are removed, so redrawing rows after a
        // toggle happens without animation.
        reloadView.setSwipeRefreshEnabled(false);
        recyclerView.setItemAnimator(null);

        return adapter;
    }

    @Override
    protected void onContentLoaded() {
        // The base handling runs only for an empty list; when rows are present it is skipped.
        if (getListingAdapter().getItemCount() == 0) {
            super.onContentLoaded();
        }

        // always update the select all controls
        CheckBox selectAllRadio = (CheckBox) getView().findViewById(R.id.fragment_favorites_transfer_header_radio);
        TextView selectAllText = (TextView) getView().findViewById(R.id.fragment_favorites_transfer_header_radio_text);
        updateSelectAllControls((FavoritesTransferAdapter) adapter, selectAllRadio, selectAllText);
    }

    @Override
    protected void trackListView(List<ListingSearchResult> listings) {
        // no analytics
    }

    @Override
    public void onGroupSaved(BookmarksGroup group) {
        // Both listener callbacks close the screen the same way; the group they pass is not used
        // here.
        finishTransfer();
    }

    @Override
    public void onGroupSelected(BookmarksGroup group) {
        finishTransfer();
    }

    /**
     * The selected listings now sit in the chosen group: the screen closes with result 1, on which
     * the collections list reloads.
     */
    private void finishTransfer() {
        setResultCode(1);
        close();
    }

    @Override
    public void onDeleteConfirmed(AlertDialogContext context) {
        FavoritesDeleteActions.deleteFavorites(this, context);
    }

    /**
     * Returns a boxed Boolean because it is passed to the adapter as a callback; the answer comes
     * from the live selection set.
     */
    private Boolean isSelected(Long adId) {
        return getSelectedIds().contains(adId);
    }

    private void onSelectAllClicked(FavoritesTransferAdapter adapter, CheckBox radio, TextView textView, View view) {
        toggleSelectAll(adapter);
        updateBottomBarVisibility(adapter, bottomAnimator);
        updateSelectAllControls(adapter, radio, textView);
    }

    private void onItemToggled(CheckBox radio, TextView textView, Long adId) {
        // The adapter is read back from the RecyclerView because this callback is created before
        // createAdapter returns the adapter.
        FavoritesTransferAdapter adapter = (FavoritesTransferAdapter) recyclerView.getAdapter();
        toggleListing(adId);
        updateBottomBarVisibility(adapter, bottomAnimator);
        updateSelectAllControls(adapter, radio, textView);
    }

    /**
     * Example: 4 rows and 4 selected ids give a checked box and the deselect-all label; 4 rows and
     * 3 ids give an unchecked box and the select-all label.
     */
    private void updateSelectAllControls(FavoritesTransferAdapter adapter, CheckBox radio, TextView textView) {
        boolean allSelected = allSelected(adapter);

        radio.setChecked(allSelected);

        textView.setText(allSelected
                ? getString(R.string.collections_transfer_deselect_all)
                : getString(R.string.collections_transfer_select_all));
    }

    private void onApplyClicked(View v) {
        transferSelected();
    }

    private void onDeleteClicked(View v) {
        deleteSelected();
    }

    /**
     * No value comes from the animator here; slideBottomLayout reads the current value from the
     * field.
     */
    private void onBottomAnimationEnd(View bottomLayout, View bottomSpaceLayout, Void value) {
        slideBottomLayout(bottomLayout, bottomSpaceLayout);
    }

    private void updateBottomBarVisibility(FavoritesTransferAdapter adapter, ToggleAnimator animator) {
        // Chooses show or hide only by whether any id is selected; the animator then drives
        // applyBottomTranslation frame by frame.
        if (getSelectedIds().isEmpty()) {
            animator.show();
        } else {
            animator.hide();
        }
    }

    private void slideBottomLayout(View bottomLayout, View bottomSpaceLayout) {
        float value = bottomAnimator.getAnimatedValue();
        applyBottomTranslation(bottomLayout, bottomSpaceLayout, value);
    }

    private void applyBottomTranslation(View bottomLayout, View bottomSpaceLayout, float value) {
        // The bar moves down by its own height times the value: 0 leaves it in place, and 0.5 on a
        // 120 px bar gives 60 px.
        bottomLayout.setTranslationY(bottomLayout.getHeight() * value);

        // The spacer is removed while the animator is hiding or once the value reaches 1, and it
        // returns only when the value is exactly 0; values in between leave it as it was.
        if (value == 1f || bottomAnimator.isHiding()) {
            bottomSpaceLayout.setVisibility(View.GONE);
        } else if (value == 0f) {
            bottomSpaceLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean allSelected(FavoritesTransferAdapter adapter) {
        // Only the counts are compared: 3 rows with 3 selected ids count as all selected, and an
        // empty list with an empty set also does, since 0 equals 0.
        return adapter.getItems().size() == getSelectedIds().size();
    }

    private void toggleSelectAll(FavoritesTransferAdapter adapter) {
        // When everything is selected the set is emptied; otherwise the id of every row is added,
        // and ids already present stay once because it is a set.
        if (allSelected(adapter)) {
            getSelectedIds().clear();
        } else {
            // store only the ad ids, the listings are looked up from the adapter when needed
            for (SearchResultItem item : adapter.getItems()) {
                getSelectedIds().add(item.getResult().getAdId());
            }
        }

        // notify whole range for check box
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    private void toggleListing(Long adId) {
        // Flips one id, so two taps on the same row restore the previous state.
        if (!getSelectedIds().contains(adId)) {
            getSelectedIds().add(adId);
        } else {
            getSelectedIds().remove(adId);
        }
    }

    private FavoritesTransferAdapter getListingAdapter() {
        // Casts the base adapter field; createAdapter always returns a FavoritesTransferAdapter,
        // so the cast holds.
        return (FavoritesTransferAdapter) adapter;
    }

    private Set<Long> getSelectedIds() {
        // The Data holder is created on first access and stored, so every later call works on the
        // same set.
        if (!getPersistedVariables().containsKey("PERSISTED_DATA")) {
            getPersistedVariables().putSerializable("PERSISTED_DATA", new Data());
        }

        // Callers add and remove directly on the returned set; there is no separate setter.
        return ((Data) getPersistedVariables().getSerializable("PERSISTED_DATA")).getSelectedListings();
    }

    private void transferSelected() {
        // hydrate the ad ids into actual listing search results
        List<ListingSearchResult> selectedListings = new ArrayList<>();

        // The list follows the adapter's order, and a selected id with no matching row is left
        // out.
        for (SearchResultItem item : getListingAdapter().getItems()) {
            if (getSelectedIds().contains(item.getResult().getAdId())) {
                selectedListings.add(item.getResult());
            }
        }

        CollectionTransferDialog.showForListings(this, selectedListings, resolveCollectionModel());
    }

    private void deleteSelected() {
        // Built the same way as in transferSelected, so the confirmation covers exactly the
        // selected rows present in the adapter.
        List<ListingSearchResult> selectedListings = new ArrayList<>();
        for (SearchResultItem item : getListingAdapter().getItems()) {
            if (getSelectedIds().contains(item.getResult().getAdId())) {
                selectedListings.add(item.getResult());
            }
        }

        FavoritesDeleteActions.showDeleteFavoritesConfirmation(this, selectedListings);
    }

    /**
     * Serializable so it can be stored with putSerializable; it holds nothing but the set of
     * selected ad ids.
     */
    private static final class Data implements Serializable {
        private final Set<Long> selectedListings;

        public Data() {
            selectedListings = new HashSet<>();
        }

        public Set<Long> getSelectedListings() {
            return selectedListings;
        }
    }
}
