/*
 * Builds and shows a bottom sheet menu of actions for one listing, and sends the chosen action
 * back to a TaltaNexFragment parent. Each item's id is an AvailableAction ordinal and its tag is
 * the ListingSummary; onActionChosen uses both to rebuild the action through values(). Items
 * appear in the order that show adds them, and most are included only when getAvailableActions
 * contains them. When at least two of DELETE, MARK_AS_SOLD and DEACTIVATE are available, those
 * three are left out and REMOVE is added instead.
 */
package app.taltanex.menu;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetActionModel;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetMenuBuilder;
import com.dralavik.belnono.app.R;

import java.util.Arrays;
import java.util.List;

import app.sheet.BottomSheetMenuFragment;
import app.sheet.ListingItem;
import app.sheet.SheetItemBuilder;
import taltanex.TaltaNexFragment;

import ui.base.BaseBottomSheetFragment;

public class ListingActionsBottomSheet extends BottomSheetMenuFragment
{
    private static void addMenuItem(BaseBottomSheetFragment fragment,
                                    ListingSummary summary, BottomSheetMenuBuilder menu,
                                    int id, @DrawableRes int iconRes, @StringRes int titleRes) {
        // Every item carries the whole summary as its tag, which onActionChosen casts back to
        // ListingSummary.
        menu.addItem(
                new SheetItemBuilder()
                        .setIdFromInt(id)
                        .setItem(BottomSheetActionModel.create(iconRes, fragment.getString(titleRes)))
                        .setTag(summary));
    }

    private static void addActionItem(BaseBottomSheetFragment fragment,
                                    ListingSummary summary, BottomSheetMenuBuilder menu,
                                      ListingSummary.AvailableAction action, @DrawableRes int iconRes, @StringRes int titleRes) {
        // The ordinal becomes the item id, and onActionChosen reverses it with values()[id], so
        // any id given to addMenuItem must be a valid ordinal.
        addMenuItem(fragment, summary, menu, action.ordinal(), iconRes, titleRes);
    }

    private static void addActionItemIfAvailable(BaseBottomSheetFragment fragment,
                                         ListingSummary summary, BottomSheetMenuBuilder menu,
                                                 ListingSummary.AvailableAction action, @DrawableRes int iconRes, @StringRes int titleRes) {
        // Items are filtered here. Calls to addActionItem directly, such as PREVIEW and REMOVE,
        // skip this availability check.
        if(summary.getAvailableActions().contains(action)) {
            addActionItem(fragment, summary, menu, action, iconRes, titleRes);
        }
    }

    private static List<ListingSummary.AvailableAction> actionsOf(
            ListingSummary.AvailableAction... actions) {
        // Arrays.asList returns a fixed-size list backed by the arguments, which is enough for the
        // read-only count below.
        return Arrays.asList(actions);
    }

    private static boolean hasAtLeastTwoAvailable(ListingSummary summary,
                                                  List<ListingSummary.AvailableAction> actions) {
        // Example: with DELETE and DEACTIVATE available the count reaches 2 and the result is
        // true; with only MARK_AS_SOLD available it is 1 and the result is false.
        int availableCount = 0;
        for(ListingSummary.AvailableAction action: actions) {
            if(summary.getAvailableActions().contains(action)) {
                availableCount++;
            }
        }
        return availableCount >= 2;
    }

    private void onActionChosen(TaltaNexFragment fragment, long id, Object tag) {
        // The id is the item id set from the action's ordinal, and the tag is the
        // ListingSummary.
        fragment.performAction(((ListingSummary) tag),
                ListingSummary.AvailableAction.values()[(int) id]);
    }

    private static ListingActionsBottomSheet newInstance(BottomSheetMenuBuilder menu) {
        // Private, so instances are built only by show; the menu travels in the arguments built by
        // newArguments.
        ListingActionsBottomSheet result = new ListingActionsBottomSheet();
        Bundle args = BottomSheetMenuFragment.newArguments(menu);
        result.setArguments(args);
        return result;
    }

