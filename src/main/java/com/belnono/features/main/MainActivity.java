package com.belnono.features.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.UnreadConversationMessageCountSummary;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailEditFragment;
import com.belnono.features.login.LoginActivity;
import com.belnono.features.main.components.LPCBottomNavigationView;
import com.belnono.features.main.components.SearchBarView;
import com.belnono.features.main.dialogs.PostListingInCategoryDialog;
import com.belnono.features.main.fragments.VerticalsFragment;
import com.belnono.features.notification_center.NotificationCenterFragment;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.extensions.DefaultViewPager;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.fragments.SearchAutoCompleteFragment;

import java.util.Objects;

import app.config.LoginService;

import app.notification.NotificationChannels;

import app.ui.animation.ToggleAnimator;

import ui.search.SearchPagerAdapter;
import app.listing.display.AnimationDurations;
import app.util.AppConfig;
import app.dialog2.FeedbackDialog;
import app.listing.mapper.ListingMapper;
import app.fragments.LoginRequiredFragment;
import app.callback.Callback;
import app.util2.CustomTabsHelper;
import app.fragments2.ActivityNavigator;
import shared.notify.ToastManager;
import app.realtimechat.RealTimeChatManager;
import app.config.CategoryRepository;
import app.config.MessagingApi;
import app.config.PushNotificationService;
import app.location.LocationProvider;
import app.dialog3.DefaultDialogFragment;
import app.listing.advertise.AdvertiseFlowFragment;
import app.home.HomeFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import tracking2.AnalyticsTracker;
import ui.base.BaseBottomSheetFragment;
import compat.ColorCompat;
import parsing.NumberParser;

public class MainActivity extends DefaultActivity implements Callback {

  private SearchPagerAdapter pagerAdapter;
  private DefaultViewPager viewPager;
  private LPCBottomNavigationView bottomNavigationView;
  private SearchBarView searchBarView;
  private boolean pendingSearchBarRefresh;
  private ToggleAnimator verticalsController;
  private View verticalsFragmentContainer;
  private View verticalsBackgroundView;
  private boolean pendingVerticalsOpen;
  private String pendingCategoryId;

  private BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = (item) -> onNavigationItemSelected(item);
  private BottomNavigationView.OnNavigationItemReselectedListener navigationItemReselectedListener = new BottomNavigationView.OnNavigationItemReselectedListener() {
    @Override
    public void onNavigationItemReselected(@NonNull MenuItem menuItem) {
      navigationItemSelectedListener.onNavigationItemSelected(menuItem);
    }
  };

  public MainActivity() {
  }

