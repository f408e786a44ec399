package app.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.belnono.features.home.adapters.models.FeaturedWidgetFeaturedModel;
import com.belnono.features.home.adapters.models.GalleryWidgetAdPlacementModel;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.home.components.CategoryCarouselView;
import com.belnono.features.home.components.GalleryWidgetView;
import com.belnono.features.home.components.PhotoListWidgetView;
import com.belnono.features.home.components.WidgetsView;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.login.fragments.components.AccountConfirmationDialog;
import com.belnono.features.main.MainActivity;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.search.fragments.ViewListingSearchResultsFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.tutorial.TutorialBuilder;
import com.belnono.features.tutorial.TutorialTarget;
import com.dralavik.belnono.app.R;

import tracking2.AnalyticsTracker;
import ui.base.BaseBottomSheetFragment;
import app.callback.Callback;
import app.util.AppConfig;
import app.config.SearchService;
import app.fragments2.ActivityNavigator;
import app.listing.mapper.ListingMapper;
import colors.ColorSpec;
import geometry.ToolbarMetrics;
import tracking.ListingTrackingData;
import tracking.TrackingBatch;
import app.tutorial.TutorialDialogFragment;
import app.util2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import features.home.holders.CategoryCarouselViewHolder;
import features.home.holders.FeaturedWidgetViewHolder;
import features.home.holders.GalleryAdViewHolder;
import features.home.holders.ListingWidgetListingViewHolder;

