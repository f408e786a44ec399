package menus;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import callbacks.Callback;

/**
 * Builds a context menu shown as a dialog list, one row per added item in the order added.
 * Choosing a row closes the dialog and runs that item's callback (with null: the items carry no
 * value).
 */
public class PopupMenuBuilder {

    private final List<String> titles = new ArrayList<>();
    private final List<Callback<Void>> callbacks = new ArrayList<>();

    public PopupMenuBuilder addItem(String title, Callback<Void> callback) {
        titles.add(title);
        callbacks.add(callback);
        return this;
    }

    public AlertDialog build(Context context) {
        return new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[0]), (dialog, which) -> callbacks.get(which).call(null))
                .create();
    }
}
