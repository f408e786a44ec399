/*
 * Builds a bottom sheet dialog menu from a BottomSheetMenuBuilder stored in the fragment
 * arguments. setupDialog inflates the sheet layout and adds a title row from the builder's header,
 * one row per SheetItemBuilder with separators between rows, and a cancel button. It then makes
 * the content's parent transparent and, once the dialog is shown, sets the peek height to the full
 * sheet height. Clicking a row whose builder has an id passes that id and tag to the subclass's
 * onItemSelected and dismisses; cancel only dismisses.
 */
package app.sheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetActionModel;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetMenuBuilder;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;
import app.listing.BaseViewHolder;
import app.listing.DefaultViewHolder;
import app.util.DeviceUtils;

import java.util.List;

/**
 * A bottom sheet menu.
 */
public abstract class BottomSheetMenuFragment extends BottomSheetDialogFragment {
    /**
     * This order fixes the layout: the title goes first, then the menu rows, then the cancel
     * button wiring.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bottom_sheet, null);

        bindTitle(contentView);
        populateMenu(contentView);
        bindCancelButton(contentView);

        return contentView;
    }

    /**
     * Sets up the show listener for the sheet.
     */
    private void setupShowListener(Dialog dialog) {
        dialog.setOnShowListener(shownDialog -> expandSheet(dialog, shownDialog));
    }

    /**
     * Creates a new set of arguments from a bottom sheet builder.
     */
    public static Bundle newArguments(BottomSheetMenuBuilder builder) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_BOTTOM_SHEET_BUILDER", builder);

        return args;
    }

    private BottomSheetMenuBuilder getMenuBuilder() {
        // requireArguments throws when no arguments were set, so the fragment must be created with
        // arguments from newArguments.
        return (BottomSheetMenuBuilder)requireArguments().getSerializable("ARG_BOTTOM_SHEET_BUILDER");
    }

    /**
     * Creates a new separator view.
     */
    private View createSeparator() {
        if (getContext() == null) {
            return null; //Fragment not attached.
        }

        // The separator is a 1dp-high white strip holding a line in the separator color, inset on
        // both sides by space_default.
        int padding = (int)getContext().getResources().getDimension(R.dimen.space_default);
        int height = DeviceUtils.dpToPxInt(1);
        int white = ColorCompat.getColor(getContext(), R.color.white_default);
        int lineColor = ColorCompat.getColor(getContext(), R.color.gray_separator);

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(white);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        View lineView = new View(getContext());
        lineView.setBackgroundColor(lineColor);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(padding, 0, padding, 0);
        lineView.setLayoutParams(layoutParams);
        frameLayout.addView(lineView);

        return frameLayout;
    }

    private void bindCancelButton(View contentView) {
        TextView closeView = contentView.findViewById(R.id.bottom_sheet_cancel);
        closeView.setOnClickListener(view -> onCancelClicked(view));
    }

    private View createItemView(ViewGroup parent, SheetItemBuilder builder) {
        RecyclerView.ViewHolder viewHolder = createViewHolder(parent, builder.getItem());

        //Bind the view click listeners.
        if (builder.getId() != null) {
            if (viewHolder instanceof ListingViewHolder) {
                ((ListingViewHolder)viewHolder).setActionClickListener(view -> onItemClicked(builder, view));
            } else if (viewHolder instanceof BottomSheetActionViewHolder) {
                ((BottomSheetActionViewHolder)viewHolder).setActionClickListener(view -> onActionClicked(builder, view));
            }
        }

        return viewHolder.itemView;
    }

    private void populateMenu(View parentView) {
        LinearLayout actionContainer = parentView.findViewById(R.id.bottom_sheet_menu);
        List<SheetItemBuilder> items = getMenuBuilder().getItems();

        for (SheetItemBuilder builder : items) {
            View itemView = createItemView(actionContainer, builder);
            actionContainer.addView(itemView);

            // The check compares by identity with the last builder, so no separator follows the
            // last row, and an empty list adds nothing. If the last builder object also appears
            // earlier in the list, that earlier row gets no separator either.
            if (builder != items.get(items.size() - 1)) {
                actionContainer.addView(createSeparator());
            }
        }
    }

    private void bindTitle(View contentView) {
        ViewGroup container = contentView.findViewById(R.id.bottom_sheet_menu_title_layout);
        // The header's item picks its holder type the same way menu rows do, and the title
        // container receives the resulting view.
        RecyclerView.ViewHolder viewHolder = createViewHolder(container, getMenuBuilder().getHeader().getItem());
        container.addView(viewHolder.itemView);
    }

    private BaseViewHolder createViewHolder(ViewGroup container, AdapterItem item) {
        // Dispatch is by the item's runtime type; a null or unrecognised item falls through to a
        // plain holder inflated from the title layout, with nothing bound.
        if (item instanceof TitleItem) {
            TitleItem titleItem = (TitleItem)item;

            BottomSheetTitleViewHolder viewHolder = new BottomSheetTitleViewHolder(container);
            viewHolder.bind(titleItem);

            return viewHolder;
        } else if (item instanceof BottomSheetActionModel) {
            BottomSheetActionModel actionItem = (BottomSheetActionModel)item;

            BottomSheetActionViewHolder viewHolder = new BottomSheetActionViewHolder(container);
            viewHolder.bind(actionItem);

            return viewHolder;
        } else if (item instanceof ListingItem) {
            ListingItem listingModel = (ListingItem)item;
            // Action-enabled listings use the layout that has an action view, which is where the
            // click listener is attached.
            int layoutId = listingModel.isActionEnabled() ? R.layout.fragment_bottom_sheet_listing_action_layout : R.layout.fragment_bottom_sheet_listing_layout;

            ListingViewHolder viewHolder = new ListingViewHolder(container, layoutId);
            viewHolder.bind(listingModel);

            return viewHolder;

        }

        return new DefaultViewHolder(container, R.layout.fragment_bottom_sheet_title_layout);
    }

    private static void expandSheet(Dialog dialog, DialogInterface shownDialog) {
        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
        // If the sheet frame is not found, the peek height is left unchanged.
        FrameLayout bottomSheet = sheetDialog.findViewById(com.karumi.dexter.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return; //Could not find the sheet view.
        }

        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Setting the peek height to the sheet's height at show time makes the sheet open with all
        // of its content visible instead of a partial peek.
        behavior.setPeekHeight(bottomSheet.getHeight());

        ViewParent parent = coordinatorLayout.getParent();
        // Requesting layout on the coordinator's parent makes the new peek height take effect.
        parent.requestLayout();
    }

    /**
     * Called when the cancel button was clicked.
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Called when the item was clicked.
     */
    private void onItemClicked(SheetItemBuilder builder, View view) {
        completeSelection(builder);
    }

    /**
     * Called when an action is clicked.
     */
    private void onActionClicked(SheetItemBuilder builder, View view) {
        completeSelection(builder);
    }

    /**
     * Called when an item has been selected in the dialog.
     */
    protected abstract void onItemSelected(long id, Object data);

    private void completeSelection(SheetItemBuilder builder) {
        // getId is unboxed to long here; it is non-null because click listeners are attached only
        // when it is.
        onItemSelected(builder.getId(), builder.getTag());
        // The subclass is told about the selection before the dialog closes.
        dismiss();
    }

    /**
     * Sets the background of the content's parent to the transparent color.
     */
    private void setTransparentBackground(View contentView) {
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = createContentView();
        dialog.setContentView(contentView);
        // This must come after setContentView, because the content view has a parent only once it
        // is set on the dialog.
        setTransparentBackground(contentView);
        setupShowListener(dialog);
    }
}
