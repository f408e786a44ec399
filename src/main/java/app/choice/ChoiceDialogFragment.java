/*
 * Shows a single-choice alert dialog whose rows come from an OptionsAdapter over the given
 * ChoiceItem list, with one row preselected and clicks passed to the caller's listener. All state
 * arrives through the argument constructor and is held only in fields. With the empty constructor,
 * items stays null, so the dialog is built bare and onStart dismisses it.
 */
package app.choice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.dialog.SingleDialogFragment;

@Deprecated
public class ChoiceDialogFragment extends SingleDialogFragment {

  protected ArrayList<ChoiceItem> items;
  private DialogInterface.OnClickListener listener;

  private String title;
  private int checkedItem;
  private int itemLayoutRes, itemTextViewRes;

  public ChoiceDialogFragment() {
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    if (items != null) {
      builder.setTitle(title);
      // checkedItem is the index marked at start; the layout and text view ids are handed to the
      // adapter for each row.
      builder.setSingleChoiceItems(new OptionsAdapter(requireContext(), itemLayoutRes, itemTextViewRes, items), checkedItem, listener);
    }

    return builder.create();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Dismiss the dialog when it was created without items
    if (items == null) dismiss();
  }

  @SuppressLint("ValidFragment")
  public ChoiceDialogFragment(String title, ArrayList<ChoiceItem> items,
                              int checkedItem,
                              int itemLayoutRes, int itemTextViewRes,
                              DialogInterface.OnClickListener listener) {

    this.title = title;
    this.items = items;
    this.checkedItem = checkedItem;
    this.listener = listener;
    this.itemLayoutRes = itemLayoutRes;
    this.itemTextViewRes = itemTextViewRes;
  }
}
