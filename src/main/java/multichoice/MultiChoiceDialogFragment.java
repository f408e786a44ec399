/*
 * Builds an AlertDialog whose content is a ListView in multiple-choice mode. An inner ArrayAdapter
 * binds each item's label and icon into the row layout the caller supplies. The fragment's own
 * checked array is the only state: it seeds the list's check marks, each tap copies the list's
 * state back into it, and each of the three buttons passes that same array to the callback.
 */
package multichoice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.dialog.SingleDialogFragment;

/**
 * Dialog listing items with a check box each (the filters' value lists). Apply, cancel and clear
 * each hand the checked states to the callback; the states start from the ones given.
 */
public class MultiChoiceDialogFragment extends SingleDialogFragment {

    private String title;
    private String positiveText, negativeText, neutralText;
    private int itemLayoutRes, itemTextViewRes;
    private List<MultiChoiceItem> items;
    private boolean[] checked;
    private MultiChoiceCallbacks.Callback callback;

    public MultiChoiceDialogFragment() {
    }

    /**
     * Fields set here are not saved to arguments: a fragment recreated through the empty
     * constructor has no items and dismisses itself.
     */
    @SuppressLint("ValidFragment")
    public MultiChoiceDialogFragment(String title, String positiveText, String negativeText, String neutralText,
                                     int itemLayoutRes, int itemTextViewRes, List<MultiChoiceItem> items,
                                     boolean[] checked, MultiChoiceCallbacks.Callback callback) {
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.itemLayoutRes = itemLayoutRes;
        this.itemTextViewRes = itemTextViewRes;
        this.items = items;
        // The given states are copied only when their count matches the items one for one;
        // otherwise every item starts unchecked. For example, 3 items with a 2-entry array give
        // {false, false, false}, and null items give an empty array. Because this is a copy, the
        // caller's array is left unchanged while the user taps.
        this.checked = checked != null && items != null && checked.length == items.size() ? checked.clone() : new boolean[items == null ? 0 : items.size()];
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Without items, the builder is created with no title, list or buttons, and onStart then
        // closes that dialog.
        if (items != null) {
            ListView listView = new ListView(requireContext());
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ItemAdapter(requireContext()));
            for (int i = 0; i < checked.length; i++) {
                listView.setItemChecked(i, checked[i]);
            }
            // The state is read back from the list after the tap, so checked matches what is on
            // screen. The buttons receive this array itself, with every change made so far.
            listView.setOnItemClickListener((parent, view, position, id) -> checked[position] = listView.isItemChecked(position));

            builder.setTitle(title)
                    .setView(listView)
                    .setPositiveButton(positiveText, (dialog, which) -> callback.onConfirm(checked))
                    .setNegativeButton(negativeText, (dialog, which) -> callback.onCancel(checked))
                    .setNeutralButton(neutralText, (dialog, which) -> callback.onClear(checked));
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after onCreateDialog, so a fragment without items builds an empty dialog and
        // closes it straight away.
        if (items == null) dismiss();
    }

    private class ItemAdapter extends ArrayAdapter<MultiChoiceItem> {
        ItemAdapter(Context context) {
            // The layout is also handed to the superclass, but getView below inflates and binds
            // each row itself.
            super(context, itemLayoutRes, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one. Its icon is always set again, and
            // an iconRes of 0 removes any drawable left from the row's earlier item.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(itemLayoutRes, parent, false);
            MultiChoiceItem item = getItem(position);
            View text = view.findViewById(itemTextViewRes);
            // A row layout with no TextView at itemTextViewRes is returned without binding.
            if (text instanceof TextView) {
                ((TextView) text).setText(item.getLabel());
                ((TextView) text).setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            }
            return view;
        }
    }
}
