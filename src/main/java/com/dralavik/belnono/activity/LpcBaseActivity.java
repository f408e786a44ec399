/*
 * Acts as the shared base for the app's screens: it builds the options menu and search view,
 * routes menu choices to screens, and runs every way of logging in and out. Username and password
 * login goes through the login dialog, submitLogin and performLogin. Facebook and Google login
 * return through onActivityResult, the Facebook callback or googleLoginCallback, and then
 * handleLoginResult, which checks the terms version before onLoginSuccess. Progress dialogs are
 * shown and dismissed by fragment tag, so each login path must dismiss the same tag it showed.
 * Subclasses call setup or rely on onCreate so that dialogHelper and analyticsTracker exist before
 * any menu or login code runs.
 */
package com.dralavik.belnono.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.android.gms.common.SignInButton;
import com.dralavik.android.dialogs.fragments.ProgressDialogFragment;
import com.dralavik.android.helpers.AdDraftStore;
import com.dralavik.android.helpers.FeedbackHelper;
import com.dralavik.android.helpers.FontHelper;
import com.dralavik.android.text.LinkMovementHandler;
import com.dralavik.android.text.LinkSpan;
import com.dralavik.android.utils.ApplicationHelper;
import com.dralavik.android.utils.DimensionHelper;
import com.dralavik.android.utils.PreferencesHelper;
import com.dralavik.android.components.ui.CustomFontTextView;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.dialogs.TemporaryUserDialog;
import com.dralavik.belnono.core.SessionHelper;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.managers.AccountManager;
import com.dralavik.belnono.core.managers.LoginTracker;
import com.dralavik.belnono.core.objects.ListingSearchCriterion;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.objects.LoginResponse;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.listeners.CustomSearchView;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.AppConfig;
import com.dralavik.belnono.util.DialogHelper;
import com.dralavik.belnono.util.auth.OAuthClient;
import com.dralavik.belnono.util.filters.FilterId;
import com.dralavik.belnono.util.filters.SearchSuggestion;
import com.dralavik.belnono.util.gcm.LPCGcmRegistrationIntentService;
import com.dralavik.belnono.util.gcm.LPCGcmUnregistrationIntentService;
import com.dralavik.belnono.adapters.SuggestionAdapter;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Subclasses get the menu, search, login and terms dialogs from here; most methods read
 * dialogHelper, analyticsTracker or the login dialog's views, so they assume onCreate or setup has
 * run.
 */
public class LpcBaseActivity extends AppCompatActivity {

    /**
     * Called by dispatchTouchEvent after it hides the keyboard because a touch landed outside the
     * focused EditText; that EditText is passed in.
     */
    public interface FocusLostListener {
        public void onFocusLost(EditText editText);
    }

    /**
     * Tag for every lifecycle log line below; each line also includes the local class name, so one
     * filter covers all subclasses.
     */
    private final String logTag = "ActivityState";
    /**
     * Built in initHelpers and used by the login callbacks for their retry dialogs; it stays null
     * until onCreate or setup has run.
     */
    public DialogHelper dialogHelper;
    /**
     * Replaced by a new Dialog on every showLogin; the field references below point into the most
     * recently built instance.
     */
    private Dialog loginDialog;
    private EditText usernameField;
    private EditText passwordField;
    /**
     * Read when a login succeeds to decide whether favorites sync; it stays null if no login
     * dialog has been built in this activity instance.
     */
    private CheckBox syncFavoritesBox;
    private TextView syncWarningView;
    private Button loginButton;
    private CallbackManager callbackManager;
    private AnalyticsTracker analyticsTracker;
    private FocusLostListener focusListener;
    /**
     * Set true by setup and changed through setActive; while false, dispatchTouchEvent neither
     * hides the keyboard nor notifies focusListener.
     */
    private boolean isActive;
    /**
     * Rebuilt when the Google button is pressed and again when the authorization result arrives;
     * the googleLoginCallback retries read their token from the latest instance.
     */
    private OAuthClient googleAuth;

