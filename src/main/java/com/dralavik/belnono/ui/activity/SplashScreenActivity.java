/*
 * Runs app startup behind a splash layout and then opens either the login screen or the main
 * screen. onCreate prepares Play services, migrates the session when needed and computes the
 * feedback flag. It then asks StartupChecker for permission to continue, and on approval it starts
 * five loads. Each load's callbacks set one boolean flag and call proceedIfReady, as onResume
 * does. Navigation happens only once all five flags are true, and it goes through the overridden
 * startActivity, which passes the feedback flag along and finishes this activity.
 */
package com.dralavik.belnono.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.dralavik.android.utils.DensityUtils;
import com.dralavik.android.utils.PreferenceUtils;
import com.dralavik.android.utils.ScreenManager;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.api.BaseApi;
import com.dralavik.belnono.core.callback.ApiCallback;
import com.dralavik.belnono.core.callback.LoadingDialogHandler;
import com.dralavik.belnono.core.callback.RequestCallback;
import com.dralavik.belnono.core.service.AccountService;
import com.dralavik.belnono.core.service.CategoryService;
import com.dralavik.belnono.core.service.FilterService;
import com.dralavik.belnono.core.service.SessionManager;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.objects.LoginResponse;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.objects.MobileAdCategorySegment;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.CategoryResponse;
import com.dralavik.belnono.ui.dialog.RetryDialog;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.startup.StartupChecker;
import com.dralavik.belnono.util.helper.ConnectivityUtils;
import com.dralavik.belnono.util.gcm.LPCGcmRegistrationIntentService;

import java.util.Date;

@SuppressWarnings("deprecation")
public class SplashScreenActivity extends BaseActivity {

	/**
	 * Computed once per onCreate by shouldShowFeedbackDialog and attached to whichever screen
	 * startActivity opens next.
	 */
	private boolean showFeedbackDialog = false;
	