  // Activity Overrides //////////////////////////////////////////////////////////

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_main;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.activity_main_view_pager);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    viewPager.setSwipeEnabled(false);

    bottomNavigationView = findViewById(R.id.activity_main_navigation);

    setupSearchBar();
    setupVerticalsOverlay();
    setupBottomNavigation();

    if (savedInstanceState == null) {

      if (getIntent().hasExtra("ARG_SHOW_LOGIN")) {
        ActivityNavigator.startActivityForResultWithTransitions(this,
                LoginActivity.createIntent(this),
                10001, Animations.TransitionType.FadeIn, Animations.TransitionType.SlideInBottom);
      } else {
        checkLoginState();
        showFeedbackDialogIfNeeded();
      }

      handleVerticalsIntent(getIntent());
    }

    IntentFilter filter = new IntentFilter("unregistrationComplete");
    LocalBroadcastManager.getInstance(this).registerReceiver(memberSessionReceiver, filter);

    IntentFilter notificationFilter = new IntentFilter("INTENT_NOTIFICATION_RECEIVED");
    LocalBroadcastManager.getInstance(this).registerReceiver(notificationBadgeReceiver, notificationFilter);

    LocalBroadcastManager.getInstance(this).registerReceiver(messagingEventsReceiver, RealTimeChatManager.POLL_FILTER);

    IntentFilter unreadCountFilter = new IntentFilter("com.dralavik.belnono.core.realtimechat.RealTimeChatPollService.getUnreadMessageGlobalCount");
    LocalBroadcastManager.getInstance(this).registerReceiver(unreadCountReceiver, unreadCountFilter);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    handleIntent(intent);
    handleVerticalsIntent(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();

    RealTimeChatManager.getInstance(this).stopPolling();
  }

  @Override
  protected void onResume() {
    super.onResume();

    RealTimeChatManager.getInstance(this).startPolling();

    updateSearchBarForTab();
  }

  private boolean isVerticalsOpen() {
    return verticalsController != null && verticalsController.isHiding();
  }

  @Override
  public void onBackPressed() {
    if (isVerticalsOpen()) {
      closeVerticals();
    } else if (viewPager.hasPageHistory()) {
      int previousIndex = viewPager.getPreviousTabIndex();
      bottomNavigationView.setSelectedIndex(previousIndex);
    } else {
      super.onBackPressed();
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 800) {
      AppConfig.beginSession();

      selectTab(R.id.navigation_my_pac);

    } else if (requestCode == AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE) {
      if (resultCode == 10601) {
        openAdvertiseResultListing(data);
        closeVerticals();
      } else if (resultCode == Activity.RESULT_OK || resultCode == 2) {
        int actionCode = AdvertiseBaseProcessFragment.ResultAction.OPEN_VERTICALS.ordinal();

        if (data != null) {
          actionCode = data.getIntExtra(AdvertiseBaseProcessFragment.RESULT_ACTION_ARG, AdvertiseBaseProcessFragment.ResultAction.OPEN_VERTICALS.ordinal());
        }

        if (actionCode == AdvertiseBaseProcessFragment.ResultAction.OPEN_VERTICALS.ordinal()) {
          invoke();
        } else if (actionCode == AdvertiseBaseProcessFragment.ResultAction.OPEN_MY_PAC.ordinal()) {
          AppConfig.beginSession();

          selectTab(R.id.navigation_my_pac);
          closeVerticals();
        } else if (actionCode == AdvertiseBaseProcessFragment.ResultAction.OPEN_NEW_AD.ordinal()) {
          AppConfig.beginSession();

          selectTab(R.id.navigation_my_pac);
          closeVerticals();

          long listingId = data.getLongExtra("ARG_LISTING_ID", 0);

          ActivityNavigator.startActivity(this, ListingDetailActivity.newIntent(this, ListingDetailEditFragment.newInstanceById(listingId)));
        }
      } else {
        closeVerticals();
      }
    } else if (requestCode == 10001) {
      checkLoginState();
      showFeedbackDialogIfNeeded();
    }

  }

  private void setupBottomNavigation() {

    bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
    bottomNavigationView.setOnNavigationItemReselectedListener(navigationItemReselectedListener);

    final ViewGroup navigationParent = (ViewGroup) bottomNavigationView.getParent();
    navigationParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        verticalsController = Animations.createFeatureMenuAnimator(MainActivity.this, bottomNavigationView, verticalsFragmentContainer,
                verticalsBackgroundView);

        if (pendingSearchBarRefresh) {
          pendingSearchBarRefresh = false;
          updateSearchBarForTab();
        }

        if (pendingVerticalsOpen) {
          pendingVerticalsOpen = false;

          if (TextUtils.isEmpty(pendingCategoryId)) {
            invoke();
          } else {
            openVerticalsForCategory(pendingCategoryId);
          }
        }

        navigationParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    handleIntent(getIntent());
  }

  private void setupSearchBar() {

    searchBarView = findViewById(R.id.searchbar);

    searchBarView.setLifecycleOwner(this);
    searchBarView.setStyle(HomeFragment.class);

    searchBarView.setLeadingButtonOnClickListener((view) -> onLeadingButtonClick(view));
    searchBarView.setTrailingButtonOnClickListener((view) -> onTrailingButtonClick(view));
    searchBarView.setKeywordsViewOnClickListener((view) -> onKeywordsClick(view));
    searchBarView.setNotificationButtonOnClickListener((view) -> onNotificationButtonClick(view));
  }

  private void setupVerticalsOverlay() {
    verticalsFragmentContainer = findViewById(R.id.activity_main_verticals_fragment);
    verticalsBackgroundView = findViewById(R.id.activity_main_verticals_fragment_background);
    verticalsFragmentContainer.setVisibility(View.INVISIBLE);
    verticalsBackgroundView.setVisibility(View.INVISIBLE);
    verticalsBackgroundView.setOnClickListener((view) -> onVerticalsBackgroundClick(view));
  }

  private static void applyFragmentBundle(final Bundle bundle, BaseBottomSheetFragment fragment) {
    fragment.applyArguments(bundle);
  }

  private static void applyFragmentBundleDeferred(final Bundle bundle, BaseBottomSheetFragment fragment) {
    fragment.runWhenResumed(sheet -> applyFragmentBundle(bundle, sheet));
  }

  private void onLeadingButtonClick(View view) {
    ActivityNavigator.startActivityWithTransition(this, DefaultActivity.newIntent(this, SearchAutoCompleteFragment.newInstance()),
            Animations.TransitionType.FadeIn);
  }

  private void onTrailingButtonClick(View view) {
    ActivityNavigator.startActivity(this, DefaultActivity.newIntent(this, SearchResultsFragment.newInstance(new ListingSearchQuery())));
  }

  private void onKeywordsClick(View view) {
    ActivityNavigator.startActivityWithTransition(this, DefaultActivity.newIntent(this, SearchAutoCompleteFragment.newInstance()),
            Animations.TransitionType.FadeIn);
  }

  private void onNotificationButtonClick(View view) {
      ActivityNavigator.startActivityWithTransition(this, DefaultActivity.newIntent(this, NotificationCenterFragment.Companion.newInstance()),
              Animations.TransitionType.SlideInBottom);
  }

  private void onVerticalsBackgroundClick(View view) {
    if (isVerticalsOpen()) {
      closeVerticals();
    }
  }

  private boolean onNavigationItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.navigation_search:
        selectTab(R.id.navigation_search);
        return true;

      case R.id.navigation_favorites:
        selectTab(R.id.navigation_favorites);
        return true;

      case R.id.navigation_announce:
        onAnnounceTabSelected();
        return true;

      case R.id.navigation_messaging:
        if (Member.isLoggedIn()) {
          RealTimeChatManager.getInstance(this).setInMessaging(true);
        }
        selectTab(R.id.navigation_messaging);
        return true;

      case R.id.navigation_my_pac:
        selectTab(R.id.navigation_my_pac);
        return true;

      default:
        return false;
    }
  }

  private void updateSearchBarForTab() {
    if (searchBarView == null) {
      return;
    }

    searchBarView.updateNotificationIndicator();

    if (viewPager.getCurrentItem() == 0) {
      searchBarView.setVisibility(View.VISIBLE);
      setToolbarExpanded(false);
      getToolbarView().setBackgroundColor(ColorCompat.getColor(this, R.color.blue_default));
    } else {
      searchBarView.setVisibility(View.GONE);
      getToolbarView().setBackgroundColor(ColorCompat.getColor(this, R.color.white_default));
      setToolbarExpanded(true);
    }
  }

  public SearchBarView getSearchBarView() {
    return searchBarView;
  }

  // Features ////////////////////////////////////////////////////////////////////

  public static Intent createIntent(Context context) {
    // determine if we should show the feedback dialog before the intent creation
    boolean showFeedbackDialog = AppConfig.shouldShowRatingPrompt(context);

    Intent intent = new Intent(context, MainActivity.class);

    intent.putExtra("ARGS_SHOW_FEEDBACK_DIALOG", showFeedbackDialog);

    // clears the activities above this one in the back stack
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    return intent;
  }

  private void openAdvertiseResultListing(Intent data) {

    GetListingResponse modifyListing = (GetListingResponse) data.getExtras().getSerializable("ADVERTISE_CREATE_RESULT_MODIFY_LISTING_DATA");

    ActivityNavigator.startActivityForResult(this, DefaultActivity.newIntent(this, AdvertiseFlowFragment.newModify(ListingMapper.toListingCreateRequest(modifyListing))), AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE, Animations.TransitionType.SlideInBottom);
  }

  private void openVerticalsForCategory(String categoryId) {
    CategoryRepository.getInstance().getCategorySegments(MainActivity.this, new DefaultCallback<MobileAdCategorySegment[]>() {
      @Override
      public void success(MobileAdCategorySegment[] segments) {
        super.success(segments);

        SubCategory subCategory = null;
        Category category = null;
        MobileAdCategorySegment rootSegment = null;
        Long id = NumberParser.parseLong(categoryId);

        for (MobileAdCategorySegment segment : segments) {
          if (id != null) {
            subCategory = CategoryRepository.getInstance().findSubCategory(segment, id);
            category = CategoryRepository.getInstance().findCategoryByGroupId(segment, id);

            if (subCategory != null || category != null) {
              rootSegment = segment;
              break;
            }
          } else if (segment.getCode() != null
                  && categoryId != null
                  && Objects.equals(segment.getCode().name().toLowerCase(), categoryId.toLowerCase())) {
            rootSegment = segment;
          }
        }

        if (subCategory != null) {
          Long groupId = CategoryRepository.getInstance().getSubCategoryParentMap().get(subCategory.getCategoryId());

          if (groupId != null) {
            category = CategoryRepository.getInstance().getCategory(groupId);
          }
        }

        String dialogTitle = null;

        if (subCategory != null && category != null) {
          dialogTitle = String.format("%s / %s", category.getGroupTitle(), subCategory.getCategoryTitle());
        } else if (category != null) {
          dialogTitle = category.getGroupTitle();
        } else if (rootSegment != null) {
          dialogTitle = rootSegment.getDisplayableName();
        }

        if (!TextUtils.isEmpty(dialogTitle)) {

          PostListingInCategoryDialog postListingInCategoryDialog = PostListingInCategoryDialog.newInstance(MainActivity.this, dialogTitle, rootSegment, subCategory);
          postListingInCategoryDialog.show(getSupportFragmentManager(), "PostListingInCategoryDialog");
        } else {
          invoke();
        }
      }
    });
  }

  private void handleVerticalsIntent(Intent intent) {

    if (intent.hasExtra("ARG_OPEN_VERTICALS")) {
      pendingCategoryId = intent.getStringExtra("ARG_OPEN_VERTICALS_CATEGORY_ID");

      if (verticalsController == null) {
        pendingVerticalsOpen = true;
      } else if (intent.hasExtra("ARG_OPEN_VERTICALS_CATEGORY_ID")) {
        openVerticalsForCategory(pendingCategoryId);
      } else {
        invoke();
      }
    } else if (verticalsController != null) {
      closeVerticals();
    }

    if (intent.hasExtra("ARG_URL_TO_OPEN")) {
      CustomTabsHelper.openCustomTab(this, intent.getStringExtra("ARG_URL_TO_OPEN"));
    }
  }

  private void checkLoginState() {

    // request location permissions for the first time we load the main activity
    if (LocationProvider.getInstance().isFirstTimeRequest(this)) {
      LocationProvider.getInstance().requestLocation(this);
    }
  }

  private void closeVerticalsAndSelectTab() {
    int index = viewPager.getCurrentItem();

    bottomNavigationView.setSelectedIndex(index);
  }

  private void updateNotificationBadge(int unreadCount) {
    PushNotificationService.getInstance().setConversationCount(this, unreadCount);
    TextView notificationsBadge = bottomNavigationView.findViewById(R.id.notifications_badge);

    if (notificationsBadge != null) {

      if (unreadCount > 0) {
        notificationsBadge.setVisibility(View.VISIBLE);

        if (unreadCount > 99) {
          notificationsBadge.setText("99+");
        } else {
          notificationsBadge.setText(String.valueOf(unreadCount));
        }
      } else {
        notificationsBadge.setVisibility(View.GONE);
      }
    }
  }

  private void showFeedbackDialogIfNeeded() {
    // Check to ask the user for app store reviews
    Bundle extras = getIntent().getExtras();

    if (extras != null && extras.containsKey("ARGS_SHOW_FEEDBACK_DIALOG")
            && extras.getBoolean("ARGS_SHOW_FEEDBACK_DIALOG")) {
      FeedbackDialog.newInstance().show(getSupportFragmentManager(), FeedbackDialog.class.getName());
    }
  }

  // Navigation //////////////////////////////////////////////////////////////////

  public VerticalsFragment getVerticalsFragment() {
    return (VerticalsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_verticals_fragment);
  }

  public void refreshUnreadCount() {
    if (Member.getMember(this) != null) {
      MessagingApi.getInstance().getUnreadMessageGlobalCount(this, new DefaultCallback<UnreadConversationMessageCountSummary>() {
        @Override
        public void success(UnreadConversationMessageCountSummary result) {
          updateNotificationBadge(result.getGlobalUnreadMessageCount());
        }
      });
    }
  }


  //////////////////////////////////////////////////////////////////////////
  // Other
  //////////////////////////////////////////////////////////////////////////

  @Override
  public void invoke() {
    if (Member.isLoggedOut()) {
      openLoginScreen();
      bottomNavigationView.post(() -> closeVerticalsAndSelectTab());
    } else if (Member.isTemporary()) {
      replaceWithFragment(false);

      bottomNavigationView.post(() -> closeVerticalsAndSelectTab());
    } else {
      ToastManager.getInstance().notifyCallbacks();

      if (bottomNavigationView.getSelectedItemId() != R.id.navigation_announce) {
        bottomNavigationView.setSelectedItemIdFromCode(R.id.navigation_announce);
      }

      if (!isVerticalsOpen()) {
        verticalsController.toggle();
        AnalyticsTracker.trackScreen(Screens.selectCategoryPath());
      }
    }
  }

  private void openLoginScreen() {
    ActivityNavigator.showDialog(this, DefaultDialogFragment.newInstance(LoginRequiredFragment.newInstance()));
  }

  private void onAnnounceTabSelected() {
    final int selectedItemId = bottomNavigationView.getSelectedItemId();

    if (selectedItemId == R.id.navigation_announce) {
      closeVerticals();
    } else {
      invoke();
    }
  }

  private void trackNotificationOpened(Bundle extras) {

    if (extras.containsKey("ARG_FROM_CHAT_NOTIFICATION")) {
      Screens.NotificationTrackingType eventType = Screens.NotificationTrackingType.Chat;
      AnalyticsTracker.trackNotification(eventType, Screens.NotificationState.Displayed);
      AnalyticsTracker.trackNotification(eventType, Screens.NotificationState.Tapped);

    } else if (extras.containsKey("ARG_FROM_LISTING_NOTIFICATION")) {
      Screens.NotificationTrackingType eventType = Screens.NotificationTrackingType.Listing;
      AnalyticsTracker.trackNotification(eventType, Screens.NotificationState.Displayed);
      AnalyticsTracker.trackNotification(eventType, Screens.NotificationState.Tapped);

    } else if (extras.containsKey("ARG_FROM_SAVED_SEARCH_NOTIFICATION")) {

      int eventTypeIndex = extras.getInt("ARG_FROM_SAVED_SEARCH_NOTIFICATION");

      Screens.NotificationTrackingType eventType = Screens.NotificationTrackingType.values()[eventTypeIndex];
      AnalyticsTracker.trackNotification(eventType, Screens.NotificationState.Displayed);
      AnalyticsTracker.trackNotification(eventType, Screens.NotificationState.Tapped);
    }
  }

  private void handleIntent(Intent intent) {

    if (intent != null && intent.getExtras() != null) {

      if (intent.getExtras().containsKey("ARG_MENU_ID")) {
        int menuResId = intent.getIntExtra("ARG_MENU_ID", R.id.navigation_search);

        selectTab(menuResId);

        Bundle fragmentBundle = intent.getBundleExtra("ARG_FRAGMENT_BUNDLE");

        if (fragmentBundle != null) {
          int index = bottomNavigationView.getIndexForItemId(menuResId);

          pagerAdapter.runWhenActive(index, fragment -> applyFragmentBundleDeferred(fragmentBundle, fragment));
        }
      }

      trackNotificationOpened(intent.getExtras());
    } else if (!viewPager.hasPageHistory()) {
      // ensure default page is opened with no history
      bottomNavigationView.setSelectedItemIdFromCode(R.id.navigation_search);
    }
  }

  /**
   * Selects the page associated with menuResId.
   * <p>
   * Also closes the verticals fragment if it's open.
   */
  public void selectTab(int menuResId) {
    selectTabWithAnimation(menuResId, false);
  }

  public void selectTabWithAnimation(int menuResId, boolean animate) {

    if (getSupportFragmentManager().isStateSaved()) {
      return;
    }

    closeVerticals();

    int index = bottomNavigationView.getIndexForItemId(menuResId);
    bottomNavigationView.setSelectedItemIdFromCode(menuResId);
    viewPager.setCurrentItem(index, animate);
    updateSearchBarForTab();
  }

  public void closeVerticals() {

    if (isVerticalsOpen()) {
      verticalsController.toggle();
      closeVerticalsAndSelectTab();
    }
  }

  /**
   * Returns the top fragment of the primary fragment pager.
   */
  @Override
  public BaseBottomSheetFragment getTopFragment() {
    return pagerAdapter.getPrimaryItem();
  }

  @Override
  public int getToastOffset() {
    return (int) getResources().getDimension(R.dimen.space_default) + (int) getResources().getDimension(R.dimen.bottom_navigation_height);
  }

  // receives broadcast after a Member changes session state
  private BroadcastReceiver memberSessionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle b = intent.getExtras();
      String sessionId = b.getString("memberSession");

      NotificationChannels.cancelAllNotifications();
      LoginService.getInstance().logout(sessionId);

      // return to search after cleanup
      bottomNavigationView.postDelayed(this::selectSearchTab, AnimationDurations.getInstance().getLongAnimTime(context));
    }

    private void selectSearchTab() {
      bottomNavigationView.setSelectedItemId(R.id.navigation_search);
    }
  };

  private BroadcastReceiver notificationBadgeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("NOTIFICATION_BADGE")) {
        int unreadCount = intent.getExtras().getInt("NOTIFICATION_BADGE");

        updateNotificationBadge(unreadCount);
        AppConfig.setOptedOut(true);
      }
    }
  };

  private BroadcastReceiver messagingEventsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      MessagingEventsResponse response = (MessagingEventsResponse) intent.getSerializableExtra("ARG_MESSAGING_EVENTS_RESPONSE");

      if (response != null && response.getEventResponses().size() > 0) {
        refreshUnreadCount();
      }
    }
  };

  private BroadcastReceiver unreadCountReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      UnreadConversationMessageCountSummary unreadCount = (UnreadConversationMessageCountSummary) intent.getSerializableExtra("ARG_MESSAGING_EVENTS_RESPONSE");

      updateNotificationBadge(unreadCount.getGlobalUnreadMessageCount());
    }
  };
}
