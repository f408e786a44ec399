/*
 * Runs as the launch screen: it sets up configuration, analytics and crash reporting, decides
 * whether Home should offer the feedback dialog, then asks StartupManager to check the app
 * version. If StartupManager continues, loadStartupData fetches or reuses the category,
 * subcategory and location data and keeps it in the BelnoNoSharedPreferences store. If it cancels,
 * the screen closes. Three boolean flags record which of the three loads has finished, and every
 * completion path tests all three, so the last one to finish starts Home and closes this screen.
 * The feedback decision is computed once in onCreate and carried to Home as an intent extra.
 */
package com.dralavik.belnono.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.c;
import android.util.Log;
import android.view.Menu;

import com.android.volley.VolleyError;
import com.google.a.f;
import com.google.a.t;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.d;
import com.dralavik.android.util.AppInitializer;
import com.dralavik.android.util.EmailValidator;
import com.dralavik.android.util.PreferenceHelper;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.responses.CategoryResponse;
import com.dralavik.belnono.core.services.FilterLoader;
import com.dralavik.belnono.core.services.SubCategoryLoader;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.AppConfig;
import com.dralavik.belnono.util.DialogHelper;
import com.dralavik.belnono.util.filters.FilterId;
import com.dralavik.belnono.util.update.StartupManager;

import java.util.Date;

