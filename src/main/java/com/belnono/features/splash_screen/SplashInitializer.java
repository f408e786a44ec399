/*
 * Runs splash-screen start-up. startUp does one-off setup, then starts five independent loads only
 * if the update check reports a skip: filters, categories, ad category segments, system configs
 * and the member session. Each load sets its own flag when it succeeds and increments
 * completedCount when it finishes. tryFinish runs after every finish and either calls completion
 * once all five flags are set or, once all five have reported, shows a retry dialog. A retry takes
 * the failed loads back out of the count and calls loadAll again, and each loader skips itself if
 * its flag is already set.
 */
package com.belnono.features.splash_screen;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belnono.data.api.BaseApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.MobileApiSystemConfigs;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.features.shared.services.appupdate.AppUpdateService;

import tracking2.AnalyticsTracker;
import dialogs.ConfirmDialog;
import dialogs.ErrorDialog;
import dialogs.RetryDialog;
import callbacks.Callback;
import app.logging.Logger;
import app.config.CategoryRepository;
import app.config.FilterManager;
import app.config.LocaleManager;
import app.config.LoginService;
import app.config.SystemConfigRepository;
import shared.notify.NetworkStateManager;
import app.notification.NotificationChannels;
import app.notification.PushTokenManager;
import com.google.android.gms.security.ProviderInstaller;
import app.util.AppConfig;
import app.cache.UploadCache;

public class SplashInitializer {

    private final AppCompatActivity activity;
    private final Callback<Void> completion;

    /**
     * There is one flag per load. The member flag is also set when the session request fails,
     * because that case just logs the member out.
     */
    private boolean filterLoaded;
    private boolean categoryLoaded;
    private boolean adCategoriesLoaded;
    private boolean memberChecked;
    private boolean configLoaded;

    /**
     * Counts the loads that have reported in the current round. showErrorDialog waits until the
     * count is exactly 5.
     */
    private int completedCount;

    public SplashInitializer(AppCompatActivity activity, Callback<Void> completion) {
        this.activity = activity;
        this.completion = completion;
    }


    /**
     * All five flags are needed, so a single failed load keeps completion from firing and routes
     * tryFinish to the dialog.
     */
    private boolean allLoaded() {
        return filterLoaded && categoryLoaded && memberChecked && adCategoriesLoaded && configLoaded;
    }

    //<editor-fold desc="Loading Logic">

    private void onRetryClicked(DialogInterface dialog, int which) {
        // Only loads that will run again are subtracted, because finished loaders return early
        // without counting. If the filter and config loads failed, the count drops from 5 to 3,
        // and their two reruns bring it back to 5.
        if (!filterLoaded) {
            completedCount--;
        }

        if (!categoryLoaded) {
            completedCount--;
        }

        if (!adCategoriesLoaded) {
            completedCount--;
        }

        if (!memberChecked) {
            completedCount--;
        }

        if (!configLoaded) {
            completedCount--;
        }

        loadAll();
    }

    /**
     * Each loader reports through tryFinish on its own. A loader whose flag is already set returns
     * without touching the count.
     */
    private void loadAll() {
        loadFilter();
        loadCategories();
        loadAdCategories();
        loadSystemConfigs();
        loadMember();
    }


    /**
     * Load all filters
     */
    private void loadFilter() {
        // Returning here without incrementing keeps the retry arithmetic in onRetryClicked
        // balanced.
        if (filterLoaded) {
            return;
        }

        FilterManager.getInstance().loadCategories(activity, new DefaultCallback<Filter>() {
            @Override
            public void success(Filter filter) {
                // Only success sets the flag. The count and tryFinish sit in finish instead.
                filterLoaded = true;
                super.success(filter);
            }

            @Override
            public void finish() {
                super.finish();
                completedCount++;
                tryFinish();
            }
        });
    }

    /**
     * Load all ad categories
     */
    private void loadAdCategories() {
        if (adCategoriesLoaded) {
            return;
        }

        CategoryRepository.getInstance().fetchCategorySegments(activity, new DefaultCallback<MobileAdCategorySegment[]>() {
            @Override
            public void success(MobileAdCategorySegment[] mobileAdCategorySegments) {
                adCategoriesLoaded = true;
                super.success(mobileAdCategorySegments);
            }

            @Override
            public void finish() {
                super.finish();
                completedCount++;
                tryFinish();
            }

        }, true);
    }

    /**
     * Load latest system configs
     */
    private void loadSystemConfigs() {
        if (configLoaded) {
            return;
        }

        SystemConfigRepository.getInstance().fetchConfigs(new DefaultCallback<MobileApiSystemConfigs>() {
            @Override
            public void finish() {
                super.finish();

                // Unlike the other loaders, this one reads the outcome inside finish instead of
                // overriding success.
                if (getResultType() == DefaultCallback.ResultType.Success) {
                    configLoaded = true;
                }

                completedCount++;
                tryFinish();
            }
        });
    }

