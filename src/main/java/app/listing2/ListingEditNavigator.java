/*
 * Opens the listing editing, upsell and renewal screens, each after loading what that screen needs
 * from a service. The section edit methods resolve to a listing id and an edition type, then chain
 * two requests: the listing detail is mapped to a ListingCreateRequest, and then the ad-specific
 * form fields are fetched. Only when both succeed is the modular modify screen started.
 * openListingForm stops after the first request and opens the full advertise flow instead. A
 * tagged LoadingDialog covers each request and is dismissed in the callback's finish, and the
 * single shared instance from getInstance holds no fields.
 */
package app.listing2;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ui.progress.LoadingDialog;
import callbacks.Callback;
import app.config.CommunicationPreferencesService;
import app.config.PostAdService;
import app.config.RenewService;
import app.fragments2.ActivityNavigator;
import app.listing.advertise.AdvertiseFlowFragment;
import app.listing.mapper.ListingMapper;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;
import ui.base.BaseBottomSheetFragment;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_modular_modify.AdvertiseModularModifyProcessFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.RenewUsingFreeCreditDialog;
import com.belnono.features.shared.ui.resources.Animations;

public class ListingEditNavigator {

    // Holder class so the singleton is created on first access
    private static class InstanceHolder {
        /**
         * JVM class initialization guarantees exactly one instance, even when the first calls to
         * getInstance are concurrent, without any locking.
         */
        public static final ListingEditNavigator INSTANCE = new ListingEditNavigator();
    }


    public static ListingEditNavigator getInstance() {
        return ListingEditNavigator.InstanceHolder.INSTANCE;
    }

    /**
     * Fetches the listing detail for modification and hands the mapped ListingCreateRequest to
     * callback, but only when the result type is Success; on any other result callback is never
     * called. Without a fragment context it returns before showing a dialog or sending a request.
     */
    private void loadListingForCreateRequest(final BaseBottomSheetFragment fragment, final long listingId, final Callback<ListingCreateRequest> callback) {
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        final ApiErrorHandler errorHandler = new ApiErrorHandler(context, fragment.getChildFragmentManager());

        LoadingDialog.showByTag(fragment.getChildFragmentManager(), null, "GetAdDetailProgressDialog");
        CommunicationPreferencesService.getInstance().getListingDetailForModification(listingId, new ApiCallback<GetListingResponse>(errorHandler) {
            @Override
            public void finish() {
                super.finish();
                if (getResultType() == DefaultCallback.ResultType.Success) {
                    final ListingCreateRequest request = ListingMapper.toListingCreateRequest(getResponse());
                    // The callback runs before the dialog is dismissed, so any follow-up request
                    // it starts begins while this dialog is still showing.
                    callback.onResult(request);
                }
                LoadingDialog.dismissByTag(fragment.getChildFragmentManager(), "GetAdDetailProgressDialog");
            }
        });
    }

    /**
     * Fetches the ad-specific form fields, passing the listing id as a string and null for the
     * other three parameters. callback fires only on Success with a response whose form info and
     * params are both non-null. In every other case the chain ends here once the dialog is
     * dismissed.
     */
    private void loadAdSpecificFields(final BaseBottomSheetFragment fragment, final long listingId, final Callback<GetAdSpecificFieldsResponse> callback) {
        final ApiErrorHandler errorHandler = new ApiErrorHandler(fragment.getContext(), fragment.getChildFragmentManager());

        // Uses the same dialog tag as loadListingForCreateRequest, which is the request that runs
        // just before this one in the modular edit chain.
        LoadingDialog.showByTag(fragment.getChildFragmentManager(), null, "GetAdDetailProgressDialog");
        final TransactionCallback<GetAdSpecificFieldsResponse> listener = new TransactionCallback<GetAdSpecificFieldsResponse>(errorHandler, fragment.getActivity(), true) {
            @Override
            public void finish() {
                super.finish();

                if (getResultType() == DefaultCallback.ResultType.Success && getResponse() != null) {
                    if (getResponse().getFormInfo() != null && getResponse().getFormInfo().getParams() != null) {
                        callback.onResult(getResponse());
                    }
                }
                LoadingDialog.dismissByTag(fragment.getChildFragmentManager(), "GetAdDetailProgressDialog");
            }
        };
        PostAdService.getInstance().fetchAdSpecificFields(fragment.getContext(), String.valueOf(listingId), null, null, null, listener);
    }

    /**
     * Chooses the modify-from-detail or the plain modify variant of the advertise flow and starts
     * it from the host activity with request code 801.
     */
    private static void launchEditActivity(final boolean modifyFromDetail, final BaseBottomSheetFragment fragment, final ListingCreateRequest request) {
        final AdvertiseFlowFragment processFlowFragment = modifyFromDetail ? AdvertiseFlowFragment.newModifyFromDetail(request) : AdvertiseFlowFragment.newModify(request);
        final Intent intent = DefaultActivity.newIntent(fragment.getActivity(), processFlowFragment);
        ActivityNavigator.startActivityForResult(fragment.getActivity(), intent, 801,
                Animations.TransitionType.SlideInBottom);
    }