public class SplashScreen extends c {
    /**
     * Computed once by shouldShowFeedback in onCreate and passed to Home by openHome; it is not
     * recomputed, because shouldShowFeedback updates the stored launch counter on every call.
     */
    private boolean showFeedbackDialog;
    /**
     * Set once the category filter has been fetched and stored; openHome runs only when this flag
     * and the two below are all true.
     */
    private boolean categoriesLoaded;
    /**
     * True when a usable Locations entry was already stored or the location filter has just been
     * fetched.
     */
    private boolean locationsLoaded;
    /**
     * True when SubCategories was already stored, was just fetched, or its fetch ended in onError,
     * which is not retried.
     */
    private boolean subCategoriesLoaded;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkPlayServices(this);
        AppConfig.init(this);
        showFeedbackDialog = shouldShowFeedback();
        AnalyticsTracker.init(this);
        AppInitializer.getInstance().initialize(this, true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Startup data is loaded only after StartupManager calls onContinue; onCancel closes the
        // splash screen, so Home is never opened on that path.
        StartupManager.getInstance().checkVersion(this, "1.11.5", new StartupManager.StartupListener() {
            @Override
            public void onContinue() {
                loadStartupData(SplashScreen.this);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        // The a.a.a.a.c.a registration runs in every environment except DEV; outside PROD the
        // environment name is also passed to a_2.a under the key Environment.
        if (!AppConfig.environment.equals("DEV")) {
            a.a.a.a.c.a(this, new com.crashlytics.android.a_2());

            if (!AppConfig.environment.equals("PROD")) {
                com.crashlytics.android.a_2.a("Environment", AppConfig.environment);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // getActionBar returns null when no framework action bar is present, so the title is
        // cleared only when one exists.
        if (getActionBar() != null) {
            getActionBar().setTitle("");
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns whether Home should show the feedback dialog, and as a side effect records the first
     * install time once and advances numberOfTimesOpened on each call. The result is true when two
     * weeks have passed since install and alreadyOpened is still false, or whenever the counter
     * reaches 4 or more. Example: a stored counter of 3 becomes 4 here, is saved, and the method
     * sets alreadyOpened and returns true.
     */
    private boolean shouldShowFeedback() {
        long firstInstallTime = -1;
        boolean returnVal = false;

        // The install time is read from PackageManager only while no value is stored, and saved
        // only when that lookup succeeds, so later launches reuse the first recorded time.
        if (!PreferenceHelper.contains(this, "BelnoNoSharedPreferences", "firstInstallTime")) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
                firstInstallTime = info.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                // keep -1 when the package info is unavailable
            }

            // firstInstallTime has been set
            if (firstInstallTime != -1) {
                PreferenceHelper.putLong(this, "BelnoNoSharedPreferences", "firstInstallTime", firstInstallTime);
            }
        } else {
            firstInstallTime = PreferenceHelper.getLong(this, "BelnoNoSharedPreferences", "firstInstallTime", -1L);
        }

        boolean alreadyOpened = false;
        // alreadyOpened only limits the two-week rule; it is set true below whenever the method
        // returns true.
        if (PreferenceHelper.contains(this, "BelnoNoSharedPreferences", "alreadyOpened")) {
            alreadyOpened = PreferenceHelper.getBoolean(this, "BelnoNoSharedPreferences", "alreadyOpened", false);
        }

        long nbTimesOpened = 0;
        if (PreferenceHelper.contains(this, "BelnoNoSharedPreferences", "numberOfTimesOpened")) {
            nbTimesOpened = PreferenceHelper.getLong(this, "BelnoNoSharedPreferences", "numberOfTimesOpened", 0L);
        }

        // skip when the counter holds the -100 marker
        if (nbTimesOpened != -100) {
            // update the number of times opened
            nbTimesOpened++;
            // The counter keeps growing past 4, so the count rule stays true on every later
            // launch; only the marker value checked above stops it.
            PreferenceHelper.putLong(this, "BelnoNoSharedPreferences", "numberOfTimesOpened", nbTimesOpened);

            /** check if the feedback dialog must be shown **/
            final Date CurrentDate = new Date();

            // >= 14 ==> 2 weeks
            if (((EmailValidator.daysBetween(new Date(firstInstallTime), CurrentDate) >= 14) && !alreadyOpened) || (nbTimesOpened >= 4)) {
                // Setting alreadyOpened stops the two-week rule from firing again but has no
                // effect on the count rule.
                PreferenceHelper.putBoolean(this, "BelnoNoSharedPreferences", "alreadyOpened", true);
                returnVal = true;
            }
        }

        return returnVal;
    }

    /**
     * Starts the three loads in a fixed order. Categories are always fetched, while subcategories
     * and locations reuse stored strings when available. Each success path stores its result under
     * its preference key, sets its flag and calls openHome only if all three flags are true, so
     * whichever load completes last opens Home. Retry dialogs hand the same callback object back
     * to the loader, so a retried request completes through the same flag logic.
     */
    private void loadStartupData(Activity activity) {
        final Activity holderApp = activity;
        DialogHelper dialogHelper = new DialogHelper(SplashScreen.this);

        final Filter categoryFilter = new Filter(FilterId.categoryId.name(), Filter.SelectionType.SINGLE_SELECTION);
        // The category filter is never taken from storage; the Categories entry is overwritten on
        // each successful load.
        FilterLoader.getInstance().loadFilter(this, null, categoryFilter, new ApiCallback<Filter>() {
            @Override
            public void onSuccess(Filter data) {
                PreferenceHelper.putString(holderApp, "BelnoNoSharedPreferences", "Categories", new f().a(data));
                categoriesLoaded = true;

                if (categoriesLoaded && locationsLoaded && subCategoriesLoaded) {
                    openHome();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // No retry dialog is shown once the activity is finishing, for example after
                // onCancel or openHome has called finish.
                if (!holderApp.isFinishing()) {
                    // Keeping this callback lets the retry button reissue the same request with
                    // the same completion handling.
                    ApiCallback resetCallback = this;

                    dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FilterLoader.getInstance().loadFilter(SplashScreen.this, null, categoryFilter, resetCallback);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only dismisses the dialog; no request is reissued
                                    // and categoriesLoaded stays false, so this path does not
                                    // reach openHome.
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            }

            @Override
            public void onNoConnection() {
                if (!holderApp.isFinishing()) {
                    ApiCallback resetCallback = this;

                    dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FilterLoader.getInstance().loadFilter(SplashScreen.this, null, categoryFilter, resetCallback);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            }
        });

        // A stored non-empty SubCategories string counts as already loaded, so no request is made;
        // an empty string is treated like a missing entry.
        if (PreferenceHelper.contains(activity, "BelnoNoSharedPreferences", "SubCategories") && !PreferenceHelper.getString(activity, "BelnoNoSharedPreferences", "SubCategories", "").isEmpty()) {
            subCategoriesLoaded = true;

            if (categoriesLoaded && locationsLoaded && subCategoriesLoaded) {
                openHome();
            }
        } else {
            SubCategoryLoader.getInstance().loadCategories(this, new ApiCallback<CategoryResponse>() {
                @Override
                public void onSuccess(CategoryResponse response) {
                    PreferenceHelper.putString(holderApp, "BelnoNoSharedPreferences", "SubCategories", new f().a(response));
                    subCategoriesLoaded = true;

                    if (categoriesLoaded && locationsLoaded && subCategoriesLoaded) {
                        openHome();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // An error here is not retried: the flag is set anyway, so startup continues
                    // without storing SubCategories and the next launch fetches it again.
                    subCategoriesLoaded = true;

                    if (categoriesLoaded && locationsLoaded && subCategoriesLoaded) {
                        openHome();
                    }
                }

                @Override
                public void onNoConnection() {
                    if (holderApp.isFinishing()) return;
                    ApiCallback resetCallback = this;

                    dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SubCategoryLoader.getInstance().loadCategories(SplashScreen.this, resetCallback);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            });
        }

        // Stored Locations are reused only if the string is non-empty and hasSavedLocations can
        // rebuild a Filter with a non-null item list; otherwise the location filter is fetched.
        if (PreferenceHelper.contains(activity, "BelnoNoSharedPreferences", "Locations")
                && !PreferenceHelper.getString(activity, "BelnoNoSharedPreferences", "Locations", "").isEmpty()
                && hasSavedLocations(activity)) {
            locationsLoaded = true;

            if (categoriesLoaded && locationsLoaded && subCategoriesLoaded) {
                openHome();
            }
        } else {
            final Filter locationFilter = new Filter(FilterId.geographicAreaId.name(), Filter.SelectionType.SINGLE_SELECTION);
            FilterLoader.getInstance().loadFilter(this, null, locationFilter, new ApiCallback<Filter>() {
                @Override
                public void onSuccess(Filter data) {
                    PreferenceHelper.putString(holderApp, "BelnoNoSharedPreferences", "Locations", new f().a(data));
                    locationsLoaded = true;

                    if (categoriesLoaded && locationsLoaded && subCategoriesLoaded) {
                        openHome();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Unlike subcategories, both errors and lost connections offer a retry for
                    // locations, so Home waits until the location filter is fetched.
                    if (holderApp.isFinishing()) return;
                    ApiCallback resetCallback = this;

                    dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FilterLoader.getInstance().loadFilter(SplashScreen.this, null, locationFilter, resetCallback);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }

                @Override
                public void onNoConnection() {
                    if (holderApp.isFinishing()) return;
                    ApiCallback resetCallback = this;

                    dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FilterLoader.getInstance().loadFilter(SplashScreen.this, null, locationFilter, resetCallback);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            });
        }
    }

    /**
     * Rebuilds a Filter from the stored Locations string with f and reports whether it has an item
     * list; a t exception during that step yields false, which makes loadStartupData fetch the
     * locations again.
     */
    private boolean hasSavedLocations(Context context) {
        String json = PreferenceHelper.getString(context, "BelnoNoSharedPreferences", "Locations", "");

        try {
            Filter filter = new f().a(json, Filter.class);
            return filter.getItems() != null;

        } catch (t e) {
            return false;
        }
    }

    /**
     * Passes startPage 1 and the precomputed feedback flag to Home, then finishes so the splash
     * screen does not stay in the back stack; the zero transition replaces the default animation
     * between the two screens.
     */
    private void openHome() {
        Intent intent = new Intent(SplashScreen.this, Home.class);
        intent.putExtra("startPage", 1);
        intent.putExtra("showFeedbackDialog", showFeedbackDialog);
        startActivity(intent);
        finish();

        overridePendingTransition(0,0);
    }

    /**
     * Every failure of the a_2.a check is caught, so onCreate continues either way; a d failure
     * hands its e.a() value to getErrorDialog with request code 0, and a c failure is only logged.
     */
    private void checkPlayServices(Activity activity) {
        try {
            com.google.android.gms.b.a_2.a(this);
        } catch (d e) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(e.a(), activity, 0);
            if (errorDialog != null) {
                errorDialog.show();
            }
        } catch (com.google.android.gms.common.c e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }
}
