/*
 * Asks the user whether to create a missing collection named after the given BookmarksGroup, and
 * recreates it on confirmation. newInstance packs the title, message, buttons and group into the
 * dialog arguments. onPositive reads the group back, builds a new group with the same name and
 * bookmark ids, and adds the listings to it through the parent bottom sheet.
 */
package app.favorites4;

import android.content.Context;
import android.text.Html;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.features.favorites.collections.CollectionTransferDialog;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import alertdialog.AlertDialogFragment;

import app.managers.GroupCache;

import ui.base.BaseBottomSheetFragment;

public class CreateCollectionDialog extends AlertDialogFragment {

    public static CreateCollectionDialog newInstance(Context context, BookmarksGroup group) {

        CreateCollectionDialog dialog = new CreateCollectionDialog();

        AlertDialogContext data = new AlertDialogContext()
                .setTitle(context.getString(R.string.collections_missing_title))
                .setHtmlMessage(Html.fromHtml(context.getString(R.string.collections_missing_description, group.getName())))
                .setNegativeButtonText(context.getString(R.string.cancel))
                .setPositiveButtonText(context.getString(R.string.create))
                .setData(group);

        dialog.setArguments(createArguments(data));

        return dialog;
    }

    @Override
    protected void onPositive(AlertDialogContext data) {
        super.onPositive(data);

        // CREATE NEW GROUP
        final BookmarksGroup group = (BookmarksGroup) getContextValue();
        final BookmarksGroup newGroup = BookmarksGroup.from(group.getName(), group.getBookmarksIds());

        // The parent fragment must be a BaseBottomSheetFragment or the cast fails; once the
        // request finishes, the old group's id is removed from GroupCache.
        CollectionTransferDialog.addListingsToGroup((BaseBottomSheetFragment)getParentFragment(), newGroup, new DefaultCallback<BookmarksGroupsResult>() {
            @Override
            public void finish() {
                super.finish();
                GroupCache.getInstance().remove(group.getId());
            }
        });
    }
}
