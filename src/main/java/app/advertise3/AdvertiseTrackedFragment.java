/*
 * Extends the step base with analytics that depend on the listing outcome. After the view is
 * created, it reports a listing or upgrade success once, unless the request errored or payment was
 * refused. Whether success may still be reported is kept as a flag in the persisted variables. The
 * flag starts as true and is cleared after reporting. Screen paths here also carry an ad type
 * derived from the parent's upsell flag and transaction status.
 */
package app.advertise3;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnono.data.objects.Transaction;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;

import tracking2.AnalyticsTracker;
import app.logging.Logger;
import tracking.ListingTrackingData;

public abstract class AdvertiseTrackedFragment extends AdvertiseProcessFragment {
  private boolean shouldTrackSuccess () {
    // A missing flag counts as true, so the first view creation reports success and later ones on
    // the same persisted state do not.
    return getPersistedVariables().getBoolean("ARG_CAN_SUCCESS_TRACKED", true);
  }

  // Constructor

  public AdvertiseTrackedFragment () {
    super();
  }

  // Methods

  private Screens.AdType getAdType () {
    // Upsells take priority, so an upgrade with a completed payment is still reported as Upgrade,
    // not Paid.
    if (getAdvertiseFragment().shouldShowUpsells()) {
      return Screens.AdType.Upgrade;
    } else if(isPaid()) {
      return Screens.AdType.Paid;
    } else {
      return Screens.AdType.Free;
    }
  }

  private boolean isChargeable () {
    AdvertiseBaseProcessFragment f = getAdvertiseFragment();
    boolean result = false;

    // Any missing parent, credit type list or request yields false rather than an exception.
    if (f != null && getAdvertiseFragment().getCreditTypes() != null && getAdvertiseFragment().getListingRequest() != null) {
      String selectedCreditTypeCode = getAdvertiseFragment().getListingRequest().getCreditTypeCode();
      boolean isNotFree = !getAdvertiseFragment().getCreditTypes().isFreeCredit(selectedCreditTypeCode);
      // Chargeable needs both a completed transaction and a credit type outside the free set. A
      // paid listing on a free credit code reports false.
      result = isPaid() && isNotFree;
    }

    return result;
  }

  private boolean isPaid () {
    // Assumes a parent that has a listing response whenever hasTransaction() is true.
    return getAdvertiseFragment().hasTransaction() && getAdvertiseFragment().getListingResponse().getTransaction().getStatus() == Transaction.Status.COMPLETED;
  }

  private void trackSuccess() {
    if (getAdvertiseFragment().getListingResponse() == null) {
      // The flag is left set on this early return, so a later view creation can still report
      // success once the response exists.
      Logger.recordException(new Throwable("getListingCreateUpdateResponse is null"));
      return;
    }

    if (shouldTrackSuccess()) {
      if (getAdvertiseFragment().shouldShowUpsells()) {
        AnalyticsTracker.trackUpgradeSuccess(getTrackingScreen(), buildListingTracker());
      } else if (getAdvertiseFragment().isCreating() || getAdvertiseFragment().isPublish()) {
        Screens.AdType adType = isPaid() ? Screens.AdType.Paid : Screens.AdType.Free;
        boolean hasUpsells = getAdvertiseFragment().hasUpsells();
        boolean isChargeable = isChargeable();
        AnalyticsTracker.trackListingSuccess(getTrackingScreen(), buildListingTracker(), adType, hasUpsells, isChargeable);
      }

      // Cleared after either branch, so at most one success event is sent per persisted state.
      resetSuccessTracking();
    }
  }

  private void resetSuccessTracking() {
    getPersistedVariables().putBoolean("ARG_CAN_SUCCESS_TRACKED", false);
  }

  @Override
  protected String getTrackingScreen () {
    return Screens.postStepPathWithType(Screens.postTypeFor(getAdvertiseFragment()), getAdvertiseFragment().getListingRequest().getDetail().getAdvertiserType(), getPostStep(), getAdType());
  }

  @Override
  protected void trackScreen () {
    // Failed requests or refused payments send no screen view.
    if (canProceed()) {
      super.trackScreen();
    }
  }

  protected ListingTrackingData buildListingTracker() {
    // A non-zero category id on the response detail selects tracking data from that response. A
    // zero id falls back to the data held in the create request.
    boolean isModify = getAdvertiseFragment().getListingResponse().getListingDetail().getCategoryId() != 0;

    if (isModify) {
      return ListingTrackingData.fromListingDetail(getAdvertiseFragment().getListingResponse().getListingDetail());
    } else {
      return ListingTrackingData.fromCreateRequest(getAdvertiseFragment().getListingRequest());
    }
  }

  protected boolean hasFailed() {
    boolean requestFailed = getAdvertiseFragment().getListingRequest().getErrorResponse() != null;
    // With no response yet, only the request's error response can mark a failure.
    boolean paymentFailed = getAdvertiseFragment().getListingResponse() != null && getAdvertiseFragment().getListingResponse().getTransaction().getStatus() == Transaction.Status.REFUSED;
    return requestFailed || paymentFailed;
  }

  protected boolean canProceed() {
    return !hasFailed();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The base setup of the button and layout listener runs before success tracking.
    super.onViewCreated(view, savedInstanceState);

    if (canProceed()) {
      trackSuccess();
    }
  }
}
