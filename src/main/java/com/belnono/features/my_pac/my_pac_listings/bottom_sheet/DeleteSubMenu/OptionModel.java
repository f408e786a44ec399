/*
 * Builds the option rows shown for one listing's menu. Each row carries an action, a label, an
 * icon and a colour resource, and is kept only when the listing's available actions include that
 * action. buildOptions picks sold or filled wording from the listing's intangibility, adds
 * MARK_AS_SOLD_OUTSIDE whenever MARK_AS_SOLD is available, then appends candidates in a fixed
 * order: sold, sold outside, deactivate, delete. The row whose action matches currentMenuItem is
 * flagged as selected. The adapter tells rows apart with isSameItem, which compares actions, and
 * with equals, which compares only the selected flag.
 */
package com.belnono.features.my_pac.my_pac_listings.bottom_sheet.DeleteSubMenu;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionModel implements AdapterItem, Serializable, BaseRecyclerAdapter.SameItemChecker {

    private ListingSummary listingSummary;
    private ListingSummary.AvailableAction action;
    private int titleId;
    private int iconId;
    private int selectedColorId;
    private boolean isSelected;
    private Integer selectedIconId;


    /**
     * Private so that rows are made only through buildOptions, which filters them against the
     * listing's actions.
     */
    private OptionModel(final ListingSummary listingSummary, final ListingSummary.AvailableAction action, final int titleId, final int iconId, final int selectedColorId, final boolean isSelected, Integer selectedIconId) {
        this.listingSummary = listingSummary;
        this.action = action;
        this.titleId = titleId;
        this.iconId = iconId;
        this.selectedColorId = selectedColorId;
        this.isSelected = isSelected;
        this.selectedIconId = selectedIconId;
    }


    /**
     * Passes a null selected icon, so these rows keep their normal icon even when selected.
     */
    private static void addOption(final List<OptionModel> options, final ListingSummary listingSummary, ListingSummary.AvailableAction action, final int imageResourceId, final int labelResourceId, int selectedColorId, final OptionModel currentMenuItem) {
        addOptionIfAvailable(options, listingSummary, action, imageResourceId, labelResourceId, selectedColorId, currentMenuItem, null);
    }

    /**
     * The label goes in as titleId and the image as iconId, matching the constructor's order
     * rather than this method's parameter order. A null currentMenuItem leaves every row
     * unselected.
     */
    private static void addOptionIfAvailable(final List<OptionModel> options, final ListingSummary listingSummary, ListingSummary.AvailableAction action, final int imageResourceId, final int labelResourceId, int selectedColorId, final OptionModel currentMenuItem, Integer selectedIconId) {
        boolean contains = listingSummary.getAvailableActions().contains(action);
        if (contains) {
            boolean isSelected = currentMenuItem != null && action == currentMenuItem.getAction();
            options.add(new OptionModel(listingSummary, action, labelResourceId, imageResourceId, selectedColorId, isSelected, selectedIconId));
        }
    }


    public static List<OptionModel> buildOptions(final ListingSummary listingSummary, OptionModel currentMenuItem) {
        List<OptionModel> options = new ArrayList<>();

        // Intangible listings get "filled" wording and other listings get "sold" wording, for both
        // the in-app and the outside option.
        int sellLabelRessourceId = listingSummary.isIntangible() ?
                R.string.my_pac_menu_context_mark_as_filled_on_belnono :
                R.string.my_pac_menu_context_mark_as_sold_on_belnono;
        int outsideSellRessource = listingSummary.isIntangible() ?
                R.string.my_pac_menu_context_mark_as_filled_outside_belnono :
                R.string.my_pac_menu_context_mark_as_sold_outside_belnono;

        // This ties the outside option to the in-app one: a listing offering {MARK_AS_SOLD,
        // DELETE} yields rows for sold, sold outside and delete. The add goes into the collection
        // returned by getAvailableActions before any row is checked.
        if (listingSummary.getAvailableActions().contains(ListingSummary.AvailableAction.MARK_AS_SOLD)) {
            listingSummary.getAvailableActions().add(ListingSummary.AvailableAction.MARK_AS_SOLD_OUTSIDE);
        }

        // Only this row passes a selected icon, so getDisplayIconId swaps icons just for the sold
        // row when it is selected.
        addOptionIfAvailable(options, listingSummary, ListingSummary.AvailableAction.MARK_AS_SOLD, R.drawable.ic_puce_check_mark, sellLabelRessourceId, R.color.yellow_default, currentMenuItem, R.drawable.ic_puce_filled);
        addOption(options, listingSummary, ListingSummary.AvailableAction.MARK_AS_SOLD_OUTSIDE, R.drawable.ic_out_line, outsideSellRessource, R.color.blue_default, currentMenuItem);
        addOption(options, listingSummary, ListingSummary.AvailableAction.DEACTIVATE, R.drawable.ic_deactivate_my_ad_symbol, R.string.my_pac_menu_context_deactivate_my_ad, R.color.blue_default, currentMenuItem);
        addOption(options, listingSummary, ListingSummary.AvailableAction.DELETE, R.drawable.ic_delete_my_ad_bin, R.string.my_pac_menu_context_delete_my_ad, R.color.red_default, currentMenuItem);

        return options;
    }


    public ListingSummary.AvailableAction getAction() {
        return action;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Two rows are equal when their selected flags match, whatever their actions; the action
     * identity is checked separately in isSameItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OptionModel)
            return ((OptionModel) obj).isSelected() == this.isSelected();
        else
            return super.equals(obj);
    }

    public ListingSummary getListingSummary() {
        return listingSummary;
    }

    public int getSelectedColorId() {
        return selectedColorId;
    }

    /**
     * Falls back to the normal icon when the row is not selected or no selected icon was given.
     */
    public int getDisplayIconId() {
        return !isSelected || selectedIconId == null ? iconId : selectedIconId;
    }

    public int getTitleId() {
        return titleId;
    }


    /**
     * Rows count as the same item when their actions match.
     */
    @Override
    public boolean isSameItem(AdapterItem item) {
        return item instanceof OptionModel && ((OptionModel) item).getAction() == this.getAction();
    }

    public boolean isSelected() {
        return isSelected;
    }
}
