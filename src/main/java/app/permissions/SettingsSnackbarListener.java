/*
 * A Dexter listener that shows a Material snackbar on an anchor view when a permission check ends
 * with nothing granted, optionally with one action button. Instances come only from the Builder,
 * which holds the message, duration and action. setSettingsAction supplies a ready-made listener
 * that opens this app's system settings page, and setAction can replace it.
 */
package app.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

public class SettingsSnackbarListener extends BaseMultiplePermissionsListener {

    private final View anchorView;
    private final String message;
    private final int duration;
    private final String actionText;
    private final View.OnClickListener actionListener;

    private void showSnackbar() {
        Snackbar snackbar = Snackbar.make(anchorView, message, duration);
        // The action button is added only when both a label and a listener were set.
        if (actionText != null && actionListener != null) {
            snackbar.setAction(actionText, actionListener);
        }
        snackbar.show();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        super.onPermissionsChecked(report);
        // Partial grants show nothing; only an empty list of granted responses triggers the
        // snackbar.
        if (report.getGrantedPermissionResponses().size() == 0) showSnackbar();
    }

    private SettingsSnackbarListener(
            View anchorView, String message, String actionText,
            View.OnClickListener actionListener, Snackbar.Callback callback, int duration
    ) {
        this.anchorView = anchorView;
        this.message = message;
        this.actionText = actionText;
        this.actionListener = actionListener;
        this.duration = duration;
    }

    @SuppressWarnings("unused")
    public static class Builder {

        private final View anchorView;
        private final String message;
        private String actionText;
        private View.OnClickListener actionListener;
        private Snackbar.Callback callback;
        /**
         * The default duration is Snackbar.LENGTH_LONG.
         */
        private int duration = Snackbar.LENGTH_LONG;

        private Builder(View anchorView, String message) {
            this.anchorView = anchorView;
            this.message = message;
        }

        /**
         * The anchor view and message are fixed at creation; the duration defaults and the action
         * fields stay null until set.
         */
        public static Builder of(View anchorView, String message) {
            return new Builder(anchorView, message);
        }

        public SettingsSnackbarListener build() {
            return new SettingsSnackbarListener(anchorView, message, actionText, actionListener, callback, duration);
        }

        /**
         * Whichever of setAction and setSettingsAction runs last decides the label and the
         * listener.
         */
        public Builder setAction(String actionText, View.OnClickListener actionListener) {
            this.actionText = actionText;
            this.actionListener = actionListener;
            return this;
        }

        public Builder setSettingsAction(String action) {
            actionText = action;
            actionListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is read from the anchor view at click time and may not be an
                    // activity, so the intent needs FLAG_ACTIVITY_NEW_TASK to start.
                    final Context context = anchorView.getContext();
                    // The package: URI built from this context's package name targets the app's
                    // own details page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            };
            return this;
        }

    }

}
