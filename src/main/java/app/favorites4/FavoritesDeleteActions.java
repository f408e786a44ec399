/*
 * Confirms and deletes a list of favorite listings from a bottom sheet.
 * showDeleteFavoritesConfirmation puts the listings into a confirm dialog's data, with their count
 * in the message. deleteFavorites takes that list back and removes it through FavoritesManager. On
 * success it shows a plural toast and closes the fragment.
 */
package app.favorites4;

import android.content.Context;
import android.text.Html;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import java.util.List;

import app.config.FavoritesManager;

import alertdialog.AlertDialogCallbackFragment;

import ui.base.BaseBottomSheetFragment;

import app.collections.CollectionsHelper;

import androidx.core.content.ContextCompat;

import shared.notify.ToastManager;

public class FavoritesDeleteActions {

    public static void deleteFavorites(final BaseBottomSheetFragment fragment, AlertDialogContext data) {

        // Unchecked cast: the dialog data must be the List<ListingSearchResult> set by
        // showDeleteFavoritesConfirmation.
        final List<ListingSearchResult> favorites = (List<ListingSearchResult>) data.getData();

        FavoritesManager.getInstance().removeFavorites(favorites, new DefaultCallback<String>() {
            @Override
            public void success(String response) {
                super.success(response);

                Context context = fragment.getContext();
                // With no context (fragment detached), no toast is shown and the fragment is not
                // closed.
                if (context == null) return;
                // favorites.size() selects the plural form, for example one listing against
                // several.
                String toastText = context.getResources().getQuantityString(R.plurals.favorites_delete_success, favorites.size());

                fragment.getContext();
                ToastManager.getInstance().postSuccess(toastText);

                fragment.close();
            }
        });
    }

    public static void showDeleteFavoritesConfirmation(final BaseBottomSheetFragment fragment, final List<ListingSearchResult> listings) {

        Context context = fragment.getContext();

        if (context == null) return;

        // The count text comes from the list size, so an empty list still produces a message.
        String descriptionTpl = context.getString(R.string.favorites_delete_description, CollectionsHelper.getResultsCountText(listings.size()));

        AlertDialogContext contextData = new AlertDialogContext()
                .setTitle(context.getString(R.string.confirm_delete))
                .setHtmlMessage(Html.fromHtml(descriptionTpl))
                .setPositiveButtonText(context.getString(R.string.menu_item_delete))
                .setNegativeButtonText(context.getString(R.string.cancel))
                .setNegativeButtonTextColor(ContextCompat.getColor(context, R.color.gray_black))
                .setData(listings);

        AlertDialogCallbackFragment dialog = AlertDialogCallbackFragment.newCallbackInstance(contextData);

        dialog.show(fragment.getChildFragmentManager(), AlertDialogCallbackFragment.class.getName());
    }
}