    /**
     * Load session information
     */
    private void loadMember() {
        if (memberChecked) {
            return;
        }

        if (Member.isLoggedIn()) {
            Member member = Member.getMember(activity);

            LoginService.getInstance().fetchSession(member.getSessionId(), new DefaultCallback<LoginResponse>() {
                @Override
                public void failure(DefaultRequest request, VolleyError volleyError) {
                    // A failed session request logs the member out and still marks the check done,
                    // so it cannot block completion or cause a retry on its own.
                    Member.removeMember(activity);
                    memberChecked = true;
                    super.failure(request, volleyError);
                }

                @Override
                public void finish() {
                    super.finish();
                    completedCount++;
                    tryFinish();
                }

                @Override
                public void success(LoginResponse session) {
                    // The stored member is kept only when the session, its member and its session
                    // id are all non-null; the member is then saved with the fresh id. Any missing
                    // piece removes the stored member.
                    if (session != null) {

                        if (session.getMember() != null) {
                            AnalyticsTracker.setUserId(session.getMember().getMemberId());
                        }

                        Member checkMember = session.getMember();

                        if (checkMember != null && session.getSessionId() != null) {
                            checkMember.setSessionId(session.getSessionId());
                            Member.setMember(activity, checkMember);
                        } else {
                            Member.removeMember(activity);
                        }
                    } else {
                        Member.removeMember(activity);
                    }

                    memberChecked = true;
                    super.success(session);
                }
            });
        } else {
            // With no one logged in there is no request; the flag and count are set and tryFinish
            // runs at once.
            AnalyticsTracker.clearUserId();
            memberChecked = true;
            completedCount++;
            tryFinish();
        }
    }

    /**
     * Load all Categories
     */
    private void loadCategories() {
        if (categoryLoaded) {
            return;
        }

        CategoryRepository.getInstance().fetchCategories(activity, new DefaultCallback<CategoryResponse>() {
            @Override
            public void success(CategoryResponse categories) {
                categoryLoaded = true;
                super.success(categories);
            }

            @Override
            public void finish() {
                super.finish();
                completedCount++;
                tryFinish();
            }
        }, true);
    }

    /**
     * Show an error dialog prompting the user to reattempt the network connection
     */
    private void showErrorDialog() {
        // Returns until every load in the round has reported, so an early failure waits for the
        // others before the dialog appears.
        if (completedCount != 5) {
            return;
        }
        // The dialog type depends on connectivity: ErrorDialog when connected, ConfirmDialog when
        // not. Both route retries to onRetryClicked.
        RetryDialog serverErrorDialog = NetworkStateManager.isConnected() ? ErrorDialog.newInstance() : ConfirmDialog.newInstance();

        serverErrorDialog.setOnRetryListener(this::onRetryClicked).show(activity.getSupportFragmentManager(), ErrorDialog.class.getName());
    }

    /**
     * Check Google Play Services availability
     */
    private void checkPlayServices(Activity activity) {
        try {
            // installIfNeeded uses the field, while the parameter is used only for the repair
            // dialog; startUp passes the same activity as both.
            ProviderInstaller.installIfNeeded(this.activity);
        } catch (GooglePlayServicesRepairableException e) {
            com.google.android.gms.common.GooglePlayServicesUtil.showErrorDialogFragment(e.getConnectionStatusCode(), activity, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.error("SecurityException", "Google Play Services not available.");
        }
    }

    public void tryFinish() {
        // Returns without finishing or showing a dialog if the activity is going away or the
        // fragment manager reports isStateSaved(); counts still advance.
        if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }

        // Checked after the session load, which may have removed the member, so a push token is
        // refreshed only for a session that is still valid.
        if (allLoaded()) {
            if (Member.isLoggedIn()) {
                PushTokenManager.getInstance().refreshToken(activity);
            }

            completion.onResult(null);
        } else {
            showErrorDialog();
        }
    }

    //</editor-fold>

    /**
     * Checks to see if our current session is stale
     */
    public void resetSession() {
        //Checks to see if the localized data is stale
        if (LocaleManager.getInstance().isLocalizedDataStale(activity)) {
            //Clear the default headers of the Api classes
            BaseApi.clearDefaultHeaders();

            //Save the language change
            LocaleManager.getInstance().saveLocalizedLanguage(activity);

            //Clear the saved local data
            LocaleManager.getInstance().resetLocalData(activity);
        }
    }

    public void startUp(Bundle savedInstanceState) {
        // Runs synchronously before anything else in start-up.
        checkPlayServices(activity);

        AppConfig.incrementOpenCount(activity);
        AppConfig.setInterstitialViewable(activity, true);

        //If the user is completely logged out, cancel out all previous notifications
        if (Member.isLoggedOut()) {
            NotificationChannels.cancelAllNotifications();
        }

        //Check if we have updates
        AppUpdateService.getInstance().checkForUpdate(activity, savedInstanceState, new AppUpdateService.UpdateCallback() {
            @Override
            public void onSkipped() {
                // Loading starts only when the update is skipped. If the update is accepted, no
                // load runs and completion is not called from here.
                loadAll();
                UploadCache.getInstance().clearUploads();
            }

            @Override
            public void onUpdateAccepted() { }
        });
    }
}