    /**
     * Unlike launchEditActivity, this starts through startActivityForResultFromFragment and passes
     * the fragment as well as its activity. The request code and slide-in transition are the same.
     */
    private static void launchModularModifyFragment(final ListingCreateRequest request, final AdvertiseModularModifyProcessFragment.EditionType editionType, final boolean modifyFromDetail, final BaseBottomSheetFragment fragment, final GetAdSpecificFieldsResponse response) {
        final AdvertiseModularModifyProcessFragment advertiseModularModifyProcessFragment = AdvertiseModularModifyProcessFragment.newInstance(request, response, editionType, modifyFromDetail);
        final Intent intent = DefaultActivity.newIntent(fragment.getActivity(), advertiseModularModifyProcessFragment);
        ActivityNavigator.startActivityForResultFromFragment(fragment, fragment.getActivity(), intent, 801,
                Animations.TransitionType.SlideInBottom);
    }

    /**
     * Second step of the edit chain: loads the form fields, then launches the modular screen with
     * the request that was already loaded.
     */
    private void openModularEditor(final BaseBottomSheetFragment fragment, final long listingId, final AdvertiseModularModifyProcessFragment.EditionType editionType, final boolean modifyFromDetail, final ListingCreateRequest request) {
        loadAdSpecificFields(fragment, listingId, response -> launchModularModifyFragment(request, editionType, modifyFromDetail, fragment, response));
    }

    /**
     * Shows the free-credit renewal dialog on the fragment's child manager, tagged with the
     * dialog's class name. Without a context it does nothing.
     */
    private void showRenewFreeCreditDialog(final Fragment fragment, final ListingRenewalOptionsResponse response, final String listingId, final String listingTitle) {
        if (fragment.getContext() == null) {
            return;
        }

        RenewUsingFreeCreditDialog.newInstance(fragment.getContext(), response, listingId, listingTitle)
                .show(fragment.getChildFragmentManager(), RenewUsingFreeCreditDialog.class.getName());
    }

    /**
     * Entry used by the edit methods that start from a loaded listing; on this path
     * modifyFromDetail is always false.
     */
    private void openEditor(final BaseBottomSheetFragment fragment, final long listingId, final AdvertiseModularModifyProcessFragment.EditionType editionType) {
        openEditorWithOptions(fragment, listingId, editionType, false);
    }

    /**
     * Starts the edit chain: listing detail first, then openModularEditor with the mapped request.
     * For example, editPrice(fragment, id, true) arrives here with EditionType.Price and true, and
     * both values reach AdvertiseModularModifyProcessFragment.newInstance.
     */
    private void openEditorWithOptions(final BaseBottomSheetFragment fragment, final long listingId, final AdvertiseModularModifyProcessFragment.EditionType editionType, final boolean modifyFromDetail) {
        loadListingForCreateRequest(fragment, listingId, request -> openModularEditor(fragment, listingId, editionType, modifyFromDetail, request));
    }

    /**
     * Renews listingId using the free-credit type code from the dialog context, with error dialogs
     * enabled on the handler. callback receives null only after a successful renewal, while finish
     * dismisses the progress dialog whatever the result.
     */
    public void renewListingWithFreeCredit(final BaseBottomSheetFragment fragment, final RenewUsingFreeCreditDialog.RenewUsingFreeCreditContext renewUsingFreeCreditContext, final Callback<Void> callback) {
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        final String freeCreditTypeCode = renewUsingFreeCreditContext.getFreeCreditTypeCode();
        final String listingId = renewUsingFreeCreditContext.getListingId();

        final ApiErrorHandler errorHandler = new ApiErrorHandler(context, fragment.getChildFragmentManager()).setShowErrorDialog(true);

        LoadingDialog.showByTag(fragment.getChildFragmentManager(), null, "GetAdRenewProgressDialog");
        RenewService.getInstance().renewUsingFreeCredit(context, listingId, freeCreditTypeCode, new ApiCallback<ListingSummary>(errorHandler) {
            @Override
            public void success(ListingSummary listingSummary) {
                super.success(listingSummary);
                callback.onResult(null);
            }

            @Override
            public void finish() {
                super.finish();
                LoadingDialog.dismissByTag(fragment.getChildFragmentManager(), "GetAdRenewProgressDialog");
            }
        });
    }

