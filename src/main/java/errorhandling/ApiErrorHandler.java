/*
 * Holds the context, fragment manager and display flags that ApiCallback reads when deciding
 * whether and where to show error dialogs.
 */
package errorhandling;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

public class ApiErrorHandler {

    private Context context;
    private FragmentManager fragmentManager;
    private boolean skipFailureDialog;
    private boolean skipNoConnectionDialog;
    /**
     * Set to true in the constructor, while both skip flags start false; skipNoConnectionDialog
     * has no setter here.
     */
    private boolean showDialogs;

    public ApiErrorHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        showDialogs = true;
    }

    public boolean isDialogEnabled() {
        return showDialogs;
    }

    public boolean isSkipFailureDialog() {
        return skipFailureDialog;
    }

    public boolean isSkipNoConnectionDialog() {
        return skipNoConnectionDialog;
    }

    public Context getContext() {
        return context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Setters return this, so a handler can be configured in one chained expression.
     */
    public ApiErrorHandler setShowErrorDialog(boolean showDialogs) {
        this.showDialogs = showDialogs;

        return this;
    }

    public ApiErrorHandler setSkipFailureDialog(boolean skipFailureDialog) {
        this.skipFailureDialog = skipFailureDialog;

        return this;
    }
}
