/*
 * Builds and handles the action sheet for one favorites collection. show decides which entries to
 * offer: transfer only when the collection has listings, reorder only for a group collection with
 * more than one listing, and rename or create plus delete in every case. Each entry is tagged with
 * the collection and uses its enum ordinal as its id. When an entry is picked, onItemSelected
 * matches the id against the same ordinals and passes the tag to the action. The action runs
 * against the parent fragment that showed the sheet. Rename and transfer first require a logged-in
 * member who is not a temporary user.
 */
package com.belnono.features.favorites.collections;

import android.content.Context;
import android.content.Intent;

import app.dialog3.DefaultDialogFragment;
import app.favorites4.CollectionDeleteActions;
import ui.base.BaseBottomSheetFragment;
import app.fragments.LoginRequiredFragment;
import app.dialog2.TemporaryMemberResendDialog;
import app.fragments2.ActivityNavigator;
import app.sheet.BottomSheetMenuFragment;
import app.sheet.ListingItem;
import app.sheet.SheetItemBuilder;

import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.Member;
import com.belnono.features.favorites.collection_reorder.CollectionReorderFragment;
import com.belnono.features.favorites.collection_transfer.CollectionTransferFragment;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetActionModel;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetMenuBuilder;
import com.dralavik.belnono.app.R;

public class CollectionBottomSheet extends BottomSheetMenuFragment {
    /**
     * Entry ids are these ordinals, used both when building the sheet in show and when matching in
     * onItemSelected, so the order of the constants fixes the ids.
     */
    private enum MenuActions {
        TRANSFER,
        REORDER,
        CREATE,
        DELETE
    }

    public static void show(BaseBottomSheetFragment parent, BaseCollectionModel collection) {
        Context context = parent.getContext();

        // A detached parent has no context to load strings from, so no sheet is shown.
        if (context == null) {
            return;
        }

        BottomSheetMenuBuilder builder = new BottomSheetMenuBuilder();
        builder.setHeader(new SheetItemBuilder().setItem(ListingItem.fromCollection(collection)));

        if (collection.hasListings()) {
            builder.addItem(new SheetItemBuilder()
                    .setIdFromInt(MenuActions.TRANSFER.ordinal())
                    .setItem(BottomSheetActionModel.create(2131231017, context.getString(R.string.collections_bottom_sheet_transfer)))
                    .setTag(collection));

            if (collection instanceof GroupCollectionModel) {
                if (collection.getListingsCount() > 1) {
                    builder.addItem(new SheetItemBuilder()
                            .setIdFromInt(MenuActions.REORDER.ordinal())
                            .setItem(BottomSheetActionModel.create(2131231047, context.getString(R.string.collections_bottom_sheet_reorder)))
                            .setTag(collection));
                }
            }
        }

        // Group collections get the rename label, while a category collection gets the create
        // label for the same CREATE entry.
        int renameResource = R.string.collections_bottom_sheet_rename;

        if (collection instanceof CategoryCollectionModel) {
            renameResource = R.string.collections_bottom_sheet_create;
        }

        builder.addItem(new SheetItemBuilder()
                .setIdFromInt(MenuActions.CREATE.ordinal())
                .setItem(BottomSheetActionModel.create(2131230967, context.getString(renameResource)))
                .setTag(collection));

        builder.addItem(new SheetItemBuilder()
                .setIdFromInt(MenuActions.DELETE.ordinal())
                .setItem(BottomSheetActionModel.create(2131230965, context.getString(R.string.collections_bottom_sheet_delete)))
                .setTag(collection));

        // Shown on the parent's child fragment manager, which is how onItemSelected gets the owner
        // back through getParentFragment.
        newInstance(builder).show(parent.getChildFragmentManager(), BottomSheetMenuFragment.class.getName());
    }

    private static CollectionBottomSheet newInstance(BottomSheetMenuBuilder itemsBuilder) {
        CollectionBottomSheet instance = new CollectionBottomSheet();
        instance.setArguments(newArguments(itemsBuilder));
        return instance;
    }

