/*
 * Decides whether to show an app-update dialog and reports the outcome through UpdateCallback.
 * checkForUpdate asks AppUpdateApi for the server's upgrade level; a non-null level shows the
 * default dialog, and otherwise an upgrade_version_android string in the Bundle is passed to
 * AppVersionUtils.isUpdateAvailable. showDialog hides a version the user postponed, which is
 * stored in preferences under SHARED_PREFERENCES_APP_UPDATE_PREVIOUS_RESULT, unless the level is
 * ENFORCED or the bundle path forces display. When a callback is given, each branch that shows no
 * dialog calls onSkipped; once a dialog is up, the callback fires only from a button press.
 */
package com.belnono.features.shared.services.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.dralavik.belnono.app.R;

import api.ApiCallback;

import app.logging.Logger;
import app.util3.PrefsUtils;
import shared.notify.ToastManager;
import app.update.AppUpdateApi;
import app.util2.AppVersionUtils;

public class AppUpdateService {

    public interface UpdateCallback {
        void onSkipped();
        void onUpdateAccepted();
    }

    /**
     * Creates the instance on the first call; later calls return the same object, so its
     * AppUpdateApi is reused.
     */
    public static AppUpdateService getInstance() {
        if (instance == null) {
            instance = new AppUpdateService();
        }
        return instance;
    }

    private AppUpdateApi api = new AppUpdateApi();

    private static AppUpdateService instance;

    private AppUpdateService() {
    }

    private String getDefaultMessage(final Context context) {
        return context.getString(R.string.app_update_message);
    }

    private String getDefaultTitle(final Context context) {
        return context.getString(R.string.app_update_title);
    }

    /**
     * Bundle extras override the default text, but the default is still resolved each time. This
     * is reached only after getUpgradeVersion returned non-null, which guarantees that bundle is
     * non-null.
     */
    private String getMessage(final Context context, final Bundle bundle) {
        return bundle.getString("upgrade_message", getDefaultMessage(context));
    }

    /**
     * Returns null for a null bundle or a missing key; checkForUpdate then skips instead of using
     * the bundle path.
     */
    private String getUpgradeVersion(final Bundle bundle) {
        return bundle != null
                ? bundle.getString("upgrade_version_android", null)
                : null;
    }

    private String getTitle(final Context context, final Bundle bundle) {
        return bundle.getString("upgrade_title", getDefaultTitle(context));
    }

    /**
     * Saves the postponed version, then reports a skip. showDialog stays quiet for that exact
     * version until the server or the bundle reports a different one.
     */
    private static void onLaterClicked(final Context context,
                                       final AppUpdateApiResponse response,
                                       final UpdateCallback callback,
                                       final DialogInterface dialog,
                                       final int which) {
        PrefsUtils.putString(context, "SHARED_PREFERENCES_APP_UPDATE_PREVIOUS_RESULT", response.getVersion());
        if (callback != null) {
            callback.onSkipped();
        }
    }

    /**
     * Opens the store listing first, then reports acceptance. No version is saved, so the next
     * check may show a RECOMMENDED dialog for it again.
     */
    private static void onUpdateClicked(final Activity activity,
                                        final UpdateCallback callback,
                                        final DialogInterface dialog,
                                        final int which) {
        AppVersionUtils.openStoreListing(activity);
        if (callback != null) {
            callback.onUpdateAccepted();
        }
    }

    private void showAlreadyUpgraded(final Context context) {
        ToastManager.getInstance().postInfo(context.getString(R.string.application_already_upgraded));

    }

