/*
 * Confirms and runs the deletion of a favorites collection from a bottom sheet.
 * showDeleteConfirmation builds a confirm dialog carrying the collection as its data, or simply
 * closes the sheet for an empty category collection shown in a detail fragment.
 * deleteCollectionOrGroup takes that dialog data and either removes a category's listings from
 * favorites or deletes a group, both through FavoritesManager. Each branch starts a named trace
 * before the request and stops it in the callback's finish. It closes the fragment only on success
 * and only when it is a CollectionDetailFragment.
 */
package app.favorites4;

import android.content.Context;
import android.text.Html;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import tracking2.AnalyticsTracker;

import alertdialog.AlertDialogCallbackFragment;

import favorites.collections.CollectionDetailFragment;

import app.config.FavoritesManager;

import ui.base.BaseBottomSheetFragment;

import androidx.core.content.ContextCompat;

public class CollectionDeleteActions {

    public static void deleteCollectionOrGroup(final BaseBottomSheetFragment fragment, AlertDialogContext data) {

        // Anything that is not a CategoryCollectionModel is cast to GroupCollectionModel, so the
        // data must be one of these two types.
        if (data.getData() instanceof CategoryCollectionModel) {

            CategoryCollectionModel model = (CategoryCollectionModel) data.getData();

            // Started before the request and stopped under the same name in finish.
            AnalyticsTracker.startTrace(fragment, "deleteFavorites");

            FavoritesManager.getInstance().removeFavorites(model.getListings(), new DefaultCallback<String>() {

                @Override
                public void finish() {
                    super.finish();

                    // Only the close waits for success; the stopTrace call below runs in finish
                    // for any result type.
                    if (getResultType() == ResultType.Success) {
                        if (fragment instanceof CollectionDetailFragment)
                            fragment.close();
                    }

                    AnalyticsTracker.stopTrace(fragment, "deleteFavorites");
                }
            });
        } else {

            GroupCollectionModel model = (GroupCollectionModel) data.getData();

            AnalyticsTracker.startTrace(fragment, "deleteGroup");

            FavoritesManager.getInstance().deleteGroup(model, new DefaultCallback<MessageResponse>() {

                @Override
                public void finish() {
                    super.finish();

                    if (getResultType() == ResultType.Success) {
                        if (fragment instanceof CollectionDetailFragment)
                            fragment.close();
                    }

                    AnalyticsTracker.stopTrace(fragment, "deleteGroup");
                }
            });
        }
    }

    public static void showDeleteConfirmation(BaseBottomSheetFragment fragment, Object model) {

        Context context = fragment.getContext();

        if (context == null) return;

        // The cast requires the model to be a BaseCollectionModel.
        BaseCollectionModel collection = (BaseCollectionModel) model;

        // Example: an empty CategoryCollectionModel in a CollectionDetailFragment closes the sheet
        // with no dialog, while an empty group still asks for confirmation.
        boolean closeBottomSheet = collection.getListings().isEmpty() && fragment instanceof CollectionDetailFragment && collection instanceof CategoryCollectionModel;

        if (closeBottomSheet) {
            fragment.close();
            return;
        }

        // A zero count selects the message without an item count; otherwise the message also gets
        // the item count label.
        String description = collection.getListingsCount() == 0 ?
                context.getString(R.string.collections_bottom_sheet_delete_description_no_items, collection.getTitle())
                : context.getString(R.string.collections_bottom_sheet_delete_description, collection.getTitle(), collection.getItemCountLabel());

        // The model goes along as the dialog data, which is the form deleteCollectionOrGroup reads
        // from its AlertDialogContext.
        AlertDialogContext contextData = new AlertDialogContext()
                .setTitle(context.getString(R.string.confirm_delete))
                .setHtmlMessage(Html.fromHtml(description))
                .setPositiveButtonText(context.getString(R.string.menu_item_delete))
                .setNegativeButtonText(context.getString(R.string.cancel))
                .setNegativeButtonTextColor(ContextCompat.getColor(context, R.color.gray_black))
                .setData(model);

        AlertDialogCallbackFragment dialog = AlertDialogCallbackFragment.newCallbackInstance(contextData);

        dialog.show(fragment.getChildFragmentManager(), AlertDialogCallbackFragment.class.getName());
    }
}