    @Override
    protected void onItemSelected(long id, Object tag) {
        if (getParentFragment() == null) {
            return;
        }

        // The cast holds for sheets opened by show, whose parent is the BaseBottomSheetFragment
        // passed in.
        BaseBottomSheetFragment ownerFragment = (BaseBottomSheetFragment) getParentFragment();

        if (getParentFragment().getContext() == null) {
            return;
        }

        // The id arrives as a long and is compared with the int ordinals; an id matching none of
        // them does nothing.
        if (id == MenuActions.DELETE.ordinal()) {
            showDeleteDialog(ownerFragment, tag);
        } else if (id == MenuActions.CREATE.ordinal()) {
            showRenameDialog(ownerFragment, tag);
        } else if (id == MenuActions.TRANSFER.ordinal()) {
            openTransfer(ownerFragment, tag);
        } else if (id == MenuActions.REORDER.ordinal()) {
            openReorder(ownerFragment, tag);
        }
    }

    private void openReorder(BaseBottomSheetFragment ownerFragment, Object tag) {
        // The tag is cast to a group model, which holds because REORDER is only added for a
        // GroupCollectionModel.
        CollectionReorderFragment transferFragment = CollectionReorderFragment.newInstance((GroupCollectionModel) tag);
        Intent intent = DefaultActivity.newIntent(getContext(), transferFragment);
        // The screen runs in its own activity and its result goes to the owner; reorder and
        // transfer use the same request code, 805.
        ActivityNavigator.startActivityForResult(ownerFragment, getActivity(), intent, 805);
    }

    private void showRenameDialog(BaseBottomSheetFragment ownerFragment, Object tag) {
        // Logged-out members get the login prompt and temporary members get the resend dialog;
        // neither reaches the name dialog.
        if (Member.isLoggedOut()) {
            ActivityNavigator.showDialog(getActivity(), DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
            return;
        } else if (Member.getMember().isTemporaryUser()) {
            ActivityNavigator.showDialog(getActivity(), TemporaryMemberResendDialog.newInstance());
            return;
        }

        // Starts from an empty group, replaced by the group of a group model or by one built from
        // a category model; whether saving renames or creates depends on this group's id.
        BookmarksGroup group = new BookmarksGroup();

        if (tag instanceof GroupCollectionModel) {
            group = ((GroupCollectionModel) tag).getBookmarksGroup();
        } else if (tag instanceof CategoryCollectionModel) {
            group = BookmarksGroup.from((CategoryCollectionModel) tag);
        }

        // Opened in EDIT mode for both kinds of collection, inside a dialog added to the owner's
        // child fragment manager, so the name fragment finds the owner two parents up.
        CollectionNameFragment collectionNameFragment = CollectionNameFragment.newInstance(group, CollectionNameFragment.Mode.EDIT);
        DefaultDialogFragment.newInstanceWithMaxWidth(collectionNameFragment)
                .show(ownerFragment.getChildFragmentManager(), CollectionNameFragment.class.getName());
    }

    private void showDeleteDialog(BaseBottomSheetFragment ownerFragment, Object tag) {
        CollectionDeleteActions.showDeleteConfirmation(ownerFragment, tag);
    }

    private void openTransfer(BaseBottomSheetFragment ownerFragment, Object tag) {
        if (Member.isLoggedOut()) {
            ActivityNavigator.showDialog(getActivity(), DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
            return;
        } else if (Member.getMember().isTemporaryUser()) {
            ActivityNavigator.showDialog(getActivity(), TemporaryMemberResendDialog.newInstance());
            return;
        }

        // The cast to BaseCollectionModel holds because every tag set in show is the collection
        // passed to it.
        CollectionTransferFragment transferFragment = CollectionTransferFragment.newInstance((BaseCollectionModel) tag);
        Intent intent = DefaultActivity.newIntent(getContext(), transferFragment);
        ActivityNavigator.startActivityForResult(ownerFragment, getActivity(), intent, 805);
    }
}