    /**
     * Each section edit method reads the id from response.getAd() and opens the modular screen at
     * its own EditionType.
     */
    public void editCharacteristics(final BaseBottomSheetFragment fragment, final GetListingResponse response) {
        openEditor(fragment, response.getAd().getId(), AdvertiseModularModifyProcessFragment.EditionType.Characteristics);
    }

    public void editContact(final BaseBottomSheetFragment fragment, final GetListingResponse response) {
        openEditor(fragment, response.getAd().getId(), AdvertiseModularModifyProcessFragment.EditionType.Contact);
    }

    public void editDescription(final BaseBottomSheetFragment fragment, final GetListingResponse response) {
        openEditor(fragment, response.getAd().getId(), AdvertiseModularModifyProcessFragment.EditionType.Description);
    }

    /**
     * Opens the full advertise flow rather than one section, so only the listing detail is fetched
     * and no form fields are loaded.
     */
    public void openListingForm(final BaseBottomSheetFragment fragment, final long listingId, final boolean modifyFromDetail) {
        loadListingForCreateRequest(fragment, listingId, request -> launchEditActivity(modifyFromDetail, fragment, request));
    }

    public void editLocation(final BaseBottomSheetFragment fragment, final GetListingResponse response) {
        openEditor(fragment, response.getAd().getId(), AdvertiseModularModifyProcessFragment.EditionType.Location);
    }

    public void editMainDetails(final BaseBottomSheetFragment fragment, final GetListingResponse response) {
        openEditor(fragment, response.getAd().getId(), AdvertiseModularModifyProcessFragment.EditionType.Main);
    }

    public void editPictures(final BaseBottomSheetFragment fragment, final GetListingResponse response) {
        openEditor(fragment, response.getAd().getId(), AdvertiseModularModifyProcessFragment.EditionType.Picture);
    }

    /**
     * Unlike the other section edits, this takes the id directly and lets the caller choose
     * modifyFromDetail.
     */
    public void editPrice(final BaseBottomSheetFragment fragment, final long listingId, final boolean modifyFromDetail) {
        openEditorWithOptions(fragment, listingId, AdvertiseModularModifyProcessFragment.EditionType.Price, modifyFromDetail);
    }

    /**
     * Sends no request: it starts the promote flow with the given request and upsell info, using
     * AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE rather than 801. If the fragment has no
     * activity, nothing happens.
     */
    public void openUpsellFlow(final Fragment fragment, final ListingCreateRequest request, final UpsellInfo upsellInfo) {
        final FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity == null) {
            return;
        }
        final AdvertiseFlowFragment processFlowFragment = AdvertiseFlowFragment.newPromote(request, upsellInfo);
        final Intent intent = DefaultActivity.newIntent(fragmentActivity, processFlowFragment);
        ActivityNavigator.startActivityForResult(fragmentActivity, intent, AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE, Animations.TransitionType.SlideInBottom);
    }

    /**
     * Fetches the renewal options for the request's listing id and picks the next screen from
     * them. When hasOnlyFreeOption is true, the free-credit dialog is shown with the listing's
     * title; otherwise the renew flow starts with both the request and the options.
     */
    public void renewListing(final BaseBottomSheetFragment fragment, final ListingCreateRequest request) {
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        final String title = request.getDetail().getTitle();
        final String listingId = String.valueOf(request.getListingId());

        final ApiErrorHandler errorHandler = new ApiErrorHandler(context, fragment.getChildFragmentManager()).setShowErrorDialog(true);

        LoadingDialog.showByTag(fragment.getChildFragmentManager(), null, "GetAdRenewProgressDialog");
        RenewService.getInstance().fetchRenewOptions(context, listingId, new ApiCallback<ListingRenewalOptionsResponse>(errorHandler) {

            @Override
            public void finish() {
                super.finish();
                final ListingRenewalOptionsResponse response = getResponse();
                // Success alone is not enough: a null response counts as failure, and then only
                // the dialog is dismissed.
                final boolean successfulResponse = getResultType() == DefaultCallback.ResultType.Success && getResponse() != null;
                if (successfulResponse) {
                    if (response.hasOnlyFreeOption()) {
                        showRenewFreeCreditDialog(fragment, response, listingId, title);
                    } else {
                        final FragmentActivity fragmentActivity = fragment.getActivity();
                        if (fragmentActivity == null) {
                            return;
                        }

                        final AdvertiseFlowFragment processFlowFragment = AdvertiseFlowFragment.newRenew(request, response);
                        final Intent intent = DefaultActivity.newIntent(fragmentActivity, processFlowFragment);
                        ActivityNavigator.startActivityForResult(fragmentActivity, intent, AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE,
                                Animations.TransitionType.SlideInBottom);
                    }
                }
                LoadingDialog.dismissByTag(fragment.getChildFragmentManager(), "GetAdRenewProgressDialog");
            }
        });
    }

}
