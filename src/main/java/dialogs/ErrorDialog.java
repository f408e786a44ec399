package dialogs;

import com.dralavik.belnono.app.R;

/**
 * The server could not be reached or answered with an error.
 */
public class ErrorDialog extends RetryDialog {

    public static ErrorDialog newInstance() {
        return new ErrorDialog();
    }

    @Override
    protected int getTitle() {
        return R.string.error_dialog_connection_failure_title;
    }

    @Override
    protected int getMessage() {
        return R.string.error_dialog_connection_failure_description;
    }
}