public class HomeFragment extends BaseBottomSheetFragment implements CategoryCarouselViewHolder.CategoryClickListener,
        GalleryAdViewHolder.GalleryAdViewHolderListener,
        ListingWidgetListingViewHolder.ListingClickListener,
        FeaturedWidgetViewHolder.FeaturedClickListener,
        PhotoListWidgetView.PhotoListViewAllClickListener,
        GalleryWidgetView.GalleryViewAllClickListener,
        TutorialDialogFragment.TutorialCallbacks {

    /**
     * Layouts
     */
    private WidgetsView widgets;
    private CategoryCarouselView categoryCarousel;

    /**
     * Whether the next gated click may be handled
     */
    private boolean clickAllowed;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private void showTutorialIfEligible() {
        // Only one tutorial dialog may exist at a time; a dialog already attached to the child
        // manager under the class-name tag blocks a second one, for example when onResume runs
        // again before the first is dismissed.
        boolean canShowTutorial = getChildFragmentManager().findFragmentByTag(TutorialDialogFragment.class.getName()) == null;
        // Should show the tutorial?
        if (AppConfig.shouldShowHomePageTutorial() && canShowTutorial) {
            showTutorial();
        }
    }

    /**
     * Shows the home page tutorial
     */
    private void showTutorial() {
        // Blue highlight
        int blueAlpha = ColorSpec.fromResource(R.color.blue_default)
                .tint(0.9f)
                .alpha(.8f)
                .resolve();
        // The target id of -1 is passed as it stands; findTargetView ignores the id and always
        // returns the notification center button of MainActivity.
        TutorialBuilder tutorialBuilder = new TutorialBuilder(blueAlpha)
                // Set white color
                .setTextColor(R.color.white_default)
                // Set the large text size
                .setTextSize((int) getResources().getDimension(R.dimen.LargeTitle))
                // Set the focus target
                .addTarget(new TutorialTarget(-1, getString(R.string.tutorial_home_page)));
        // Then show it
        TutorialDialogFragment.newInstance(tutorialBuilder).show(getChildFragmentManager(), TutorialDialogFragment.class.getName());
    }


    /**
     * Builds the list type by formatting the homepage pattern with the widget id in lower case,
     * then sends one tracking batch holding the clicked listing, the home path and its position in
     * the adapter.
     */
    private void trackWidgetItemClick(Widget widget,
                                      ListingSearchResult result,
                                      int adapterPosition) {

        String listType = String.format(Screens.ListType.Homepage.getValue(), widget.getId().toLowerCase());
        AnalyticsTracker.trackBatch(new TrackingBatch(
                ListingTrackingData.fromSearchResult(result),
                Screens.homePath(), listType,
                adapterPosition
        ));

    }

    @Override
    public void onFeaturedClick(FeaturedWidgetFeaturedModel featuredModel) {
        // The gate closes after the first click that passes, so fast repeated taps open only one
        // screen; it reopens in onResume, in onCreateView, or when the fragment is shown again.
        if (!consumeClickGate()) {
            return;
        }
        if (getActivity() == null) {
            return; // Can't continue if activity is null
        }
        SearchResultsFragment searchFragment = SearchResultsFragment.newInstance(featuredModel.getListingSearchQuery());
        Intent intent = DefaultActivity.newIntent(getContext(), searchFragment);
        ActivityNavigator.start(getActivity(), intent);
    }

    @Override
    public void onCategoryClick(CategoryCarouselModel adapterItem) {
        // The gate closes before the query is built, so a second tap while the query is still
        // being built is dropped.
        if (!consumeClickGate()) {
            return;
        }

        // Build the search query
        SearchService.getInstance().buildCategoryQuery(adapterItem, new DefaultCallback<ListingSearchQuery>() {
            @Override
            public void success(ListingSearchQuery results) {
                // This runs when the query is ready, which may be after the fragment has left its
                // activity, so the activity is checked for null before going on.
                super.success(results);
                if (getActivity() == null) {
                    return; // Can't continue if activity is null
                }

                // Tracking
                AnalyticsTracker.trackClick(Screens.homePath(), Screens.Component.Category);

                SearchResultsFragment searchFragment = SearchResultsFragment.newInstance(results);
                Intent intent = DefaultActivity.newIntent(getContext(), searchFragment);
                ActivityNavigator.start(getActivity(), intent);
            }
        });
    }

    @Override
    public void onViewAllClick(Widget widget, List<AdapterItem> adapterItem) {
        // Only ListingWidgetListingModel items are turned into results; any other item type in the
        // list is skipped, so an empty or listing-free list passes an empty list on.
        if (!consumeClickGate()) {
            return;
        }

        // Convert to search results
        List<ListingSearchResult> results = new ArrayList<>();
        for (AdapterItem item : adapterItem) {
            if (item instanceof ListingWidgetListingModel) {
                ListingSearchResult result = ((ListingWidgetListingModel) item).getListingSearchResult();
                results.add(result);
            }
        }

        // The total count comes from the widget and not from results.size(), so the next screen
        // may know of more items than were passed.
        ViewListingSearchResultsFragment resultsFragment = ViewListingSearchResultsFragment.newInstance(
                widget.getId().toLowerCase(),
                widget.getListingTrackingSource(),
                widget.getTotalWidgetItemCount(),
                results
        );
        Intent intent = DefaultActivity.newIntent(getContext(), resultsFragment);
        ActivityNavigator.start(getActivity(), intent);
    }

    @Override
    public void onListingClick(int position, ListingWidgetListingModel adapterItem) {
        // Listing clicks do not go through the click gate, so repeated taps can each start a
        // detail screen.
        if (getActivity() == null) {
            return; // Can't continue if activity is null
        }

        String listingTrackingSource = adapterItem.getListingTrackingSource();
        // Get the fragment
        ListingDetailFragment fragment = ListingDetailFragment.newInstanceWithSource(
                ListingMapper.fromSearchResult(adapterItem.getListingSearchResult()),
                listingTrackingSource
        );
        // Then start the activity
        Intent intent = ListingDetailActivity.newIntent(getActivity(), fragment);

        // Tracking runs after the intent is built and before the activity starts, using the
        // listing's parent widget and the clicked position.
        trackWidgetItemClick(
                adapterItem.getParentData(),
                adapterItem.getListingSearchResult(),
                position
        );

        ActivityNavigator.start(getActivity(), intent);
    }


    @Override
    public void onViewAllClick(Widget widget, boolean archive) {
        if (!consumeClickGate()) {
            return;
        }
        if (getActivity() == null) {
            return; // Can't continue if activity is null
        }
        SearchResultsFragment searchFragment = SearchResultsFragment.newInstance(widget.getQuery());
        Intent intent = DefaultActivity.newIntent(getContext(), searchFragment);
        ActivityNavigator.start(getActivity(), intent);

    }

    @Override
    public void openTaltaNex(GalleryWidgetAdPlacementModel adapterItem) {
        if (!consumeClickGate()) {
            return;
        }
        // Switching tabs only works inside MainActivity; in any other host the click still closes
        // the gate but does nothing else.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectTab(R.id.navigation_my_pac);
        }

    }

    @Override
    public View findTargetView(int id) {
        // Assumes the host is MainActivity; any other host makes this cast throw.
        return ((MainActivity) getActivity()).getSearchBarView().getNotificationCenterButton();
    }

    @Override
    public void onTutorialFinished() {
        // The flag is set to true once the tutorial finishes, and the same flag is read by
        // shouldShowHomePageTutorial before showing it.
        AppConfig.setShowHomePageTutorial(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Items are paused and the carousel refreshed only after the next layout pass, because
        // sizes are not updated yet when this callback runs.
        super.onConfigurationChanged(newConfig);

        // Refresh the views once the new layout is done
        if (getView() != null && widgets != null) {
            // Delay the refresh
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (widgets != null) {
                        widgets.pauseItems();
                    }

                    // When done, remove the layout listener
                    if (getView() != null) {
                        // The listener removes itself on the first pass so the refresh runs once
                        // for each configuration change.
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Refresh views
                    if (categoryCarousel != null) {
                        categoryCarousel.refresh();
                    }
                }
            });
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // A new view starts with the gate open so the first click on fresh content is handled.
        clickAllowed = true;
        // UI components binding
        categoryCarousel = rootView.findViewById(R.id.fragment_home_category_carousel);
        categoryCarousel.setCategoryCarouselAdViewHolderListener(this);
        widgets = rootView.findViewById(R.id.fragment_home_widgets);
        widgets.setGalleryWidgetAdPlacementViewHolderListener(this);
        widgets.setListingWidgetViewHolderListener(this);
        widgets.setFeaturedWidgetFeaturedViewHolderListener(this);
        widgets.setPostAdWidgetListener(v -> onPostAdClick(v));
        widgets.setGalleryViewAllClickListener(this);
        widgets.setPhotoListViewAllClickListener(this);
        widgets.setLifecycleOwner(this);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reopens the gate; hiding it mutes the widget items and
        // showing it unmutes them.
        if (!hidden) {
            clickAllowed = true;
        }
        if (widgets != null) {
            widgets.setItemsMuted(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clickAllowed = true;
        // Assumes onCreateView has already set widgets.
        widgets.loadIfEmpty();
        AnalyticsTracker.trackScreen(Screens.homePath());

        // Post a short delay to show the tutorial
        if (getView() != null) {
            // The 250 ms delay lets the host settle before the activity's focus is checked for the
            // tutorial.
            getView().postDelayed(() -> maybeShowTutorial(), 250);
        }
    }

    @Override
    public void updateHighlight(View view, TextView messageView, float dimmingValue) {
        // Get dimensions
        int margin = getDimensionPixelSize(R.dimen.space_16);
        // The top offset is the target view's position on screen; the text is placed one margin
        // below the target's bottom edge.
        ToolbarMetrics location = ViewUtils.getLocationOnScreen(view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        // Position right below the target view
        params.setMargins(0, (int) location.getY() + view.getHeight() + margin, 0, 0);
    }

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        super.onCreateFragment(savedInstanceState);

        // Account confirm dialog
        AccountConfirmationDialog.Companion.showVerificationInfo(getContext(), getChildFragmentManager(), savedInstanceState);
    }

    /**
     * Lets a single click through, then closes until reopened
     */
    private boolean consumeClickGate() {
        if (!clickAllowed) {
            return false;
        }
        clickAllowed = false;
        return true;
    }

    private void onPostAdClick(View view) {
        AnalyticsTracker.trackClick(Screens.homePath(), Screens.Component.PostAnAdButton);
        if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).invoke();
        }
    }

    private void maybeShowTutorial() {
        // The tutorial is shown only while a BaseActivity host reports focus, so it does not
        // appear over other windows.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getFocused()) {
            showTutorialIfEligible();
        }
    }

}