    /**
     * Alternative entry point for subclasses: it performs the platform onCreate plus cookies,
     * Facebook callback, temporary-session registration and the session broadcast receiver.
     */
    protected void setup(Bundle savedInstanceState, final View layout) {
        // Calls AppCompatActivity.onCreate directly, so this class's own onCreate override with
        // its log line is skipped on this path; initHelpers is called explicitly below instead.
        super.onCreate(savedInstanceState);

        isActive = true;

        // Initializes the application-wide helper with the application context, not the activity.
        ApplicationHelper.getInstance().initialize(getApplicationContext(), true);

        initHelpers();

        // For HTTP requests
        if (CookieHandler.getDefault() == null)
            CookieHandler.setDefault(new CookieManager());

        // onActivityResult forwards unknown request codes to this manager, which is how Facebook
        // login results reach the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a singleton, so each activity that runs setup registers its own callback
        // manager on it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The progress dialog is tagged for third-party login; loginCallback and
                        // handleLoginResult dismiss this same tag.
                        showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                        AccountManager.getInstance().loginWithFacebook(LpcBaseActivity.this, loginResult.getAccessToken().getToken(), false, loginCallback);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(LpcBaseActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    }
                });

        // A stored temporary member has its session registered again on each setup; performLogin
        // does the same when a login returns a temporary user.
        final Member member = Member.getMember(this);
        if (member != null && member.isTemporaryUser()) {
            SessionHelper.register(getApplication());
        }

        // The receiver unregisters itself after its first broadcast, so each run of setup lets it
        // handle exactly one unregistration event.
        final IntentFilter filter = new IntentFilter("unregistrationComplete");
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, filter);
    }

    /**
     * Loads the configuration if it isn't loaded yet, then creates the helpers.
     */
    private void initHelpers() {
        // The configuration loads only while apiUrl is null or empty, so calling initHelpers from
        // both setup and onCreate loads it once.
        if (AppConfig.apiUrl == null || AppConfig.apiUrl.length() == 0) AppConfig.load(this);
        analyticsTracker = AnalyticsTracker.getInstance(this);
        // A new DialogHelper is created on every call, bound to this activity.
        dialogHelper = new DialogHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, getLocalClassName() + " / onResume()");
        // Forces populateMenu to run again, so the login-dependent items match the stored Member
        // after another screen logged in or out.
        invalidateOptionsMenu();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, getLocalClassName() + " / onPause()");
        // Collapses an expanded search so the screen is not left in search mode when the user
        // returns; searchMenuItem is null when no search view was added.
        if (searchMenuItem != null)
            searchMenuItem.collapseActionView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(logTag, getLocalClassName() + " / onDestroy()");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(logTag, getLocalClassName() + " / onSaveInstanceState(Bundle outState)");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(logTag, getLocalClassName() + " / onRestoreInstanceState(Bundle savedInstanceState)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 847 is the request code the "become member" link in the login dialog uses to start
        // RegisterActivity.
        if (requestCode == 847) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the data intent is read without a null check, so a successful
                // registration must return an intent.
                Member member = (Member) data.getSerializableExtra("member");
                if (member != null) {
                    // The login dialog is closed before performLogin, whose callbacks dismiss the
                    // "LoginProgressDialog" that was shown before registration started.
                    if (loginDialog != null)
                        loginDialog.dismiss();
                    performLogin(null, member);
                } else {
                    // No member came back, so no login follows and the progress dialog shown
                    // before RegisterActivity must be closed here.
                    dismissFragment("LoginProgressDialog");
                }
            } else {
                dismissFragment("LoginProgressDialog");
            }
        } else if (requestCode == 901) {
            // A client with the same endpoints as the one that started authorization replaces
            // googleAuth; later googleLoginCallback retries call getToken on this instance.
            googleAuth = new OAuthClient(this, "https://accounts.google.com/o/oauth2/v2/auth",
                    "https://www.googleapis.com/oauth2/v4/token",
                    "YOUR_GOOGLE_OAUTH_CLIENT_ID.apps.googleusercontent.com",
                    "com.example.classifieds:/auth");
            googleAuth.handleAuthorizationResponse(data, new OAuthClient.OAuthListener() {
                @Override
                public void onSuccess(String authCode) {
                    showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                    // The authorization code goes to loginWithGoogle with the flag set to true,
                    // and the result is handled by googleLoginCallback and then handleLoginResult.
                    AccountManager.getInstance().loginWithGoogle(LpcBaseActivity.this, authCode, true, googleLoginCallback);
                }

                @Override
                public void onFailure(Exception error) {
                    Toast.makeText(LpcBaseActivity.this, R.string.third_party_login_error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Other request codes go to the platform and then to the Facebook callback manager;
            // the null check covers activities that never ran setup.
            super.onActivityResult(requestCode, resultCode, data);
            if (callbackManager != null)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // initHelpers also runs here so subclasses that do not use setup still get
        // analyticsTracker and dialogHelper.
        super.onCreate(arg0);
        Log.i(logTag, getLocalClassName() + " / onCreate(Bundle arg0)");
        initHelpers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(logTag, getLocalClassName() + " / onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(logTag, getLocalClassName() + " / onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(logTag, getLocalClassName() + " / onRestart()");
    }

    /**
     * Assigned only when populateMenu adds the search view, which is why onPause, collapseSearch
     * and onBackPressed all null-check it.
     */
    private MenuItem searchMenuItem;
    public CustomSearchView searchView;
    private SearchView.SearchAutoComplete searchAutoComplete;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The default menu always includes search; a subclass can call populateMenu with false to
        // build the same menu without it.
        return populateMenu(menu, true);
    }

    /**
     * Rebuilds the whole menu on every invalidateOptionsMenu: the account items depend on whether
     * a Member is stored, and search is added only when addSearchView is true.
     */
    public boolean populateMenu(final Menu menu, Boolean addSearchView) {
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // Up navigation is enabled and the title is emptied on every menu build, so each
            // screen relies on this for its action bar state.
            ab.setTitle("");
        }

        // Orders 7 to 12 fix the overflow sequence; My Account and Log In both use order 8 because
        // only one of them is added.
        menu.add(0, R.id.MenuItemSavedSearches, 7, R.string.menu_item_saved_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        if (Member.getMember(this) != null) {
            menu.add(0, R.id.MenuItemMyAccount, 8, R.string.menu_item_my_account).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, R.id.MenuItemLogOut, 9, R.string.menu_item_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else {
            menu.add(0, R.id.MenuItemLogIn, 8, R.string.menu_item_connect).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        menu.add(0, R.id.MenuItemFeedback, 10, R.string.menu_item_feedback).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, R.id.MenuItemAbout, 11, R.string.menu_item_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, R.id.MenuItemHelp, 12, R.string.menu_item_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        if (addSearchView) {
            // The inflated resource must contain default_search with a CustomSearchView as its
            // action view, or the cast and the getAdapter call below fail.
            getMenuInflater().inflate(R.menu.menu_search, menu);

            // Associate searchable configuration with the SearchView
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            searchMenuItem = menu.findItem(R.id.default_search);

            searchView = (CustomSearchView) menu.findItem(R.id.default_search).getActionView();

            searchView.setQueryHint(getResources().getString(R.string.search_hint));
            searchAutoComplete = searchView.getSearchAutoComplete();

            // Expanding search hides every other item and collapsing shows them all again; the
            // listener captures the menu from this build, so it acts on the current menu only.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i) != menuItem) {
                            menu.getItem(i).setVisible(false);
                        }
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i) != menuItem) {
                            menu.getItem(i).setVisible(true);
                        }
                    }

                    return true;
                }
            });

            final SuggestionAdapter adapter = searchView.getAdapter();
            adapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener() {
                @Override
                public void onSuggestionClick(int position) {
                    // The click position indexes the adapter's suggestion list, and each entry is
                    // cast to SearchSuggestion.
                    SearchSuggestion filter = (SearchSuggestion) adapter.getSuggestions().get(position);

                    ListingSearchQuery query = new ListingSearchQuery();
                    query.setKeywords(filter.getKeywords());
                    // Category and subcategory criteria are added only when their ids are
                    // non-empty; a suggestion with keywords and a category but an empty
                    // subcategory gives a query with the keywords and one categoryId criterion.
                    if (filter.getCategoryId() != null && !filter.getCategoryId().isEmpty())
                        query.addCriterion(new ListingSearchCriterion(FilterId.categoryId.name(), filter.getCategoryId(), null));

                    if (filter.getSubCategoryId() != null && !filter.getSubCategoryId().isEmpty())
                        query.addCriterion(new ListingSearchCriterion(FilterId.subCategoryId.name(), filter.getSubCategoryId(), null));

                    // The query is saved as JSON before the query is submitted, so whatever
                    // handles the search can read it, and the restore step below reapplies it on
                    // the next menu build.
                    PreferencesHelper.putString(getBaseContext(), "ListingSearchQuery", new Gson().toJson(query));
                    // Passing true submits the keywords at once, the same as pressing search.
                    searchView.setQuery(filter.getKeywords(), true);
                }
            });

            // Binds the search view to this activity's searchable configuration, which decides
            // where submitted searches are delivered.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            // Restores the last saved query into the search view; the key is written only by the
            // suggestion click above in this class.
            if (PreferencesHelper.contains(getBaseContext(), "ListingSearchQuery")) {
                ListingSearchQuery query = new Gson().fromJson(PreferencesHelper.getString(getBaseContext(), "ListingSearchQuery"), ListingSearchQuery.class);
                searchView.setListingSearchQuery(query);
            }
        }

        return true;
    }

    @SuppressLint("NewApi")
    public void collapseSearch() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Back first closes a focused search view; only when search is absent or unfocused does
        // normal back navigation run.
        if (searchMenuItem != null && searchMenuItem.getActionView().hasFocus()) {
            searchMenuItem.collapseActionView();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns at once; every other case breaks out and still calls
        // super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // When the parent is not in this task, a synthetic back stack is built; otherwise
                // CLEAR_TOP returns to the existing parent instance.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            case R.id.MenuItemLogIn:
                showLogin(this);
                break;
            case R.id.MenuItemLogOut:
                logout();
                break;
            case R.id.MenuItemAbout:
                this.startActivity(new Intent(this, About.class));
                break;
            case R.id.MenuItemFeedback:
                FeedbackHelper.showFeedback(this);
                break;
            case R.id.MenuItemHelp:
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(AppConfig.helpUrl)));
                break;
            case R.id.MenuItemPostAnAd:
                // Posting an ad has three outcomes: no member gets an offer to log in, a temporary
                // user gets TemporaryUserDialog, and only a full member reaches PostAnAdActivity.
                final Member member = Member.getMember(this);
                if (member == null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(R.string.dialog_not_connected).setCancelable(false)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.yes, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    showLogin(LpcBaseActivity.this);
                                }
                            });

                    builder.create().show();
                } else if (member.isTemporaryUser()) {
                    new TemporaryUserDialog().show(getSupportFragmentManager(), "tag");
                } else {
                    // With a pending ad, Yes drops it and clears the stored drafts before opening
                    // the form, while No opens the form with both left in place.
                    if (AppConfig.pendingAd != null) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.adDetail_dialog_return_to_ad)
                                .setMessage(R.string.adDetail_dialog_return_to_ad_message)
                                .setPositiveButton(R.string.yes, new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppConfig.pendingAd = null;
                                        AdDraftStore.clear(LpcBaseActivity.this);
                                        Intent intent = new Intent(LpcBaseActivity.this, PostAnAdActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(R.string.no, new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(LpcBaseActivity.this, PostAnAdActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else {
                        // Without a pending ad the drafts are always cleared, so the form opens
                        // empty.
                        AdDraftStore.clear(this);
                        startActivity(new Intent(this, PostAnAdActivity.class));
                    }
                }
                break;
            case R.id.MenuItemMyAccount:
                startActivity(ProfileActivity.createIntent(this));
                break;
            case R.id.MenuItemSavedSearches:
                // Saved searches use the same gate as posting an ad: log in, temporary-user
                // dialog, or the screen itself.
                final Member memberTmp = Member.getMember(this);

                if (memberTmp == null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(R.string.dialog_not_connected).setCancelable(false)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.yes, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    showLogin(LpcBaseActivity.this);
                                }
                            });

                    builder.create().show();
                } else if (memberTmp.isTemporaryUser()) {
                    new TemporaryUserDialog().show(getSupportFragmentManager(), "tag");
                } else {
                    startActivity(new Intent(this, SavedSearchesActivity.class));
                }
                break;
        }

        // Reached by every case except home, including ids this switch does not handle.
        return super.onOptionsItemSelected(item);
    }

    public void showLogin(Context context) {
        showLogin(context, null);
    }

    /**
     * The callback reaches performLogin only through the username and password path; Facebook and
     * Google logins report through their own callbacks instead.
     */
    public void showLogin(Context context, final ApiCallback<Member> callback) {
        trackScreen("Connectez-vous");
        // A fresh dialog is built on every call, replacing the fields that submitLogin,
        // updateLoginButton and performLogin read.
        buildLoginDialog(context, callback);
        loginDialog.show();
    }

    /**
     * Tap outside the EditText to close keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial touch-down is examined; moves and ups pass straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (view instanceof EditText) {
                Rect r = new Rect();

                // The field's rectangle is in screen coordinates, matching the raw touch
                // coordinates it is compared with.
                view.getGlobalVisibleRect(r);
                if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // These are the buttons of the text-selection action mode; a touch on any of
                    // them must not close the keyboard, or copy and paste could not be used.
                    View copypaste = findViewById(android.R.id.copy);
                    View pasteView = findViewById(android.R.id.paste);
                    View delete = findViewById(android.R.id.cut);
                    View closeCP = findViewById(com.facebook.R.id.action_mode_close_button);
                    View selectAll = findViewById(android.R.id.selectAll);

                    // The per-button check runs only when all five views exist; if any is missing,
                    // the else branch below treats every touch outside the field as a reason to
                    // hide the keyboard.
                    if (closeCP != null && selectAll != null && delete != null && copypaste != null && pasteView != null) {
                        Rect copypasteRect = new Rect();
                        Rect pasteRect = new Rect();
                        Rect deleteRect = new Rect();
                        Rect closeRect = new Rect();
                        Rect selectAllRect = new Rect();
                        closeCP.getGlobalVisibleRect(closeRect);
                        selectAll.getGlobalVisibleRect(selectAllRect);
                        delete.getGlobalVisibleRect(deleteRect);
                        copypaste.getGlobalVisibleRect(copypasteRect);
                        pasteView.getGlobalVisibleRect(pasteRect);

                        if (!closeRect.contains((int) event.getRawX(), (int) event.getRawY()) && !selectAllRect.contains((int) event.getRawX(), (int) event.getRawY())
                                && !deleteRect.contains((int) event.getRawX(), (int) event.getRawY()) && !copypasteRect.contains((int) event.getRawX(), (int) event.getRawY())
                                && !pasteRect.contains((int) event.getRawX(), (int) event.getRawY())) {

                            // While the activity is inactive, nothing is hidden and the listener
                            // is not notified.
                            if (isActive) {
                                hideKeyboard(false);

                                if (focusListener != null)
                                    focusListener.onFocusLost((EditText) view);
                            }
                        }
                    } else {
                        if (isActive) {
                            hideKeyboard(false);

                            if (focusListener != null)
                                focusListener.onFocusLost((EditText) view);
                        }
                    }
                }
            }
        }

        // The event is always passed on, so the tap that hid the keyboard still reaches the view
        // under it.
        return super.dispatchTouchEvent(event);
    }

    private void buildLoginDialog(Context context, final ApiCallback<Member> callback) {
        loginDialog = new Dialog(context);
        loginDialog.setContentView(R.layout.dialog_login);

        loginDialog.setTitle(R.string.login_dialog_login);
        usernameField = (EditText) loginDialog.findViewById(R.id.login_txt_username);
        passwordField = (EditText) loginDialog.findViewById(R.id.login_txt_password);

        // One watcher serves both fields, so the login button's state is recomputed from both
        // whenever either one changes.
        LoginTextWatcher textWatcher = new LoginTextWatcher();
        usernameField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        loginButton = (Button) loginDialog.findViewById(R.id.login_btn_login);
        syncFavoritesBox = (CheckBox) loginDialog.findViewById(R.id.login_chk_syncFavorites);
        syncWarningView = (TextView) loginDialog.findViewById(R.id.login_lbl_syncFavoritesWarning);

        TextView forgotPassword = (TextView) loginDialog.findViewById(R.id.login_lbl_forgotPassword);
        SpannableStringBuilder forgotPasswordSpannableString = new SpannableStringBuilder(forgotPassword.getText());
        // The span covers the whole label text, so any tap on it opens ResetPasswordActivity;
        // LinkMovementHandler is what routes taps to the span.
        forgotPasswordSpannableString.setSpan(new LinkSpan() {
            @Override
            public void onLinkClick(View widget) {
                Intent intent = new Intent(LpcBaseActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        }, 0, forgotPassword.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        forgotPassword.setText(forgotPasswordSpannableString);
        forgotPassword.setMovementMethod(LinkMovementHandler.getInstance());

        TextView becomeMember = (TextView) loginDialog.findViewById(R.id.login_lbl_becomeMember);
        SpannableStringBuilder becomeMemberSpannableString = new SpannableStringBuilder(becomeMember.getText());
        becomeMemberSpannableString.setSpan(new LinkSpan() {
            @Override
            public void onLinkClick(View widget) {
                // The progress dialog is shown before RegisterActivity starts; the 847 branch of
                // onActivityResult or performLogin's callbacks dismiss it.
                showProgressDialog(R.string.loading, "LoginProgressDialog");
                Intent intent = new Intent(LpcBaseActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 847);
            }
        }, 0, becomeMember.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        becomeMember.setText(becomeMemberSpannableString);
        becomeMember.setMovementMethod(LinkMovementHandler.getInstance());

        passwordField.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Go action submits like the button; any other action returns false
                // so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogin(callback);
                    handled = true;
                }
                return handled;
            }
        });

        syncFavoritesBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The warning is visible exactly while favorite sync is unchecked.
                syncWarningView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin(callback);
            }
        });

        Button btnFacebookLogin = (Button) loginDialog.findViewById(R.id.login_facebook_button);
        btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before Facebook login starts; the result arrives through the
                // callback registered in setup, not through the callback given to this dialog.
                if (loginDialog != null)
                    loginDialog.dismiss();
                LoginManager.getInstance().logInWithReadPermissions(LpcBaseActivity.this, AppConfig.facebookReadPermissions);
            }
        });

        SignInButton googleButton = (SignInButton) loginDialog.findViewById(R.id.login_google_button);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleAuth = new OAuthClient(LpcBaseActivity.this, "https://accounts.google.com/o/oauth2/v2/auth",
                        "https://www.googleapis.com/oauth2/v4/token", "YOUR_GOOGLE_OAUTH_CLIENT_ID.apps.googleusercontent.com",
                        "com.example.classifieds:/auth");
                // Starts Google authorization with request code 901 and the profile and email
                // scopes; the result comes back in onActivityResult.
                googleAuth.authorize(901, "https://www.googleapis.com/auth/userinfo.profile", "https://www.googleapis.com/auth/userinfo.email");
            }
        });
    }

    private void submitLogin(ApiCallback<Member> callback) {
        // Passing true also clears focus from the current field.
        hideKeyboard(true);

        String username = String.valueOf(usernameField.getText());
        String password = String.valueOf(passwordField.getText());

        // The username is validated before the password, and only exact emptiness is rejected
        // here, so a whitespace-only value passes this check.
        if (username.isEmpty()) {
            Toast.makeText(getBaseContext(), R.string.login_error_message_missing_user_name, Toast.LENGTH_LONG).show();
        } else if (password.isEmpty()) {
            Toast.makeText(getBaseContext(), R.string.login_error_message_missing_password, Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog(R.string.loading, "LoginProgressDialog");

            // A Member built from the typed credentials is sent; performLogin's callbacks dismiss
            // "LoginProgressDialog".
            performLogin(callback, new Member(username, password));
        }
    }

    /**
     * Receives either a LoginResponse or an Error object from a Facebook or Google login; unless it
     * is an Error other than "1012", it then fetches the current terms version before deciding how
     * to finish.
     */
    private void handleLoginResult(Object bodyObject) {
        LoginResponse response = null;

        if (bodyObject instanceof LoginResponse) {
            response = (LoginResponse) bodyObject;
        }

        // tmp stays null unless the body is a LoginResponse, and that null drives the new-member
        // branch below.
        Member tmp = null;
        if (bodyObject instanceof LoginResponse) {
            tmp = ((LoginResponse) bodyObject).getMember();

        }

        // An Error body dismisses progress and shows a toast only for "1013"; only "1012" goes on
        // to the terms fetch, with a null member.
        if (bodyObject instanceof com.dralavik.belnono.core.objects.Error) {
            dismissFragment("LoginWithThirdPartyProgressDialog");

            String errorCode = ((com.dralavik.belnono.core.objects.Error) bodyObject).getCode();

            switch (errorCode == null ? "" : errorCode) {
                case "1013":
                    Toast.makeText(LpcBaseActivity.this, R.string.facebook_error_missing_email, Toast.LENGTH_LONG).show();
                    break;
                case "1012":
                    break;
            }
            if (!"1012".equals(errorCode))
                return;
        }

        final Member loggedMember = tmp;
        final LoginResponse loginResponse = response;
        // The server's terms version decides whether the member must accept terms again before the
        // login completes.
        AccountManager.getInstance().fetchTermsConditionsVersion(LpcBaseActivity.this, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissFragment("LoginWithThirdPartyProgressDialog");

                // A null member closes the login dialog and opens the terms dialog with a fresh
                // Member; that dialog's Yes path depends on the fresh Member's getIsAuthenticated.
                if (loggedMember == null) {
                    loginDialog.dismiss();
                    showTermsDialog(LpcBaseActivity.this, new Member());
                } else {
                    if (loggedMember.getIsAuthenticated()) {
                        // Versions are compared as strings: a server version "3" against a stored
                        // "2" shows the terms dialog without completing the login, while equal
                        // versions finish through onLoginSuccess.
                        if (!s.equals(loggedMember.getTermsConditionsVersion())) {
                            loginDialog.dismiss();
                            showTermsDialog(LpcBaseActivity.this, loggedMember);
                        } else {
                            // The promotions prompt appears only when this login created the
                            // account through Facebook or Google.
                            if (loginResponse.isFacebookCreated() || loginResponse.isGoogleCreated())
                                showTermsPromo(LpcBaseActivity.this, loggedMember);

                            onLoginSuccess(loggedMember);
                        }
                    } else {
                        // An unauthenticated member gets only a toast; the login dialog stays
                        // open.
                        Toast.makeText(getBaseContext(), R.string.login_error_message_no_user_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissFragment("LoginWithThirdPartyProgressDialog");

                // this is the anonymous callback itself, so a retry reuses the same captured
                // member and response.
                final ApiCallback callback = this;
                dialogHelper.createRetryDialog(new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                        AccountManager.getInstance().fetchTermsConditionsVersion(LpcBaseActivity.this, callback);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onNoConnection() {
                dismissFragment("LoginWithThirdPartyProgressDialog");

                final ApiCallback callback = this;
                dialogHelper.createRetryDialog(new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                        AccountManager.getInstance().fetchTermsConditionsVersion(LpcBaseActivity.this, callback);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }


    /**
     * Shared by the Facebook callback in setup, by showTermsDialog's accept path and by its own
     * retries.
     */
    private ApiCallback<Object> loginCallback = new ApiCallback<Object>() {
        @Override
        public void onSuccess(Object obj) {
            handleLoginResult(obj);
        }

        @Override
        public void onError(VolleyError error) {
            dismissFragment("LoginWithThirdPartyProgressDialog");

            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                // The error body is decoded with the platform's default charset and parsed as an
                // Error JSON object.
                String errorMsg = new String(error.networkResponse.data);
                com.dralavik.belnono.core.objects.Error errorObject = null;
                try {
                    errorObject = new Gson().fromJson(errorMsg, com.dralavik.belnono.core.objects.Error.class);
                } catch (JsonParseException e) {
                    Log.w(logTag, "Unreadable login error body", e);
                }

                if (errorObject != null && "1007".equals(errorObject.getCode())) { // user does not exists
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LpcBaseActivity.this);

                    builder.setMessage(R.string.login_error_message_no_user_found).setCancelable(false)
                            .setPositiveButton(R.string.ok, null);

                    builder.create().show();
                } else {
                    // Every retry re-sends the current Facebook access token with the flag false,
                    // whatever flag the failed request used; AccessToken.getCurrentAccessToken
                    // must still be non-null when the retry button is pressed.
                    dialogHelper.createRetryDialog(new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                            AccountManager.getInstance().loginWithFacebook(LpcBaseActivity.this, AccessToken.getCurrentAccessToken().getToken(), false, loginCallback);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                dialogHelper.createRetryDialog(new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                        AccountManager.getInstance().loginWithFacebook(LpcBaseActivity.this, AccessToken.getCurrentAccessToken().getToken(), false, loginCallback);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }

        @Override
        public void onNoConnection() {
            // With no connection, only the retry dialog is shown; nothing is reported to the user
            // beyond that.
            dismissFragment("LoginWithThirdPartyProgressDialog");

            dialogHelper.createRetryDialog(new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                    AccountManager.getInstance().loginWithFacebook(LpcBaseActivity.this, AccessToken.getCurrentAccessToken().getToken(), false, loginCallback);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    };

    /**
     * Mirrors loginCallback for Google: successes go to handleLoginResult, and failures offer
     * retries through loginWithGoogle.
     */
    private ApiCallback<Object> googleLoginCallback = new ApiCallback<Object>() {
        @Override
        public void onSuccess(Object obj) {
            handleLoginResult(obj);
        }

        @Override
        public void onError(VolleyError error) {
            dismissFragment("LoginWithThirdPartyProgressDialog");

            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                String errorMsg = new String(error.networkResponse.data);
                com.dralavik.belnono.core.objects.Error errorObject = new Gson().fromJson(errorMsg, com.dralavik.belnono.core.objects.Error.class);

                if (errorObject.getCode().equals("MEMBER_CREATION_THROUGH_GOOGLE_CONNECT_FAILED")) { // member can't be created
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LpcBaseActivity.this);

                    builder.setMessage(R.string.third_party_account_creation_failed).setCancelable(false)
                            .setPositiveButton(R.string.ok, null);

                    builder.create().show();
                } else {
                    dialogHelper.createRetryDialog(new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                            // Retries send googleAuth.getToken() with the flag true, from the
                            // client built in onActivityResult, not the original authorization
                            // code.
                            AccountManager.getInstance().loginWithGoogle(LpcBaseActivity.this, googleAuth.getToken(), true, googleLoginCallback);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                dialogHelper.createRetryDialog(new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                        AccountManager.getInstance().loginWithGoogle(LpcBaseActivity.this, googleAuth.getToken(), true, googleLoginCallback);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }

        @Override
        public void onNoConnection() {
            dismissFragment("LoginWithThirdPartyProgressDialog");

            dialogHelper.createRetryDialog(new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                    AccountManager.getInstance().loginWithGoogle(LpcBaseActivity.this, googleAuth.getToken(), true, googleLoginCallback);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    };

    /**
     * Completes a third-party login after handleLoginResult has confirmed the terms version; the
     * username and password path does the same steps inside performLogin.
     */
    private void onLoginSuccess(Member memberToLog) {
        invalidateOptionsMenu();
        Member.setMember(this, memberToLog);
        Toast.makeText(this, R.string.login_success_message, Toast.LENGTH_LONG).show();

        // The null check covers a login that completes without a login dialog ever being built in
        // this instance; in that case favorites do not sync.
        LoginTracker.getInstance().onLogin(this, memberToLog, syncFavoritesBox != null && syncFavoritesBox.isChecked());

        AppConfig.resetAlerts();
        AppConfig.reloadAdCount();

        // The analytics user id is set to the member id here and cleared to null on logout.
        analyticsTracker.getTracker().set("&uid", memberToLog.getMemberId());

        if (loginDialog != null)
            loginDialog.dismiss();
    }

    /**
     * Sends the credentials with the device's ANDROID_ID, then on success stores the member and
     * refreshes every login-dependent part of the app.
     */
    private void performLogin(final ApiCallback<Member> callback, final Member memberToLog) {
        final String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        AccountManager.getInstance().login(LpcBaseActivity.this, memberToLog, androidId, new ApiCallback<Member>() {
            @Override
            public void onSuccess(Member member) {
                // A pending ad survives only when its detail's memberId equals the member who just
                // logged in.
                if (AppConfig.pendingAd != null && !AppConfig.pendingAd.getDetail().getMemberId().equals(member.getMemberId())) {
                    AppConfig.pendingAd = null;
                }

                dismissFragment("LoginProgressDialog");

                // The member is stored before the menu refresh and LoginTracker run, so both see
                // the new login.
                Member.setMember(LpcBaseActivity.this, member);

                // A temporary user has its session registered and is told about the account's
                // limits at once.
                if (member.isTemporaryUser()) {
                    SessionHelper.register(getApplication());
                    new TemporaryUserDialog().show(getSupportFragmentManager(), "tag");
                }

                invalidateOptionsMenu();
                Toast.makeText(LpcBaseActivity.this, R.string.login_success_message,
                        Toast.LENGTH_LONG).show();

                // As in onLoginSuccess, favorites do not sync when no login dialog was built in
                // this instance.
                LoginTracker.getInstance().onLogin(LpcBaseActivity.this, member, syncFavoritesBox != null && syncFavoritesBox.isChecked());

                if (loginDialog != null)
                    loginDialog.dismiss();

                AppConfig.resetAlerts();

                AppConfig.reloadAdCount();

                if (LpcBaseActivity.this instanceof Home) {
                    ((Home) LpcBaseActivity.this).refreshTabFragments();
                }

                // Starts push registration for the new session by passing the session id as the
                // "ARGS_SESSION_ID" extra.
                Intent intent = new Intent(LpcBaseActivity.this, LPCGcmRegistrationIntentService.class);
                intent.putExtra("ARGS_SESSION_ID", member.getSessionId());
                startService(intent);

                analyticsTracker.getTracker().set("&uid", member.getMemberId());

                // getPkgFree is a Boolean; a null value is treated the same as false.
                if (member.getPkgFree() != null && member.getPkgFree()) {
                    showFreeAdDialog(LpcBaseActivity.this);
                }

                // The caller's callback runs last, after all local state has been updated.
                if (callback != null)
                    callback.onSuccess(member);
            }

            @Override
            public void onError(VolleyError error) {
                // Every error shows the same no-user-found alert, whatever the cause, and the
                // error is then forwarded to the caller.
                dismissFragment("LoginProgressDialog");

                final AlertDialog.Builder builder = new AlertDialog.Builder(LpcBaseActivity.this);

                builder.setMessage(R.string.login_error_message_no_user_found).setCancelable(false)
                        .setPositiveButton(R.string.ok, null);

                builder.create().show();

                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onNoConnection() {
                dismissFragment("LoginProgressDialog");

                // The retry resends memberToLog, the same credentials as the failed request.
                final Member newMember = memberToLog;

                final String retryAndroidId = Settings.Secure.getString(LpcBaseActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

                // The retry reuses this same anonymous callback, so a successful retry runs the
                // full onSuccess path.
                final ApiCallback retryCallback = this;

                dialogHelper.createRetryDialog(new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading, "LoginProgressDialog");
                        AccountManager.getInstance().login(LpcBaseActivity.this, newMember, retryAndroidId, retryCallback);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

                // The caller is told about the lost connection right away, before the user chooses
                // to retry or cancel.
                if (callback != null)
                    callback.onNoConnection();
            }
        });
    }

    public void logout() {
        logout(null);
    }

    public void logout(final ApiCallback<String> callback) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout_dialog_title)
                .setMessage(R.string.logout_dialog_message)
                .setPositiveButton(R.string.yes, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LpcBaseActivity.this, LPCGcmUnregistrationIntentService.class);
                        // Member.getMember must be non-null here; the menu offers Log Out only
                        // while a member is stored.
                        intent.putExtra("ARGS_SESSION_ID", Member.getMember(LpcBaseActivity.this).getSessionId());
                        startService(intent);

                        // The caller is notified before the local cleanup below runs.
                        if (callback != null)
                            callback.onSuccess(null);

                        // The Facebook session ends too, so the next Facebook login must authorize
                        // again.
                        LoginManager.getInstance().logOut();

                        AppConfig.pendingAd = null;
                        AdDraftStore.clear(LpcBaseActivity.this);

                        // Session, menu, alert and count updates run only when removeMember
                        // reports that a member was removed.
                        if (Member.removeMember(LpcBaseActivity.this)) {
                            SessionHelper.unregister(getApplication());
                            invalidateOptionsMenu();

                            AppConfig.resetAlerts();

                            AppConfig.reloadAdCount();
                        }

                        if (LpcBaseActivity.this instanceof Home) {
                            ((Home) LpcBaseActivity.this).refreshTabFragments();
                        }

                        // Clears the analytics user id that the login paths set.
                        analyticsTracker.getTracker().set("&uid", null);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Both fields are trimmed, so "  " in either one keeps the button disabled; the keyboard's Go
     * action bypasses this state.
     */
    private void updateLoginButton() {
        boolean isEnabled = usernameField.getText().toString().trim().length() > 0 && passwordField.getText().toString().trim().length() > 0;
        loginButton.setEnabled(isEnabled);
    }

    private void hideKeyboard(boolean focusClear) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus and a window token; otherwise the
        // call does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
            if (focusClear) {
                getCurrentFocus().clearFocus();
            }
        }
    }

    /**
     * OK brings Home to the front with CLEAR_TOP, dropping the screens above it, and passes the
     * "showLogin" extra so Home can ask for login.
     */
    public void showSessionError(final Context context) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("showLogin", true);
                startActivity(intent);
            }
        };

        new AlertDialog.Builder(context)
                .setTitle(R.string.check_session_error_title)
                .setMessage(R.string.check_session_error_message)
                .setPositiveButton(R.string.ok, dialogClickListener)
                .create().show();
    }

    /**
     * Not cancelable, so only OK closes it.
     */
    public void showFreeAdDialog(Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.free_ad_title)
                .setMessage(R.string.free_ad_message)
                .setPositiveButton(R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Non-cancelable terms prompt whose two link words open the full terms or privacy page; those
     * pages reopen this dialog when closed.
     */
    public void showTermsDialog(Context context, final Member member) {
        // Both titles are lowercased and must appear in that exact lowercase form in the message;
        // indexOf returns -1 otherwise, giving an invalid span range.
        String strTerms = context.getString(R.string.terms_and_conditions_title).toLowerCase();
        String strConfidentiality = context.getString(R.string.terms_and_conditions_confidentiality).toLowerCase();
        String termsAndConditionsMessage = getResources().getString(R.string.terms_and_conditions_message);

        // The builder holds the same resource text as termsAndConditionsMessage, so the indexes
        // found below line up with the builder's text.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.terms_and_conditions_message));

        // The dialog is created before the spans because each span keeps a reference to it and
        // dismisses it when clicked.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setPositiveButton(R.string.yes, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An authenticated member is stored and then sends its acceptance; an
                        // unauthenticated one logs in through Facebook again with the flag true.
                        if (member.getIsAuthenticated()) {
                            Member.setMember(LpcBaseActivity.this, member);
                            AccountManager.getInstance().acceptTermsConditions(LpcBaseActivity.this, member.getSessionId(), new ApiCallback<Object>() {
                                @Override
                                public void onSuccess(Object obj) {
                                    invalidateOptionsMenu();

                                    // The variable named context holds the Member re-read from
                                    // storage, not an Android context.
                                    Member context = Member.getMember(LpcBaseActivity.this);

                                    Toast.makeText(LpcBaseActivity.this, R.string.login_success_message, Toast.LENGTH_LONG).show();

                                    if (context != null)
                                        LoginTracker.getInstance().onLogin(LpcBaseActivity.this, context, syncFavoritesBox != null && syncFavoritesBox.isChecked());

                                    AppConfig.resetAlerts();

                                    AppConfig.reloadAdCount();
                                }

                                // Errors and lost connections while accepting offer a retry;
                                // cancelling it logs the member out as declining does.
                                @Override
                                public void onError(VolleyError error) {
                                    onNoConnection();
                                }

                                @Override
                                public void onNoConnection() {
                                    final ApiCallback<Object> retryCallback = this;
                                    dialogHelper.createRetryDialog(new OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface retryDialog, int which) {
                                            AccountManager.getInstance().acceptTermsConditions(LpcBaseActivity.this, member.getSessionId(), retryCallback);
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface retryDialog, int which) {
                                            Member.removeMember(LpcBaseActivity.this);
                                            SessionHelper.unregister(getApplication());
                                            retryDialog.dismiss();
                                        }
                                    }).show();
                                }
                            });
                        } else {
                            showProgressDialog(R.string.loading, "LoginWithThirdPartyProgressDialog");
                            // AccessToken.getCurrentAccessToken must be non-null here; the result
                            // goes through loginCallback and handleLoginResult again.
                            AccountManager.getInstance().loginWithFacebook(LpcBaseActivity.this, AccessToken.getCurrentAccessToken().getToken(), true, loginCallback);
                        }
                    }
                }).setNegativeButton(R.string.no, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining removes the stored member and unregisters the session, so the
                        // user ends up logged out.
                        Member.removeMember(LpcBaseActivity.this);
                        SessionHelper.unregister(getApplication());
                        dialogInterface.dismiss();
                    }
                }).create();

        ssb.setSpan(new ForgotPasswordSpan(context, strTerms, dialog, member), termsAndConditionsMessage.indexOf(strTerms), termsAndConditionsMessage.indexOf(strTerms) + strTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForgotPasswordSpan(context, strConfidentiality, dialog, member), termsAndConditionsMessage.indexOf(strConfidentiality), termsAndConditionsMessage.indexOf(strConfidentiality) + strConfidentiality.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomFontTextView tv = new CustomFontTextView(context);
        FontHelper.applyFont(tv, getString(R.string.font_roboto_regular), this);

        tv.setText(ssb);
        // LinkMovementMethod is what makes taps on the clickable spans reach them.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextSize(18);
        tv.setTextColor(getResources().getColor(R.color.color_333));
        // DimensionHelper converts 4 dp of extra line spacing, with the multiplier left at 1.
        tv.setLineSpacing(DimensionHelper.dpToPx(getResources().getDisplayMetrics().density, 4.0), 1);

        int padding = DimensionHelper.dpToPx(getResources().getDisplayMetrics().density, 8.0);
        // The same converted 8 dp is applied as padding on all four sides of the text view.
        dialog.setView(tv, padding, padding, padding, padding);

        dialog.show();
    }

    public void showTermsPromo(Context context, final Member member) {
        final AlertDialog.Builder builderAppMode = new AlertDialog.Builder(context);

        builderAppMode.setMessage(R.string.terms_and_conditions_promo_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The acceptance is sent with a null callback, so its outcome is not
                        // handled.
                        AccountManager.getInstance().acceptPromotions(LpcBaseActivity.this, member.getSessionId(), null);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                    }
                });

        builderAppMode.create().show();
    }

    /**
     * Shows a fixed page under siteUrl in a WebView; closing or cancelling reopens the terms
     * dialog, which the clicked span had dismissed.
     */
    public void showTermsPage(final Context context, final Member member) {
        WebView webView = new WebView(this);
        webView.loadUrl(AppConfig.siteUrl + "cms-view.jsa?page=/cms/security/_conditions-fr.jsp");

        new AlertDialog.Builder(context).setView(webView).setPositiveButton(R.string.close, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                showTermsDialog(context, member);
            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

                showTermsDialog(context, member);
            }
        }).create().show();
    }

    /**
     * Same flow as showTermsPage, with the privacy page path.
     */
    public void showPrivacyPage(final Context context, final Member member) {
        WebView webView = new WebView(this);
        webView.loadUrl(AppConfig.siteUrl + "cms-view.jsa?page=/cms/security/_privacy-policy-fr.jsp");

        new AlertDialog.Builder(context).setView(webView).setPositiveButton(R.string.close, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                showTermsDialog(context, member);
            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

                showTermsDialog(context, member);
            }
        }).create().show();
    }

    public void showFeedbackDialog(Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.feedback_title)
                .setMessage(R.string.feedback_message)
                .setPositiveButton(R.string.yes, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        FeedbackHelper.showFeedback(LpcBaseActivity.this);

                        // Yes and No Thanks both store -100 while Later stores 0, so Later
                        // restarts the open count from zero and the other two set it a hundred
                        // below zero.
                        PreferencesHelper.putLong(LpcBaseActivity.this, "BelnoNoSharedPreferences", "numberOfTimesOpened", -100L);
                    }
                })
                .setNeutralButton(R.string.later, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        PreferencesHelper.putLong(LpcBaseActivity.this, "BelnoNoSharedPreferences", "numberOfTimesOpened", 0L);
                    }
                })
                .setNegativeButton(R.string.no_thanks, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        PreferencesHelper.putLong(LpcBaseActivity.this, "BelnoNoSharedPreferences", "numberOfTimesOpened", -100L);
                    }
                })
                .create().show();
    }

    /**
     * Handles the "unregistrationComplete" broadcast registered in setup by logging the given
     * session out on the server.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras must be non-null, so the broadcast has to carry the "memberSession" extra.
            String sessionId = intent.getExtras().getString("memberSession");

            AccountManager.getInstance().logout(LpcBaseActivity.this, sessionId, null);

            // Unregistering here limits each registration to one broadcast; setup registers the
            // receiver again the next time it runs.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    };

    private class LoginTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only afterTextChanged does any work; the other two watcher methods are left empty.
            updateLoginButton();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Click handler for the two link words in the terms dialog; it opens the terms page or the
     * privacy page depending on which word it was given.
     */
    private class ForgotPasswordSpan extends ClickableSpan {
        private String termsText;
        private String termsTitle;
        private String confidentialityTitle;
        private AlertDialog termsDialog;
        private Member member;

        public ForgotPasswordSpan(Context contextMember, String termsText, AlertDialog termsDialog, Member member) {
            this.termsText = termsText;
            this.termsDialog = termsDialog;
            this.member = member;

            // The titles are lowercased the same way as in showTermsDialog, so the equals checks
            // in onClick match the text passed in.
            termsTitle = contextMember.getString(R.string.terms_and_conditions_title).toLowerCase();
            confidentialityTitle = contextMember.getString(R.string.terms_and_conditions_confidentiality).toLowerCase();
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // The terms dialog is dismissed first; the page it opens calls showTermsDialog again
            // when closed, building a new dialog.
            termsDialog.dismiss();
            // Text matching neither title only dismisses the dialog.
            if (termsText.equals(termsTitle))
                showTermsPage(context, member);
            else if (termsText.equals(confidentialityTitle))
                showPrivacyPage(context, member);
        }
    }

    public void trackScreen(String screenName) {
        // analyticsTracker is set in initHelpers, so this must not be called before onCreate or
        // setup.
        analyticsTracker.trackScreen(screenName);
    }

    public void trackEvent(String category, String action, String label) {
        analyticsTracker.trackEvent(category, action, label);
    }

    public void showProgressDialog(int resId, String tag) {
        // The dialog is added under the given tag, which is the key dismissFragment searches for.
        ProgressDialogFragment.newInstance(getString(resId)).show(getSupportFragmentManager(), tag);
        getSupportFragmentManager().executePendingTransactions();
    }

    public void dismissFragment(String tag) {
        Fragment progressFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A tag with no dialog attached is ignored, so callbacks can call this whether or not
        // their progress dialog is showing.
        if (progressFragment != null && progressFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(progressFragment).commit();
        }
    }

    public void setActive(boolean active) {
        // Controls whether dispatchTouchEvent hides the keyboard and notifies focusListener.
        isActive = active;
    }
}