	/**
	 * Creates the Intent that starts this Activity.
	 *
	 * @param context the original calling context for this Activity.
	 * @return the configured Intent which can start this Activity of type SplashScreenActivity.
	 */
	public static Intent createIntent(Context context) {
		return new Intent (context, SplashScreenActivity.class);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		// These steps run before super.onCreate. When migration is needed, default API headers are
		// cleared, an analytics session is started, and the session is migrated and cleaned up in
		// that order.
		initPlayServices(this);
		if(SessionManager.getInstance().shouldMigrate(this)) {
			BaseApi.clearDefaultHeaders();
			AnalyticsTracker.getInstance(this).startSession();
			SessionManager.getInstance().migrate(this);
			SessionManager.getInstance().cleanUp(this);
		}
		// Each onCreate call increments the stored open counter, so a recreated activity counts as
		// another open.
		showFeedbackDialog = shouldShowFeedbackDialog();
		AnalyticsTracker.getInstance(this);
		ScreenManager.getInstance().apply(this, true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// onDenied closes the splash without loading anything. onReady starts all five loads, and
		// their callbacks lead to proceedIfReady.
		StartupChecker.getInstance().check(this, ConnectivityUtils.getStatus(this), new StartupChecker.Callback() {
			@Override
			public void onReady() {
				loadInitialData();
			}
			@Override
			public void onDenied() {
				SplashScreenActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Catches the case where every load finished while the activity was paused, so navigation
		// is not lost.
		proceedIfReady();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(getActionBar() != null)
			getActionBar().setTitle("");
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Uses the stored first-install time, or reads it from PackageInfo and caches it the first
	 * time. For example, say the app was installed 20 days ago, alreadyOpened is false and the
	 * count was 0. The count becomes 1, the date test passes, alreadyOpened is set and the method
	 * returns true. On the next open the count is 2, the date branch fails because alreadyOpened
	 * is now true, and it returns false. From the fourth open onward the count test alone returns
	 * true.
	 */
	private boolean shouldShowFeedbackDialog() {
		// Despite its name, this holds the first-install time in milliseconds, and -1 means it is
		// unknown.
		long lastOpenFeedbackDialogShownTime = -1;
		if(PreferenceUtils.contains(this, "BelnoNoSharedPreferences", "firstInstallTime") 
				&& PreferenceUtils.get(this, "BelnoNoSharedPreferences", "firstInstallTime", -1L) != -1L) {
			lastOpenFeedbackDialogShownTime = PreferenceUtils.get(this, "BelnoNoSharedPreferences", "firstInstallTime", -1L);
		}
		else {
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
				lastOpenFeedbackDialogShownTime = pi.firstInstallTime;
			} catch (PackageManager.NameNotFoundException e) {
			}
			// A failed package lookup leaves -1, and that value is never cached.
			if(lastOpenFeedbackDialogShownTime != -1L) {
				PreferenceUtils.put(this, "BelnoNoSharedPreferences", "firstInstallTime", lastOpenFeedbackDialogShownTime);
			}
		}
		boolean feedbackDialogShown = PreferenceUtils.contains(this, "BelnoNoSharedPreferences", "alreadyOpened") ? PreferenceUtils.get(this, "BelnoNoSharedPreferences", "alreadyOpened", false) : false;
		long numberOfTimesOpen = PreferenceUtils.contains(this, "BelnoNoSharedPreferences", "numberOfTimesOpened") ? PreferenceUtils.get(this, "BelnoNoSharedPreferences", "numberOfTimesOpened", 0L) : 0; 
		// A stored count of exactly -100 makes the method return false without touching the
		// counter.
		if(numberOfTimesOpen == -100L) 
			return false;
		numberOfTimesOpen++;
		PreferenceUtils.put(this, "BelnoNoSharedPreferences", "numberOfTimesOpened", numberOfTimesOpen);
	
		Date now = new Date();
		// The condition passes if DensityUtils.daysBetween reports at least 14 days since install
		// and the flag was not yet set, or if the app has been opened at least 4 times.
		boolean shouldShowFeedbackDialog = ( (DensityUtils.daysBetween(new Date(lastOpenFeedbackDialogShownTime), now) >= 14 && !feedbackDialogShown) || numberOfTimesOpen >= 4);
		if(shouldShowFeedbackDialog) {
			PreferenceUtils.put(this, "BelnoNoSharedPreferences", "alreadyOpened", true);
			return true;
		}
		else 
			return false;
	}
	
	/**
	 * All five requests are started together without waiting on each other. Each request completes
	 * by setting its own flag.
	 */
	private void loadInitialData() {
		loadFilter();
		loadCategories();
		loadMobileAdSegments();
		loadSecondaryFilter();
		loadMemberSession();
	}
	
	/**
	 * Readiness flags checked by allDataLoaded. Each one is set only by its own load's callbacks.
	 */
	private boolean filterLoaded;
	private boolean categoriesLoaded;
	private boolean secondaryFilterLoaded;
	private boolean memberChecked;
	private boolean adSegmentsLoaded;
	
	/**
	 * In this callback only success sets filterLoaded.
	 */
	private void loadFilter() {
		FilterService.getInstance().loadFilter(this, new RequestCallback(new LoadingDialogHandler(this, getSupportFragmentManager())){
			@Override
			public void success(Object response) {
				handleFilter((Filter)response);
			}
			public void handleFilter(Filter filter) {
				filterLoaded = true;
				proceedIfReady();
			}
		});
	}
	
	/**
	 * Unlike the filter loads, a failure here also counts as loaded, so a category error does not
	 * block startup.
	 */
	private void loadCategories() {
		CategoryService.getInstance().loadCategories(this, new RequestCallback(new LoadingDialogHandler(this, getSupportFragmentManager())){
			@Override
			public void success(Object response) {
				handleCategories((CategoryResponse)response);
			}
			public void handleCategories(CategoryResponse categories) {
				categoriesLoaded = true;
				proceedIfReady();
			}
			@Override
			public void failure(DefaultRequest defaultRequest, VolleyError error) {
                categoriesLoaded = true;
				// This call resolves to the callback's own finish() override below, which calls
				// proceedIfReady. It does not close the activity.
				finish();
			}
			@Override
			public void finish() {
				proceedIfReady();
			}
		}, true);
	}
	
	/**
	 * Failure and the retry dialog's cancel button both mark segments as loaded, so ad data never
	 * holds up navigation.
	 */
	private void loadMobileAdSegments() {
		CategoryService.getInstance().loadAdSegments(this, new ApiCallback<MobileAdCategorySegment[]>() {
			@Override
			public void success(Object response) {
				handleSegments((MobileAdCategorySegment[])response);
			}
			public void handleSegments(MobileAdCategorySegment[] segments) {
				adSegmentsLoaded = true;
				proceedIfReady();
			}
			
			@Override
			public void failure(DefaultRequest<MobileAdCategorySegment[]> request, VolleyError error) {
				adSegmentsLoaded = true;
				proceedIfReady();
			}
			
			@Override
			public void noConnection(final DefaultRequest<MobileAdCategorySegment[]> request) {
				// No retry dialog is shown while the activity is finishing or when the fragment
				// manager's g() returns true.
				if(SplashScreenActivity.this.isFinishing() || SplashScreenActivity.this.getSupportFragmentManager().g())
					return;
				RetryDialog.getInstance()
				.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs the same request again with this same callback, so its outcome
							// still reaches adSegmentsLoaded.
							request.execute(SplashScreenActivity.this);
						}
					}).setNegativeButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								adSegmentsLoaded = true;
								proceedIfReady();
							}
						})
					.show(SplashScreenActivity.this.getSupportFragmentManager(), RetryDialog.class.getName()); 
			}
		},true);
	}
	
	/**
	 * As with loadFilter, only success sets secondaryFilterLoaded.
	 */
	private void loadSecondaryFilter() {
		FilterService.getInstance().loadSecondaryFilter(this, new RequestCallback(new LoadingDialogHandler(this, getSupportFragmentManager())){
			@Override
			public void success(Object response) {
				handleFilter((Filter) response);
			}
			public void handleFilter(Filter filter) {
				secondaryFilterLoaded = true;
				proceedIfReady();
			}
		});
	}
	/**
	 * With a stored member, this revalidates that member's session ID. A valid response replaces
	 * the stored member with the returned one carrying the new session ID. A null response, a
	 * missing member or ID, or a request failure removes the stored member. Every path ends with
	 * memberChecked set, so proceedIfReady then picks login or main from what remains stored.
	 */
	private void loadMemberSession() {
		if(isMemberLoggedIn()) {
			Member member = Member.getMember(this);
			AccountService.getInstance().validateSession(this, member.getSessionId(), new RequestCallback(new LoadingDialogHandler(this, getSupportFragmentManager())) {
				@Override
				public void success(Object response) {
					handleSession((LoginResponse)response);
				}
				
				public void handleSession(LoginResponse loginResponse) {
					if(loginResponse != null) {
						Member member = loginResponse.getMember();
						if(member != null && loginResponse.getSessionId() != null) {
							member.setSessionId(loginResponse.getSessionId());
							Member.setMember(SplashScreenActivity.this, member);
						}
						else {
							Member.removeMember(SplashScreenActivity.this);
						}
					}
					else {
						Member.removeMember(SplashScreenActivity.this);
					}
					memberChecked = true;
					proceedIfReady();
				}
				
				@Override
				public void failure(DefaultRequest request, VolleyError error) {
					Member.removeMember(SplashScreenActivity.this);
					memberChecked = true;
					proceedIfReady();
				}
			});
		}
		else {
			memberChecked = true;
			proceedIfReady();
		}
	}
	
	private void proceedIfReady() {
		// After the first navigation, startActivity calls finish, so later callbacks or onResume
		// fail the isFinishing test and do not navigate a second time.
		if(!this.isFinishing() && !getSupportFragmentManager().g() && allDataLoaded()) {
			if(!isMemberLoggedIn()) {
				navigateToLogin();
			}
			else {
				// Push registration is enqueued only for logged-in members who have no stored
				// token.
				if(!ConnectivityUtils.hasToken(this))
					LPCGcmRegistrationIntentService.enqueueRegistration(this);
				navigateToMain();
			}
		}
	}
	
	private void navigateToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}
	
	private void navigateToMain() {
		startActivity(new Intent(this, MainActivity.class));
	}
	
	/**
	 * Both navigate methods come through here, so every screen opened from the splash gets the
	 * feedback extra. The splash then finishes with no transition animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		intent.putExtra("ARGS_SHOW_FEEDBACK_DIALOG", showFeedbackDialog);
		super.startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	private boolean allDataLoaded() {
		return filterLoaded && categoriesLoaded && secondaryFilterLoaded && memberChecked && adSegmentsLoaded;
	}
	
	private boolean isMemberLoggedIn() {
		return Member.getMember(this) != null;
	}

	/**
	 * Tries to install or update the Play services security provider. Both failure kinds are
	 * caught, so startup goes on either way.
	 */
	private void initPlayServices(Activity activity) {
		try {
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), activity, 0);
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("SecurityException", "Google Play Services not available.");
		}
	}
	
	
}
