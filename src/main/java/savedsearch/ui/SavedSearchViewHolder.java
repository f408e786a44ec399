/*
 * Binds one saved search row in a list. A row shows either the normal item or an undo panel,
 * chosen by the item's state. The constructor looks up all child views once and fixes the widths
 * of the two checkbox areas. bind fills in the texts and checkbox states and attaches the click
 * handlers. Each handler reads the holder's current adapter position at click time and reports it,
 * with any changed checkbox, to the SavedSearchListener set through setListener.
 */
package savedsearch.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import savedsearch.SavedSearchItem;
import menus.PopupMenuBuilder;
import dates.DateFormats;

/**
 * Adds the possibility to undo a deletion.
 */
public class SavedSearchViewHolder extends BaseViewHolder<SavedSearchItem> {

    // region Attributes

    private final RelativeLayout itemLayout;
    private final RelativeLayout textsLayout;
    private final TextView nameText;
    private final TextView creationDateText;
    private final CheckBox notificationsCheckBox;
    private final CheckBox emailCheckBox;
    private final View deleteView;
    private final TextView undoButton;
    /**
     * Set by the adapter and possibly null. Most handlers check it before use.
     */
    private SavedSearchListener listener;
    private final View emailButton;
    private final View notificationButton;

    // endregion

    // region Constructors

    public SavedSearchViewHolder(View itemView, int notificationCheckboxLayoutWidth, int emailCheckboxLayoutWidth) {
        super(itemView);

        this.itemLayout = itemView.findViewById(R.id.list_item_saved_search_view);
        this.textsLayout = itemView.findViewById(R.id.list_saved_search_relative_layout_texts);
        this.nameText = itemView.findViewById(R.id.list_saved_search_text_name);
        this.creationDateText = itemView.findViewById(R.id.list_saved_search_text_creation_date);
        this.notificationsCheckBox = itemView.findViewById(R.id.list_saved_search_checkbox_notifications);
        this.emailCheckBox = itemView.findViewById(R.id.list_saved_search_checkbox_email);
        this.deleteView = itemView.findViewById(R.id.list_item_saved_search_delete);
        this.undoButton = itemView.findViewById(R.id.list_saved_search_delete_button_undo);
        this.emailButton = itemView.findViewById(R.id.list_saved_search_relative_button_email);
        this.notificationButton = itemView.findViewById(R.id.list_saved_search_relative_button_notification);

        View notificationsCheckboxLayout = itemView.findViewById(R.id.list_saved_search_relative_layout_notifications);
        View emailCheckboxLayout = itemView.findViewById(R.id.list_saved_search_relative_layout_email);

        // The widths are passed in by the caller, so all rows can share the same column widths.
        // They are set before the first layout pass.
        notificationsCheckboxLayout.getLayoutParams().width = notificationCheckboxLayoutWidth;
        emailCheckboxLayout.getLayoutParams().width = emailCheckboxLayoutWidth;
    }

    // endregion

    // region Methods

    private void handleDelete(Void _void) {
        // Reached only from the delete item of the long-press popup menu. The position is read
        // when the item is chosen, not when the menu opened.
        this.listener.onDelete(getAdapterPosition());
    }

    private boolean showDeleteMenu(View v) {
        // The popup has a single delete entry. Returning true consumes the long press, so no
        // ordinary click fires after it.
        new PopupMenuBuilder().addItem(getString(R.string.menu_item_delete), this::handleDelete).build(getContext()).show();
        return true;
    }

    private void handleItemClick(View view) {
        if (this.listener != null) {
            this.listener.onItemClick(getAdapterPosition());
        }
    }

    private void handleNotificationToggle(View view) {
        // Change the checked state.
        this.notificationsCheckBox.toggle();

        if (this.listener != null) {
            // The checkbox has already been toggled, so the listener sees the new checked state
            // and can revert it if saving fails.
            this.listener.onNotificationChanged(getAdapterPosition(), this.notificationsCheckBox);
        }
    }

    private void handleEmailToggle(View view) {
        // Change the checked state.
        this.emailCheckBox.toggle();

        if (this.listener != null) {
            // As with notifications, the listener receives the checkbox after the toggle, so it
            // reads the new value.
            this.listener.onEmailChanged(getAdapterPosition(), this.emailCheckBox);
        }
    }

    private void handleUndo(View view) {
        if (this.listener != null) {
            this.listener.onUndo(getAdapterPosition());
        }
    }

    public void setListener(SavedSearchListener listener) {
        this.listener = listener;
    }

    public void bind(SavedSearchItem model) {
        super.setModel(model);

        // Only the two known states change visibility. Any other state would keep whatever a
        // recycled holder showed before.
        switch (model.getState()) {
            case NORMAL_VIEW: {
                this.itemLayout.setVisibility(View.VISIBLE);
                this.deleteView.setVisibility(View.GONE);
                break;
            }
            case UNDO_VIEW: {
                this.itemLayout.setVisibility(View.GONE);
                this.deleteView.setVisibility(View.VISIBLE);
                break;
            }
        }

        this.nameText.setText(model.getName());

        // The creation date is formatted with the shared date format and then placed into the
        // string resource's placeholder.
        this.creationDateText.setText(itemView.getContext().getString(R.string.saved_search_date_created, DateFormats.getDateFormat().format(model.getCreationDate())));

        // The checked state is set from the model before reset is called on each checkbox.
        this.notificationsCheckBox.setChecked(model.isGeneratingNotifs());
        this.notificationsCheckBox.reset();

        this.emailCheckBox.setChecked(model.isGeneratingAlerts());
        this.emailCheckBox.reset();

        // The handlers are reattached on every bind. They are method references on this holder, so
        // they always report the position the holder has when clicked.
        this.textsLayout.setOnClickListener(this::handleItemClick);
        this.notificationButton.setOnClickListener(this::handleNotificationToggle);
        this.emailButton.setOnClickListener(this::handleEmailToggle);
        this.undoButton.setOnClickListener(this::handleUndo);
        // A long press on the text area opens the delete menu, while a short press on the same
        // area opens the item.
        this.textsLayout.setOnLongClickListener(this::showDeleteMenu);
    }

    // endregion

    // region Listener interface

    public interface SavedSearchListener {

        void onItemClick(int position);

        void onNotificationChanged(int position, CheckBox checkBox);

        void onEmailChanged(int position, CheckBox checkBox);

        void onUndo(int position);

        void onDelete(int position);

    }

    // endregion

}
