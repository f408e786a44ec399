package menus;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import callbacks.Callback;

/**
 * A small menu of labelled actions, shown as a list dialog. Each item's callback runs when the
 * item is chosen (with no value); the dialog then closes.
 */
public class PopupMenuBuilder {

    private final List<String> labels = new ArrayList<>();
    private final List<Callback<Void>> actions = new ArrayList<>();

    public PopupMenuBuilder addItem(String label, Callback<Void> action) {
        labels.add(label);
        actions.add(action);
        return this;
    }

    public AlertDialog build(Context context) {
        return new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    Callback<Void> action = actions.get(which);
                    if (action != null) {
                        action.call(null);
                    }
                })
                .create();
    }
}
