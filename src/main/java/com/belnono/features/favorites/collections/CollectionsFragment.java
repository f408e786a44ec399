/*
 * Shows the member's favorite collections: category collections built from ungrouped listings,
 * then a header, the groups and a footer. Adapter callbacks open a collection's detail screen or
 * options sheet, change the selected group, or start creating a collection. The selected group
 * lives in CollectionsHelper and each rebuild reads it again through onContentLoaded. Dialog
 * callbacks for saved or moved groups scroll the list to that group. On tablets the list becomes a
 * grid whose column count follows orientation.
 */
package com.belnono.features.favorites.collections;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.Member;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionsFooterModel;
import com.belnono.features.favorites.collections.models.GroupCollectionsHeaderModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.adapters.other.SpacedGridLayoutManager;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import app.dialog2.TemporaryMemberResendDialog;
import alertdialog.AlertDialogCallbackFragment;
import tracking2.AnalyticsTracker;
import app.collections.CollectionsHelper;
import app.collections.CollectionsResult;
import app.favorites2.FavoritesBaseFragment;
import favorites.collections.CollectionDetailFragment;
import app.util.DeviceUtils;
import app.dialog3.DefaultDialogFragment;
import app.favorites4.CollectionDeleteActions;
import app.favorites4.CollectionsAdapter;
import ui.base.BaseBottomSheetFragment;
import callbacks.Callback;
import app.fragments.LoginRequiredFragment;
import app.fragments2.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class CollectionsFragment
  extends FavoritesBaseFragment<AdapterItem>
  implements AlertDialogCallbackFragment.AlertDialogCallback, CollectionNameFragment.GroupSavedListener, CollectionTransferDialog.GroupSelectionListener {

  /**
   * The member seen at the last rebuild. It decides whether the next rebuild resets the adapter or
   * diffs against the old list.
   */
  private Member lastMember;

  public static Fragment newInstance() {
    return new CollectionsFragment();
  }

  ///////////////////////////////////////////
  // region Callbacks
  ///////////////////////////////////////////

  private Callback<Integer> openDetailListener() {
    return this::openCollectionDetail;
  }

  private Callback<Integer> openOptionsListener() {
    return this::openCollectionOptions;
  }

  private Callback<Void> showCreateListener() {
    return this::showCreateDialog;
  }

  private Callback<Integer> selectListener() {
    return this::selectCollection;
  }

  // endregion
  ///////////////////////////////////////////
  // region Callback actions
  ///////////////////////////////////////////

  private void onGroupEditedInDialog(BookmarksGroup group, BaseBottomSheetFragment fragment) {
    scheduleGroupSelection(group);
  }

  private void onGroupSelectedInDialog(BookmarksGroup group, BaseBottomSheetFragment fragment) {
    scheduleGroupSelection(group);
  }

  /**
   * Bails out without a view, and when the group has no id, because selectGroupPosition unboxes
   * getId(). The scroll is posted to the view so it runs after the current work on the UI thread.
   */
  private void scheduleGroupSelection(final BookmarksGroup group) {
    if (getView() == null) {
      return;
    }

    if (group.getId() == null) {
      return;
    }

    getView().post(() -> selectGroupPosition(group));
  }

  // endregion
  ///////////////////////////////////////////
  // region Callback actions
  ///////////////////////////////////////////

  private void onCreateMenuItemClicked(MenuItem menuItem) {
    showCreateCollectionDialog();
  }

  /**
   * Request code 805 is matched again in onActivityResult to rebuild the list when the detail
   * screen returns.
   */
  private void openCollectionDetail(Integer position) {
    CollectionDetailFragment fragment = CollectionDetailFragment.newInstance(((BaseCollectionModel) adapter.getItems().get(position)));
    Intent intent = DefaultActivity.newIntent(getContext(), fragment);
    ActivityNavigator.startForResult(this, getActivity(), intent, 805);
  }

  private void openCollectionOptions(Integer position) {
    CollectionBottomSheet.show(this, ((BaseCollectionModel) adapter.getItems().get(position)));
  }

  private void showCreateDialog(Void unused) {
    showCreateCollectionDialog();
  }

  /**
   * Picking a non-group item such as a category clears the selection. The rebuild then applies the
   * new selection to the list.
   */
  private void selectCollection(Integer position) {
    AdapterItem item = adapter.getItems().get(position);

    if (item instanceof GroupCollectionModel) {
      CollectionsHelper.setSelectedGroup((GroupCollectionModel) item);
    } else {
      CollectionsHelper.clearSelectedGroup();
    }

    onContentLoaded();
  }

  // endregion
  ///////////////////////////////////////////
  // region Actions
  ///////////////////////////////////////////

  private void selectGroupPosition(BookmarksGroup selectedGroup) {
    int index = 0;

    for (AdapterItem item : adapter.getItems()) {
      if (item instanceof GroupCollectionModel
        && ((GroupCollectionModel) item).getGroupId() == selectedGroup.getId().longValue()) {
        adapter.getRecyclerView().smoothScrollToPosition(index);
      }

      index++;
    }
  }

  /**
   * Logged-out members get the login prompt and temporary members get the resend dialog. Only
   * other members reach the name dialog.
   */
  private void showCreateCollectionDialog() {
    if (Member.isLoggedOut()) {
      ActivityNavigator.showFragment(getActivity(), DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
      return;
    }

    if (Member.getMember().isTemporaryUser()) {
      ActivityNavigator.showFragment(getActivity(), TemporaryMemberResendDialog.newInstance());
      return;
    }

    DefaultDialogFragment
      .newInstanceWithMaxWidth(CollectionNameFragment.newCreateInstance())
      .show(getChildFragmentManager(), CollectionNameFragment.class.getName());
  }

  // endregion
  ///////////////////////////////////////
  // region Overridden
  ///////////////////////////////////////

  @Override
  protected BaseRecyclerAdapter<AdapterItem> createAdapter() {
    return new CollectionsAdapter(openDetailListener(), openOptionsListener(), selectListener(), showCreateListener());
  }

  /**
   * With no groups and no ungrouped listings the list stays empty, which leads to the empty state.
   * Once either exists, the header and footer are always added, even when there are zero groups.
   */
  @Override
  protected void onContentLoaded() {
    CollectionsResult result = CollectionsHelper.buildCollections();
    List<AdapterItem> items = new ArrayList<>();

    // Nur wenn Gruppen oder nicht gruppierte Einträge existieren, wird die Liste befüllt
    if (result.getGroups().size() > 0 || result.getUngrouped().size() > 0) {
      List<GroupCollectionModel> groups = result.getGroups();

      items.addAll(CollectionsHelper.buildCategoryCollections(result.getUngrouped()));
      items.add(new GroupCollectionsHeaderModel());
      items.addAll(groups);
      items.add(new GroupCollectionsFooterModel());
    }

    // Bei geändertem Member wird die Liste komplett neu gesetzt
    if (Member.hasMemberStateChanged(lastMember, Member.getMember())) {
      // A changed member replaces the items outright and redraws everything. Otherwise submitList
      // diffs the new items against the current ones.
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
    } else {
      adapter.submitList(items);
    }

    if (adapter.isEmpty()) {
      showEmptyState();
    } else {
      reloadView.showContent();
    }

    // Reference speichern, um spätere Änderungen zu erkennen
    lastMember = Member.getMember();
  }

  @Override
  protected void showEmptyState() {
    if (getContext() == null) {
      return;
    }

    reloadView.showOther(R.drawable.bgimg_no_collections, getString(R.string.collections_empty_list_title), getString(R.string.collections_empty_list_description));
  }

  /**
   * Refreshing only reports the screen view. The list itself is rebuilt in onContentLoaded.
   */
  @Override
  protected void refreshContent() {
    AnalyticsTracker.trackScreen(Screens.favoritesPath(Screens.FavoritesScreens.Collections));
  }

  // endregion
  ///////////////////////////////////
  // region Lifecycle
  ///////////////////////////////////

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only result code 1 from the detail screen triggers a rebuild.
    if (requestCode == 805 && resultCode == 1) {
      onContentLoaded();
    }
  }

  /**
   * Both dialog callbacks go through runWhenResumed. The fragment argument it passes is ignored by
   * the handlers.
   */
  @Override
  public void onGroupSaved(BookmarksGroup group) {
    runWhenResumed((fragment) -> onGroupEditedInDialog(group, fragment));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_favorites_collections, container, false);
  }

  /**
   * The toolbar's create action is rebuilt on every resume.
   */
  @Override
  public void onResume() {
    super.onResume();

    ToolbarMenuBuilder menuBuilder = new ToolbarMenuBuilder();

    menuBuilder.addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.collections_create_dialog_title), this::onCreateMenuItemClicked)
      .setIconRes(R.drawable.ic_favorite_border_white_24dp)
    );

    getToolbar().setTrailingMenu(menuBuilder);
  }

  @Override
  public void onGroupSelected(BookmarksGroup group) {
    runWhenResumed((dialogFragment) -> onGroupSelectedInDialog(group, dialogFragment));
  }

  // endregion
  ///////////////////////////////////
  // region AlertDialogCallback
  ///////////////////////////////////

  @Override
  public void onPositive(AlertDialogContext context) {
    CollectionDeleteActions.deleteCollectionOrGroup(this, context);
  }

  @Override
  public void onNegative(AlertDialogContext context) {
    // Not used here
  }

  // endregion
  ///////////////////////////////////
  // region Helper
  ///////////////////////////////////

  @Override
  protected void setupRecyclerView(View layout) {
    super.setupRecyclerView(layout);
    updateGridLayout(layout);
  }

  /**
   * Re-runs the grid setup so the column count follows the new orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateGridLayout(getView());
  }

  /**
   * Phones keep the layout manager set by the superclass. Tablets get 3 columns in landscape and 2
   * in portrait.
   */
  private void updateGridLayout(View layout) {
    if (!DeviceUtils.isTablet()) {
      return;
    }

    int columnCount;

    if (DeviceUtils.isLandscape()) {
      columnCount = 3;
    } else {
      columnCount = 2;
    }

    RecyclerView recyclerView = layout.findViewById(R.id.fragment_favorites_recycler_view);

    // Make sure the header item has the full width
    SpacedGridLayoutManager layoutManager = new SpacedGridLayoutManager(getContext(), columnCount);
    int headerSpan = columnCount;

    // The header spans the whole row, for example 3 spans in landscape, while every other item
    // takes one column.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return adapter.getItems().get(position) instanceof GroupCollectionsHeaderModel ? headerSpan : 1;
      }
    });

    layoutManager.setSpacing(DeviceUtils.dpToPxInt(10));
    recyclerView.setLayoutManager(layoutManager);
  }

  // endregion
}
