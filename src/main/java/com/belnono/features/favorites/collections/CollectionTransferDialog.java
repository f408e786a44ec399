/*
 * Builds and handles a bottom-sheet menu that moves favorited listings into a new collection, back
 * to their category (which detaches them from their group), or into an existing group.
 * showForListings assembles the menu and stores the origin collection and the listings' ad ids in
 * the fragment arguments. onItemSelected reads those arguments back and runs the matching action.
 * After a successful change, the selected group held by CollectionsHelper is set or cleared, and
 * the parent fragment is told which group to focus if it implements GroupSelectionListener.
 */
package com.belnono.features.favorites.collections;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetActionModel;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetMenuBuilder;
import com.dralavik.belnono.app.R;

import app.collections.CollectionsHelper;
import app.collections.CollectionsResult;
import app.config.FavoritesManager;
import app.dialog3.DefaultDialogFragment;
import app.favorites4.CreateCollectionDialog;
import ui.base.BaseBottomSheetFragment;
import app.sheet.BottomSheetMenuFragment;
import app.sheet.ListingItem;
import app.sheet.SheetItemBuilder;
import app.sheet.TitleItem;
import tracking2.AnalyticsTracker;
import app.util2.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionTransferDialog extends BottomSheetMenuFragment {

  private static final String ARG_ORIGIN_COLLECTION = "ARG_ORIGIN_COLLECTION";
  private static final String ARG_LISTINGS_TO_MOVE = "ARG_LISTINGS_TO_MOVE";

  /**
   * Implemented by the parent fragment to learn which group should be focused after listings are
   * moved or detached.
   */
  public interface GroupSelectionListener {
    void onGroupSelected(BookmarksGroup group);
  }

  /**
   * The item id shows which kind of entry was tapped: 0 for a new collection, 1 for a category and
   * 2 for a group. Entries that match the origin carry a null id instead. The menu is dismissed
   * after every tap, including when the parent is not a BaseBottomSheetFragment and nothing runs.
   */
  @Override
  protected void onItemSelected(long id, Object tag) {
    if (getParentFragment() instanceof BaseBottomSheetFragment) {
      BaseBottomSheetFragment fragment = (BaseBottomSheetFragment) getParentFragment();

      if (id == 0L) {
        createCollection(fragment, tag);
      } else if (id == 1L) {
        detachFromGroup(fragment, tag);
      } else if (id == 2L) {
        moveToGroup(fragment, tag);
      }
    }

    dismiss();
  }

  /**
   * Reads back the origin model that newInstance serialized into the arguments.
   */
  private BaseCollectionModel getOriginCollection() {
    return ((BaseCollectionModel) requireArguments().getSerializable(ARG_ORIGIN_COLLECTION));
  }

  /**
   * Returns ad ids in the same order as the listings passed to showForListings.
   */
  private long[] getListingsToMove() {
    return requireArguments().getLongArray(ARG_LISTINGS_TO_MOVE);
  }

  /**
   * The tag is the GroupCollectionModel attached by addGroupOptions. Moving into the origin group
   * itself is a no-op.
   */
  private void moveToGroup(BaseBottomSheetFragment fragment, Object tag) {
    GroupCollectionModel group = (GroupCollectionModel) tag;

    if (isSameGroup(getOriginCollection(), group)) {
      return;
    }

    BookmarksGroup bookmarksGroup = BookmarksGroup.from(group, getListingsToMove());

    // The empty callback adds no handling of its own. Selection, listener notification and the
    // recreate dialog all come from addListingsToGroup.
    addListingsToGroup(fragment, bookmarksGroup, new DefaultCallback<BookmarksGroupsResult>() {
    });
  }

  /**
   * The tag is the single CategoryCollectionModel attached by addCategoryOptions. Detaching into
   * the origin category is skipped.
   */
  private void detachFromGroup(BaseBottomSheetFragment fragment, Object tag) {
    CategoryCollectionModel category = (CategoryCollectionModel) tag;

    if (isSameCategory(getOriginCollection(), category)) {
      return;
    }

    AnalyticsTracker.startTrace(fragment, "detachFromGroup");
    FavoritesManager.getInstance().detachFromGroup(getContext(), getListingsToMove(), new DefaultCallback<BookmarksGroupsResult>() {
      @Override
      public void finish() {
        super.finish();

        // On success the group selection is cleared. If the listings came from a group, the parent
        // is pointed back at that origin group. The trace stops whatever the result.
        if (getResultType() == ResultType.Success) {
          CollectionsHelper.clearSelectedGroup();

          if (getOriginCollection() instanceof GroupCollectionModel) {
            GroupCollectionModel originGroup = ((GroupCollectionModel) getOriginCollection());

            if (toGroupListener(fragment) != null) {
              toGroupListener(fragment).onGroupSelected(originGroup.getBookmarksGroup());
            }
          }
        }

        AnalyticsTracker.stopTrace(fragment, "detachFromGroup");
      }
    });
  }

  /**
   * The tag is the listing list attached by addNewCollectionOption. The name dialog is shown on
   * the parent's child manager because this menu dismisses itself right after.
   */
  private void createCollection(BaseBottomSheetFragment fragment, Object tag) {
    List listings = (List) tag;

    BookmarksGroup group = BookmarksGroup.from(listings);

    DefaultDialogFragment
      .newInstanceWithMaxWidth(CollectionNameFragment.newInstance(group, CollectionNameFragment.Mode.CREATE))
      .show(fragment.getChildFragmentManager(), CollectionNameFragment.class.getName());
  }

  ///////////////////////////////////////////
  // region Options
  ///////////////////////////////////////////

  private static void addNewCollectionOption(BottomSheetMenuBuilder builder, Context context, List<ListingSearchResult> listings) {
    // Option to create a new collection from the given listings
    builder.addItem(new SheetItemBuilder()
      .setIdFromInt(0)
      .setItem(BottomSheetActionModel.createTransferToNewCollection(context))
      .setTag(listings));
  }

  /**
   * A category entry is offered only when the listings resolve to exactly one category. For
   * listings spread over two categories, no category entry is added.
   */
  private static void addCategoryOptions(BottomSheetMenuBuilder builder, List<ListingSearchResult> listings, BaseCollectionModel originCollection) {
    List<CategoryCollectionModel> categories = CollectionsHelper.buildCategoryCollections(listings);

    if (categories.size() == 1) {
      CategoryCollectionModel firstCategory = categories.get(0);
      boolean sameCategory = isSameCategory(originCollection, firstCategory);

      // Check if the category matches the origin collection / "detach from group" disabled
      Long id = 1L;

      if (sameCategory) {
        id = null;
      }

      builder.addItem(new SheetItemBuilder()
        .setId(id)
        .setItem(BottomSheetActionModel.createSelectable(firstCategory.getIconDrawableId(), firstCategory.getTitle(), sameCategory))
        .setTag(firstCategory));
    }
  }

  /**
   * Adds one entry per existing group. The origin group is added as well, but marked as the same
   * group.
   */
  private static void addGroupOptions(BottomSheetMenuBuilder builder, Context context, BaseCollectionModel originCollection) {
    CollectionsResult result = CollectionsHelper.buildCollections();

    for (GroupCollectionModel group : result.getGroups()) {
      boolean sameGroup = isSameGroup(originCollection, group);

      // Check if the group matches the origin collection / "move to group" disabled
      Long id = 2L;

      if (sameGroup) {
        id = null;
      }

      builder.addItem(new SheetItemBuilder()
        .setId(id)
        .setItem(new ListingItem(group.getPreviewAUrl(), group.getTitle(), group.getItemCountLabel(), sameGroup, true))
        .setTag(group));
    }
  }

  // endregion

  ///////////////////////////////////////////
  // region Helper
  ///////////////////////////////////////////

  public static void showForListing(BaseBottomSheetFragment fragment, ListingSearchResult listing, BaseCollectionModel originCollection) {
    if (fragment.getContext() == null) {
      return;
    }

    List<ListingSearchResult> listings = new ArrayList<>();
    listings.add(listing);

    showForListings(fragment, listings, originCollection);
  }

  /**
   * The menu order is header, new collection, an optional category entry, then groups. Nothing is
   * shown when the fragment has no context.
   */
  public static void showForListings(BaseBottomSheetFragment fragment, List<ListingSearchResult> listings, BaseCollectionModel originCollection) {
    Context context = fragment.getContext();

    if (context == null) {
      return;
    }

    BottomSheetMenuBuilder builder = new BottomSheetMenuBuilder();

    String headerTitle = context.getString(R.string.collections_transfer_dialog_title);
    builder.setHeader(new SheetItemBuilder().setItem(new TitleItem(headerTitle)));
    addNewCollectionOption(builder, context, listings);
    addCategoryOptions(builder, listings, originCollection);
    addGroupOptions(builder, context, originCollection);

    CollectionTransferDialog dialog = newInstance(builder, listings, originCollection);
    dialog.show(fragment.getChildFragmentManager(), BottomSheetMenuFragment.class.getName());
  }

  /**
   * The origin and the ad ids go into the Bundle so the action handlers can read them back through
   * requireArguments.
   */
  private static CollectionTransferDialog newInstance(BottomSheetMenuBuilder builder, List<ListingSearchResult> listings, BaseCollectionModel originCollection) {
    CollectionTransferDialog fragment = new CollectionTransferDialog();

    Bundle args = newArguments(builder);
    args.putSerializable(ARG_ORIGIN_COLLECTION, originCollection);
    args.putLongArray(ARG_LISTINGS_TO_MOVE, toAdIds(listings));

    fragment.setArguments(args);

    return fragment;
  }

  /**
   * A non-category origin maps to -1. For a group origin, a category only matches if its own id is
   * -1.
   */
  private static boolean isSameCategory(BaseCollectionModel collection, CategoryCollectionModel category) {
    long originCategoryId;

    if (collection instanceof CategoryCollectionModel) {
      originCategoryId = ((CategoryCollectionModel) collection).getCategoryId();
    } else {
      originCategoryId = -1;
    }

    return category.getCategoryId() == originCategoryId;
  }

  /**
   * Works the same way as isSameCategory: a category origin maps to -1, so no real group id
   * matches it.
   */
  private static boolean isSameGroup(BaseCollectionModel collection, GroupCollectionModel group) {
    long originGroupId;

    if (collection instanceof GroupCollectionModel) {
      originGroupId = ((GroupCollectionModel) collection).getGroupId();
    } else {
      originGroupId = -1;
    }

    return group.getGroupId() == originGroupId;
  }

  /**
   * On success the target group becomes the selected group and the parent is notified. On a
   * connection failure whose error is a not-found error, the user is offered to recreate the group
   * with the same listings. The trace is stopped in both cases.
   */
  public static void addListingsToGroup(BaseBottomSheetFragment fragment, BookmarksGroup group, DefaultCallback<BookmarksGroupsResult> callback) {
    AnalyticsTracker.startTrace(fragment, "addListingsToGroup");
    FavoritesManager.getInstance().addListingsToGroup(fragment.getContext(), group, new ForwardingCallback<BookmarksGroupsResult>(callback) {
      @Override
      public void finish() {
        super.finish();

        if (getResultType() == ResultType.Success) {
          CollectionsHelper.setSelectedGroup(GroupCollectionModel.from(group));

          if (toGroupListener(fragment) != null) {
            toGroupListener(fragment).onGroupSelected(group);
          }
        } else if (getResultType() == ResultType.ConnectionFailure) {
          if (isConnectionError(getError())) {
            showRecreateGroupDialog(fragment, group);
          }
        }

        AnalyticsTracker.stopTrace(fragment, "addListingsToGroup");
      }
    });
  }

  /**
   * Skipped when the fragment is detached and has no context.
   */
  private static void showRecreateGroupDialog(BaseBottomSheetFragment fragment, BookmarksGroup group) {
    Context context = fragment.getContext();

    if (context == null) {
      return;
    }

    CreateCollectionDialog.newInstance(context, group).show(fragment.getChildFragmentManager(), "showRecreateGroupCollectionDialog");
  }

  /**
   * Returns null unless the fragment implements the listener, so callers check before notifying.
   */
  private static GroupSelectionListener toGroupListener(BaseBottomSheetFragment fragment) {
    return fragment instanceof GroupSelectionListener ? (GroupSelectionListener) fragment : null;
  }

  /**
   * Only a not-found error counts here, so other connection failures show no dialog.
   */
  private static boolean isConnectionError(VolleyError error) {
    return ErrorUtils.isNotFoundError(error);
  }

  /**
   * Keeps the list order. For example, listings with ad ids 7 and 9 become [7, 9].
   */
  private static long[] toAdIds(List<ListingSearchResult> listings) {
    long[] adIds = new long[listings.size()];

    for (int i = 0; i < listings.size(); i++) {
      ListingSearchResult listing = listings.get(i);
      adIds[i] = listing.getAdId();
    }

    return adIds;
  }

  // endregion
}
