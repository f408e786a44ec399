package dialogs;

import com.dralavik.belnono.app.R;

/**
 * The device has no connection: asks to try again once it is back.
 */
public class ConfirmDialog extends RetryDialog {

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    @Override
    protected int getTitle() {
        return R.string.error_dialog_connection_missing_title;
    }

    @Override
    protected int getMessage() {
        return R.string.error_dialog_connection_missing_description;
    }
}