    private void showDialog(final Context context,
                            final AppUpdateApiResponse response,
                            final UpdateCallback callback,
                            final String title,
                            final String message,
                            final boolean forceShow) {
        // The cast needs an Activity; any other kind of context throws ClassCastException here.
        Activity activity = (Activity) context;
        if (activity == null) {
            if (callback != null) {
                callback.onSkipped();
            }
            return;
        }
        boolean isEnforced = response.getApplicableUpgradeLevel() != null &&
                response.getApplicableUpgradeLevel() == AppUpdateApiResponse.ApplicableUpgradeLevel.ENFORCED;
        String previousRes = PrefsUtils.getString(context, "SHARED_PREFERENCES_APP_UPDATE_PREVIOUS_RESULT", "");
        // Shows the dialog when the level is enforced, when forced by the bundle path, or when the
        // version differs from the postponed one; the default "" means nothing was postponed yet.
        // Example: the user postponed 5.2, the server reports 5.2 RECOMMENDED and display is not
        // forced, so there is no dialog and onSkipped is called.
        if (isEnforced || !previousRes.equals(response.getVersion()) || forceShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.app_update_button_positive, (dialog, which) -> onUpdateClicked(activity, callback, dialog, which));
            // Not cancelable, so a back press or an outside tap cannot dismiss the dialog; the
            // callback is only reached through a button.
            builder.setCancelable(false);
            // Only RECOMMENDED gets a Later button, so the user cannot skip an ENFORCED dialog.
            if (response.getApplicableUpgradeLevel() == AppUpdateApiResponse.ApplicableUpgradeLevel.RECOMMENDED) {
                builder.setNegativeButton(R.string.app_update_button_negative,
                        (dialog, which) -> onLaterClicked(context, response, callback, dialog, which));
            }
            builder.create().show();
        } else {
            if (callback != null) {
                callback.onSkipped();
            }
        }
    }

    /**
     * Server-driven path: it uses the default title and message and does not force display, so a
     * postponed version stays hidden unless it is ENFORCED.
     */
    private void showUpdateDialog(final Context context,
                                  final AppUpdateApiResponse response,
                                  final UpdateCallback callback) {
        showDialog(context,
                response,
                callback,
                getDefaultTitle(context),
                getDefaultMessage(context),
                false);
    }

    /**
     * Checks whether an app update is available.
     * @param context The Context related to the checking process. Must be an Activity.
     * @param bundle The bundle that contains the upgrade version.
     * @param callback The callback to perform when an update is accepted or skipped.
     *                 We will consider we are skipped if : Server call is in failure. Server call is required and not answered.
     *                 Update is accepted if : Update was accepted on dialog's Update button.
     */
    public void checkForUpdate(final Context context, final Bundle bundle, final UpdateCallback callback) {
        // A null context skips at once, with no network call.
        if (context != null) {
            api.fetchUpgradeLevel(context, new ApiCallback<AppUpdateApiResponse>() {
                @Override
                public void success(AppUpdateApiResponse response) {
                    // The server level takes priority; the bundle version is used only when the
                    // server returns no level.
                    final String upgradeVersion = getUpgradeVersion(bundle);
                    if (response.getApplicableUpgradeLevel() != null) {
                        showUpdateDialog(context, response, callback);
                    } else if (upgradeVersion != null){
                        // Bundle path: when AppVersionUtils reports an update for the pushed
                        // version, shows a dialog with the bundle's text, forced so that even a
                        // postponed version appears. Otherwise it toasts that the app is current
                        // and skips.
                        if (AppVersionUtils.isUpdateAvailable(upgradeVersion)) {
                            final String title = getTitle(context, bundle);
                            final String message = getMessage(context, bundle);
                            // Wraps the bundle version as a RECOMMENDED response, so the dialog
                            // offers Later and pressing it saves this version.
                            AppUpdateApiResponse applicableResponse = AppUpdateApiResponse.ofVersion(upgradeVersion);
                            showDialog(context, applicableResponse, callback, title, message, true);
                        } else {
                            showAlreadyUpgraded(context);
                            if (callback != null) {
                                callback.onSkipped();
                            }
                        }
                    }
                    else {
                        if (callback != null) {
                            callback.onSkipped();
                        }
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    // Errors and a missing connection only log and skip, so the caller carries on
                    // as if no update were offered.
                    Logger.debug("AppUpdateService", "checkForUpdate : failure " + error.getMessage());
                    if (callback != null) {
                        callback.onSkipped();
                    }
                }

                @Override
                public void noConnection() {
                    Logger.debug("AppUpdateService","checkForUpdate : noConnection");
                    if (callback != null) {
                        callback.onSkipped();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSkipped();
            }
        }
    }

}