    public static void show(BaseBottomSheetFragment fragment,
                             ListingSummary summary) {

        // Intangible listings get a different title for mark-as-sold, which is used only in the
        // branch with fewer than two main actions.
        int markAsSoldTitleRes = summary.isIntangible() ? R.string.my_pac_menu_context_mark_as_comble : R.string.my_pac_menu_context_mark_as_sold;
        BottomSheetMenuBuilder menu = new BottomSheetMenuBuilder();
        // The header shows the listing itself rather than an action.
        menu.setHeader(new SheetItemBuilder()
                .setItem(ListingItem.fromSummary(summary)));

        List<ListingSummary.AvailableAction> mainActions = actionsOf(
                ListingSummary.AvailableAction.DELETE,
                ListingSummary.AvailableAction.MARK_AS_SOLD,
                ListingSummary.AvailableAction.DEACTIVATE
        );
        // Computed before any item is added; it decides which of the two item lists at the end is
        // used.
        boolean hasAtLeastTwoMainActions = hasAtLeastTwoAvailable(summary, mainActions);

        addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.PROMOTE,
                R.drawable.ic_promote, R.string.my_pac_menu_context_promote_bottom_sheet);
        // PREVIEW is added whether or not the summary lists it as available.
        addActionItem(fragment, summary, menu, ListingSummary.AvailableAction.PREVIEW,
                R.drawable.ic_remove_red_eye, R.string.my_pac_menu_context_view_bottom_sheet);
        addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MODIFY,
                R.drawable.ic_mode_edit, R.string.my_pac_menu_context_modify);
        addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MODIFY_PRICE,
                R.drawable.ic_mode_edit, R.string.my_pac_menu_context_modify_price);
        addActionItemIfAvailable(fragment, summary, menu,
                ListingSummary.AvailableAction.PUBLISH,
                R.drawable.ic_add_white, R.string.my_pac_menu_context_publish);
        addActionItemIfAvailable(fragment, summary, menu,
                ListingSummary.AvailableAction.RENEW, R.drawable.ic_renew, R.string.my_pac_menu_context_renew);

        // Example: DELETE and MARK_AS_SOLD available gives the first branch, so neither item
        // appears on its own and REMOVE is shown. With only DELETE available, the second branch
        // shows DELETE.
        if(hasAtLeastTwoMainActions) {
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_UNSOLD, R.drawable.ic_archive, R.string.my_pac_menu_context_mark_as_unsold);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_VISIBLE, R.drawable.ic_visibility, R.string.my_pac_menu_context_mark_as_visible);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_INVISIBLE, R.drawable.ic_visibility_off, R.string.my_pac_menu_context_mark_as_invisible);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.REACTIVATE, R.drawable.ic_renew, R.string.my_pac_menu_context_reactivate);
            // REMOVE is added without an availability check and is the only item for the main
            // actions in this branch.
            addActionItem(fragment, summary, menu, ListingSummary.AvailableAction.REMOVE, R.drawable.ic_sort_white, R.string.remove);
        } else {
            // Fewer than two main actions: each one is listed on its own, if available.
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_SOLD,R.drawable.ic_check, markAsSoldTitleRes);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_UNSOLD, R.drawable.ic_archive, R.string.my_pac_menu_context_mark_as_unsold);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_VISIBLE, R.drawable.ic_visibility, R.string.my_pac_menu_context_mark_as_visible);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.MARK_AS_INVISIBLE, R.drawable.ic_visibility_off, R.string.my_pac_menu_context_mark_as_invisible);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.DEACTIVATE, R.drawable.ic_unavailable, R.string.my_pac_menu_context_deactivate);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.REACTIVATE, R.drawable.ic_renew, R.string.my_pac_menu_context_reactivate);
            addActionItemIfAvailable(fragment, summary, menu, ListingSummary.AvailableAction.DELETE, R.drawable.ic_delete, R.string.my_pac_menu_context_delete);
        }

        // Shown in the caller's child fragment manager, so the caller becomes getParentFragment
        // for onItemSelected.
        newInstance(menu).show(fragment.getChildFragmentManager(), BottomSheetMenuFragment.class.getName());
    }

    @Override
    protected void onItemSelected(long id, Object tag) {
        // Selections are dropped unless the sheet is hosted by a TaltaNexFragment.
        if(getParentFragment() instanceof TaltaNexFragment) {
            // The id and tag come from the item that was built in show.
            onActionChosen((TaltaNexFragment) getParentFragment(), id, tag);
        }
    }
}
