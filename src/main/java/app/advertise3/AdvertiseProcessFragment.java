/*
 * Provides the shared base for each step screen of the ad-posting flow, and each step is hosted
 * inside a parent AdvertiseBaseProcessFragment. getAdvertiseFragment resolves that parent, and
 * most methods here go through it to reach the listing request, the step navigator and the primary
 * button. On view creation a step shows the parent's primary button and sizes itself to fill the
 * parent above that button. On start it reports its screen path to analytics, and on resume it
 * recolours the toolbar. Subclasses supply their post step and exit handler, and may replace the
 * default exit guard.
 */
package app.advertise3;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.dralavik.belnono.app.R;

import advertise.steps.ListingStepScreens;
import advertise.steps.PostAdTransactionFragment;
import app.advertise.ConfirmationFragment;
import tracking2.AnalyticsTracker;
import ui.base.BaseFragment;
import app.listing4.AdPostHost;

public abstract class AdvertiseProcessFragment extends BaseFragment {
  // Interface

  public interface ExitHandler {
    void onExit();
  }

  public interface ExitGuard {
    boolean isExitAllowed();
  }

  // Fields

  public AdvertiseBaseProcessFragment getAdvertiseFragment() {
    // Returns null when the parent is absent or of another type. Most callers below dereference
    // the result directly, so they assume a parent of that type.
    return getParentFragment() instanceof AdvertiseBaseProcessFragment ? (AdvertiseBaseProcessFragment)getParentFragment() : null;
  }

  protected String getTrackingScreen () {
    // The path is built from three parts: the post type derived from the parent, the advertiser
    // type stored on the request's detail, and the subclass's step.
    return Screens.postStepPath(Screens.postTypeFor(getAdvertiseFragment()), getAdvertiseFragment().getListingRequest().getDetail().getAdvertiserType(), getPostStep());
  }

  protected abstract Screens.PostStep getPostStep();

  private static boolean alwaysAllow () {
    return true;
  }

  private ExitGuard exitGuard;

  /**
   * The guard is built lazily on first access and then reused for the life of this instance, so
   * createExitGuard runs at most once per instance.
   */
  public ExitGuard getExitGuard () {
    if (exitGuard == null) {
      exitGuard = createExitGuard();
    }
    return exitGuard;
  }

  public ExitGuard createExitGuard () {
    // The default guard lets every exit through. Subclasses override createExitGuard to veto
    // exits.
    return AdvertiseProcessFragment::alwaysAllow;
  }

  public ListingCreationUpdateInfo getListingDetail() {
    return getAdvertiseFragment().getListingRequest().getDetail();
  }

  private ExitHandler exitHandler;

  /**
   * The handler is lazily cached in the same way as the guard, so the abstract createExitHandler
   * is called once, on first access.
   */
  public ExitHandler getExitHandler () {
    if (exitHandler == null) {
      exitHandler = createExitHandler();
    }
    return exitHandler;
  }

  // Constructor

  public AdvertiseProcessFragment () {
    super();
  }

  // Methods
  public abstract ExitHandler createExitHandler ();

  /**
   * Always reports the back action as handled, because the parent navigator performs the actual
   * step change.
   */
  public boolean navigateBack () {
    getAdvertiseFragment().getStepNavigator().goBack();
    return true;
  }

  protected boolean isFirstStep () {
    // A count of exactly one means only this step is on the navigator, so there is nothing to go
    // back to.
    return getAdvertiseFragment().getStepNavigator().getStepCount() == 1;
  }

  protected boolean isNotFirstStep () {
    return !isFirstStep();
  }

  @CallSuper
  protected void onBackOrExit(MenuItem item) {
    // A detached or foreign parent makes the back action a no-op rather than a crash.
    if (this.getAdvertiseFragment() == null) {
      return;
    }

    // On the first step, back leaves the whole flow. On any later step it pops one step.
    if(isFirstStep()) {
      getAdvertiseFragment().exitFlow();
    } else {
      navigateBack();
    }
  }

  @Override
  public void onResume () {
    super.onResume();
    // Reapplied on each resume, because the toolbar controller is shared and another step may have
    // recoloured it.
    applyStatusBarColor();
  }

  private void applyStatusBarColor () {
    if (this instanceof ConfirmationFragment) {
      // The status bar's text style follows the bar colour (StatusBar picks it by luminance).
      getToolbarController().setBarColor(getColorCompat(R.color.blue_confirmation));
    }
    else {
      getToolbarController().setBarColor(getColorCompat(R.color.white_default));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Tracking runs on each start, so returning to a step records a fresh screen view.
    trackScreen();
  }

  @Override
  public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Only steps attached to an advertise parent can reveal its primary button.
    if(getAdvertiseFragment() != null) {
      getAdvertiseFragment().setPrimaryButtonVisibility(View.VISIBLE);
    }

    adjustMinimumHeight(view);
  }

  private void adjustMinimumHeight (View view) {
    // The listener waits for the first layout pass, because measured heights are zero before it.
    // For example, a parent measured at 1200 with a 150-high button gives this view a minimum
    // height of 1050.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout () {
        if (getAdvertiseFragment() != null && getView() != null && getAdvertiseFragment().getView() != null) {
          // Fill the parent's height, minus the primary button
          getView().setMinimumHeight(getAdvertiseFragment().getView().getMeasuredHeight() - getAdvertiseFragment().getPrimaryButton().getLayoutParams().height);
        }

        // The listener removes itself after one pass, even when the guard above skipped the
        // resize, so the height is set at most once per view.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  protected void trackScreen () {
    AnalyticsTracker.trackScreenView(getTrackingScreen());
  }

  protected void showPaymentStep () {
    getAdvertiseFragment().showStep(PostAdTransactionFragment.newInstance());
  }

  protected void showDetailsStep () {
    // Parents that implement AdPostHost get the confirmation screen as their details step. All
    // other parents get the listing step screens.
    if (this.getAdvertiseFragment() instanceof AdPostHost) {
      getAdvertiseFragment().showStep(app.advertise.ConfirmationFragment.newInstance());
    }
    else {
      getAdvertiseFragment().showStep(ListingStepScreens.newInstance());
    }
  }

  protected void showUpsellStep () {
    getAdvertiseFragment().showStep(AdvertiseUpsellFragment.newInstance());
  }
}
