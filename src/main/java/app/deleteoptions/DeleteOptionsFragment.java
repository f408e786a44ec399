/*
 * Shows a bottom sheet where the user picks one delete option for a listing, then confirms it or
 * cancels. newInstance stores the listing summary as an argument. The chosen option is kept in the
 * persisted-variables bundle rather than in a field. After each click, refreshOptions rebuilds the
 * whole option list from the summary and the selection. Confirming passes the selected option's
 * listing and action to a TaltaNexFragment reached through the parent dialog, then closes that
 * dialog.
 */
package app.deleteoptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.my_pac.my_pac_listings.bottom_sheet.DeleteSubMenu.OptionModel;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import java.util.List;

import ui.base.BaseBottomSheetFragment;
import app.dialog3.BaseDialogFragment;
import app.sheet.ListingItem;
import app.sheet.ListingViewHolder;
import taltanex.TaltaNexFragment;

public class DeleteOptionsFragment extends BaseBottomSheetFragment {

    /**
     * Enabled only while an option is selected; it is assigned in onViewCreated before the first
     * refreshOptions call, which needs it.
     */
    private TextButton confirmButton;

    private OptionsAdapter optionsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Main header
        ViewGroup headerLayout = view.findViewById(R.id.fragment_delete_options_header);
        // The header is bound once from the argument summary and is not rebound when the selection
        // changes.
        new ListingViewHolder(headerLayout).bind(ListingItem.fromSummary(getListingSummary()));

        // List view
        RecyclerView listView = view.findViewById(R.id.fragment_delete_options_items);
        optionsAdapter = new OptionsAdapter(this::onOptionClicked);
        // The full list is resubmitted after every click, so removing the animator redraws rows
        // without change animations.
        listView.setItemAnimator(null);
        listView.setAdapter(optionsAdapter);

        // Confirm button
        confirmButton = view.findViewById(R.id.fragment_delete_options_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // Cancel button
        view.findViewById(R.id.fragment_delete_options_cancel).setOnClickListener(this::onCancelClick);

        // Set the items
        refreshOptions();
    }

    /**
     * When a click is made on an action
     */
    private void onOptionClicked(OptionModel optionModel) {
        // Compares by action rather than by instance, because the models are rebuilt on every
        // refresh. Tapping the selected action again clears it: select A, tap A gives null; tap B
        // gives B.
        if (getSelectedOption() != null && getSelectedOption().getAction() == optionModel.getAction()) {
            // Remove the selection
            saveSelectedOption(null);
        } else {
            // Update the selection
            saveSelectedOption(optionModel);
        }
        // Refresh the options
        refreshOptions();
    }

    /**
     * The list and the confirm button both come from the stored selection, so this must run after
     * saveSelectedOption.
     */
    private void refreshOptions() {
        // Fetch the options
        List<OptionModel> optionModels = OptionModel.buildOptions(getListingSummary(), getSelectedOption());

        // Submit to the list
        optionsAdapter.submitList(optionModels);

        // Enable the confirm button if selected option
        boolean isConfirmEnabled = getSelectedOption() != null;
        confirmButton.setEnabled(isConfirmEnabled);
    }

    public static DeleteOptionsFragment newInstance(ListingSummary summary) {
        DeleteOptionsFragment deleteOptionsFragment = new DeleteOptionsFragment();

        // Save the arguments
        Bundle arguments = new Bundle();
        // This key must match the one read in getListingSummary.
        arguments.putSerializable("ARG_LISTING_SUMMARY", summary);
        // Set the arguments for the fragment
        deleteOptionsFragment.setArguments(arguments);

        return deleteOptionsFragment;
    }

    @Nullable
    private ListingSummary getListingSummary() {
        // May be null; it is passed to buildOptions as is.
        return getSerializableArgument("ARG_LISTING_SUMMARY", ListingSummary.class);
    }

    private void saveSelectedOption(@Nullable OptionModel optionModel) {
        // Passing null clears the selection, and the confirm button is then disabled on the next
        // refresh.
        getPersistedVariables().putSerializable("PERSISTED_SELECTED_OPTION", optionModel);
    }

    @Nullable
    private OptionModel getSelectedOption() {
        return (OptionModel) getPersistedVariables().getSerializable("PERSISTED_SELECTED_OPTION");
    }

    /**
     * When the confirm button is clicked
     */
    private void onConfirmClick(View view) {
        // Confirm
        confirmSelection();
    }

    /**
     * When the cancel button is clicked
     */
    private void onCancelClick(View view) {
        // Calls the private dismiss below, which closes the parent dialog rather than this sheet.
        dismiss();
    }

    /**
     * Confirms the selection
     */
    private void confirmSelection() {
        // Perform the appropriate action with the selected option
        BaseDialogFragment dialogFragment = (BaseDialogFragment) getParentFragment();
        // Without a parent fragment nothing happens, not even a dismissal; a parent that is not a
        // BaseDialogFragment fails at the cast.
        if (dialogFragment != null) {
            // Confirm action
            TaltaNexFragment taltaNexFragment = dialogFragment.getParentListener(TaltaNexFragment.class);
            // The action runs only when both the listener and a selection exist, but the dialog is
            // dismissed either way.
            if (taltaNexFragment != null && getSelectedOption() != null) {
                // Uses the listing summary carried by the option, not the fragment's argument.
                taltaNexFragment.performAction(getSelectedOption().getListingSummary(), getSelectedOption().getAction(), true);
            }
            dialogFragment.dismiss();
        }
    }

    private void dismiss() {
        BaseDialogFragment dialogFragment = (BaseDialogFragment) getParentFragment();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
}
