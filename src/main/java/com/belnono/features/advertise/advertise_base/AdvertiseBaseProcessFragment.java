/*
 * Its mode (create, modify, promote, renew, publish) comes from the arguments as an enum ordinal,
 * and its state (the request being edited, a baseline copy of it, and the server's form,
 * credit-type and listing answers) sits in fields that onSaveInstanceState writes out and onCreate
 * reads back. Steps are child fragments pushed through StepNavigator onto a FragmentBackStack. The
 * primary button asks the current step to move on, and the back path in isValid pops a step or
 * leaves the flow. Server calls disable the primary button until their finish callback. After a
 * publish or promote, getNextStepAction sends the user to payment or confirmation. A step shown
 * before the view exists is held and shown from onViewCreated.
 */
package com.belnono.features.advertise.advertise_base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.MobileAdvertiseFlowContext;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.Transaction;
import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.requestobjects.PromoteRequest;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.ListingCreateUpdateResponse;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;
import com.belnono.features.advertise.shared.components.DefaultAdvertiseProcessSeekBar;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import advertise.steps.ListingStepScreens;
import advertise.steps.PostAdTransactionFragment;
import alertdialog.AlertDialogCallbackFragment;
import app.advertise3.AdvertiseProcessFragment;
import app.config.PostAdService;
import app.fragments2.FragmentBackStack;
import app.fragments2.NamedFragment;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;
import filters3.Validatable;
import ui.base.BaseFragment;
import ui.progress.LoadingDialog;

/**
 * Host of the posting flow: holds the listing request being built and the server's answers
 * (form info, credit types, the created listing), shows one step at a time in its container with a
 * step history (back goes to the previous step), and carries the primary "next" button that runs
 * the current step's exit guard and exit handler.
 */
public class AdvertiseBaseProcessFragment extends BaseFragment
        implements Validatable, AlertDialogCallbackFragment.AlertDialogCallback, FragmentManager.OnBackStackChangedListener {

    public static final int ACTIVITY_REQUEST_CODE = 654;
    /**
     * Key of the result-intent extra that carries a ResultAction ordinal; getPostListener puts
     * OPEN_MY_PAC.ordinal() under it.
     */
    public static final String RESULT_ACTION_ARG = "ARG_RESULT_ACTION";

    /**
     * Stored in the arguments by ordinal, so reordering these constants changes what existing
     * arguments mean; missing arguments read as ordinal 0, CREATE_DEFAULT.
     */
    public enum ProcessType { CREATE_DEFAULT, CREATE_PRODUCT, CREATE_VEHICLE, MODIFY, MODIFY_FROM_DETAIL, PROMOTE, RENEW, PUBLISH }

    /** What MainActivity does once the flow's activity has finished. */
    public enum ResultAction { OPEN_VERTICALS, OPEN_MY_PAC, OPEN_NEW_AD }

    /**
     * Runs once a publish or promote has succeeded; getNextStepAction supplies the usual one.
     */
    public interface NextStepAction {
        void execute();
    }

    /**
     * Called by loadAdSpecificFields only after a successful load, and only while this fragment is
     * still added.
     */
    public interface FieldsLoadedCallback {
        void onFieldsLoaded();
    }

    /**
     * getUpsellTracker implements this with upsellData::removeSelectedUpsell.
     */
    public interface UpsellTracker {
        void onUpsellRemoved(String upsellCode);
    }

    public interface PostListener {
        void onListingPosted();
    }

    /** Step history over the child fragment manager; a step's tag is its class name. */
    public class StepNavigator {
        /**
         * Owned by the navigator, though onSaveInstanceState reaches into it directly to save the
         * history.
         */
        private final FragmentBackStack backStack;

        StepNavigator(FragmentBackStack backStack) {
            this.backStack = backStack;
        }

        public void next() {
            // Runs the current step's checks and, when they pass, its own way forward.
            AdvertiseProcessFragment step = AdvertiseBaseProcessFragment.this.getCurrentStep();
            // With no step in the container the button does nothing; if the guard refuses, the
            // step stays and its exit handler is not run.
            if (step != null && step.getExitGuard().isExitAllowed()) {
                step.getExitHandler().onExit();
            }
        }

        public void goBack() {
            // The first step, or an empty history, has nothing to go back to, so exitFlow decides
            // whether to ask, finish or cancel.
            if (backStack.size() <= 1) {
                exitFlow();
            } else {
                backStack.pop();
                // Refreshes the seek bar for the step now on top.
                onStepShown();
            }
        }

        public int getStepCount() {
            // Counts every entry in the history, including the step on screen.
            return backStack.size();
        }

        public NamedFragment getCurrentStep() {
            return backStack.getTopEntry();
        }

        public void popStepsTo(String tag) {
            // Unlike setRetryStep, this neither clears the error response nor calls onStepShown
            // itself.
            backStack.popTo(tag);
        }

        /** Goes back to the step the user retries from. */
        public void setRetryStep(String tag) {
            // Clearing the error first means that a later successful publish makes
            // getNextStepAction wipe the history again. listingRequest must already be set.
            listingRequest.setErrorResponse(null);
            backStack.popTo(tag);
            onStepShown();
        }

        public void clearSteps() {
            // getNextStepAction calls this before the confirmation step, so back cannot lead into
            // the finished form.
            backStack.clear();
        }

        void push(AdvertiseProcessFragment step) {
            // In the shown code only showStep calls this, and showStep then refreshes the seek
            // bar.
            backStack.push(step);
        }
    }

    /**
     * The listing being built; steps edit it, and publishListing and promoteListing send it.
     */
    ListingCreateRequest listingRequest;
    ListingCreateUpdateResponse listingResponse;
    /**
     * Baseline taken on the first non-null setListingRequest and kept for hasPendingChanges; later
     * calls do not replace it, and it survives recreation through the saved state.
     */
    ListingCreateRequest startingListing;

    private MobileAdCategorySegment categorySegment;
    private GetAdSpecificFieldsResponse adSpecificFields;
    private MobileAdvertiseFlowContext flowContext;
    private ApplicableCreditTypesResponse creditTypes;
    private final AdvertiseUpsellFragment.Data upsellData = new AdvertiseUpsellFragment.Data();
    private boolean freePublish;

    /**
     * Null until onViewCreated. Until then showStep holds its step and isValid answers false.
     */
    private StepNavigator stepNavigator;
    private TextView primaryButton;
    private DefaultAdvertiseProcessSeekBar seekBar;

    // region arguments

    protected static Bundle processArguments(ProcessType type) {
        Bundle args = new Bundle();
        // getProcessType reads this key back, falling back to 0.
        args.putInt("ARG_PROCESS_TYPE", type.ordinal());
        return args;
    }

    public ProcessType getProcessType() {
        Bundle args = getArguments();
        // No arguments or no key gives index 0, CREATE_DEFAULT; a stored 6 gives RENEW, and a
        // value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return ProcessType.values()[args == null ? 0 : args.getInt("ARG_PROCESS_TYPE", 0)];
    }

    public MobileAdCategorySegment getArgCategorySegment() {
        // getSerializable answers null when the key is absent, so a missing segment reads as null
        // like missing arguments do.
        return getArguments() == null ? null : (MobileAdCategorySegment) getArguments().getSerializable("ARG_CATEGORY_SEGMENT");
    }

    public SubCategory getArgSubCategory() {
        return getArguments() == null ? null : (SubCategory) getArguments().getSerializable("ARG_SUB_CATEGORY");
    }

    public UpsellInfo getRecommendedUpsell() {
        return getArguments() == null ? null : (UpsellInfo) getArguments().getSerializable("ARG_UPSELL_INFO");
    }

    public boolean isCreating() {
        ProcessType type = getProcessType();
        return type == ProcessType.CREATE_DEFAULT || type == ProcessType.CREATE_PRODUCT || type == ProcessType.CREATE_VEHICLE;
    }

    public boolean isModifying() {
        return getProcessType() == ProcessType.MODIFY || getProcessType() == ProcessType.MODIFY_FROM_DETAIL;
    }

    public boolean isPromote() {
        return getProcessType() == ProcessType.PROMOTE;
    }

    public boolean isRenew() {
        return getProcessType() == ProcessType.RENEW;
    }

    public boolean isPublish() {
        return getProcessType() == ProcessType.PUBLISH;
    }

    public boolean shouldShowUpsells() {
        // Only the promote flow shows upsells.
        return isPromote();
    }

    // endregion

    // region state

    public ListingCreateRequest getListingRequest() {
        return listingRequest;
    }

    public void setListingRequest(ListingCreateRequest listingRequest) {
        this.listingRequest = listingRequest;
        // A null request gives a null copy, so the baseline stays unset and the next non-null
        // request becomes it.
        if (startingListing == null) {
            startingListing = copy(listingRequest);
        }
    }

    public ListingCreateUpdateResponse getListingResponse() {
        return listingResponse;
    }

    public void setListingResponse(ListingCreateUpdateResponse listingResponse) {
        this.listingResponse = listingResponse;
    }

    public MobileAdCategorySegment getCategorySegment() {
        return categorySegment;
    }

    public void setCategorySegment(MobileAdCategorySegment categorySegment) {
        this.categorySegment = categorySegment;
    }

    public GetAdSpecificFieldsResponse getAdSpecificFields() {
        return adSpecificFields;
    }

    public void setAdSpecificFields(GetAdSpecificFieldsResponse adSpecificFields) {
        this.adSpecificFields = adSpecificFields;
    }

    public boolean hasOptionalCustomFields() {
        // No response or no field list means no optional fields; an empty list also ends in false.
        if (adSpecificFields == null || adSpecificFields.getCustomFields() == null) {
            return false;
        }
        for (com.belnono.data.objects.CustomField field : adSpecificFields.getCustomFields()) {
            // Stops at the first field that is not required.
            if (!field.isRequired()) {
                return true;
            }
        }
        return false;
    }

    public MobileAdvertiseFlowContext getFlowContext() {
        return flowContext;
    }

    public void setFlowContext(MobileAdvertiseFlowContext flowContext) {
        this.flowContext = flowContext;
    }

    public ApplicableCreditTypesResponse getCreditTypes() {
        return creditTypes;
    }

    protected void setCreditTypes(ApplicableCreditTypesResponse creditTypes) {
        this.creditTypes = creditTypes;
    }

    public AdvertiseUpsellFragment.Data getUpsellData() {
        return upsellData;
    }

    public boolean hasUpsells() {
        // Assumes getDetail() is non-null whenever listingRequest is set.
        return listingRequest != null && listingRequest.getDetail().getUpsells() != null && !listingRequest.getDetail().getUpsells().isEmpty();
    }

    /** An upsell taken out of the cart is no longer selected in the upsell step. */
    public UpsellTracker getUpsellTracker() {
        return upsellData::removeSelectedUpsell;
    }

    public boolean isFree() {
        return listingRequest != null && listingRequest.isListingFree();
    }

    public boolean isFreePublish() {
        return freePublish;
    }

    public void setFreePublish(boolean freePublish) {
        this.freePublish = freePublish;
    }

    public boolean hasTransaction() {
        return listingResponse != null && listingResponse.getTransaction() != null;
    }

    public boolean hasListingTransaction() {
        return hasTransaction();
    }

    /** A listing whose transaction still has something to pay. */
    public boolean isPaidListing() {
        // No transaction gives false, and so does a FREE or COMPLETED status; any other status
        // counts as still to pay.
        return hasTransaction() && listingResponse.getTransaction().getStatus() != Transaction.Status.FREE
                && listingResponse.getTransaction().getStatus() != Transaction.Status.COMPLETED;
    }

    public boolean hasOnlyFreeOption() {
        return creditTypes != null && creditTypes.hasOnlyFreeOption();
    }

    public boolean hasPendingChanges() {
        // No request means nothing to save. A request with no baseline counts as changed;
        // otherwise ListingCreateRequest.equals decides.
        return listingRequest != null && (startingListing == null || !listingRequest.equals(startingListing));
    }

    public Picture getPrimaryPicture() {
        List<Picture> pictures = listingRequest == null ? null : listingRequest.getDetail().getPictures();
        // The first picture is the primary one; a null or empty list gives null.
        return pictures == null || pictures.isEmpty() ? null : pictures.get(0);
    }

    /** The chosen package's photo count wins over the form's. */
    public int getMaxPhotos() {
        if (listingRequest != null && listingRequest.getListingPackageMaxNumberPhotos() != null) {
            return listingRequest.getListingPackageMaxNumberPhotos();
        }
        // Example: a package maximum of 10 beats a form maximum of 5. With no package limit the
        // form's 5 is used, and with neither the answer is 0.
        if (adSpecificFields != null && adSpecificFields.getFormInfo() != null && adSpecificFields.getFormInfo().getParams() != null) {
            return adSpecificFields.getFormInfo().getParams().getMaxNumberPhoto();
        }
        return 0;
    }

    private static ListingCreateRequest copy(ListingCreateRequest request) {
        // Null in, null out; other requests go through util.ArgsResolver.copy.
        return request == null ? null : util.ArgsResolver.copy(request, ListingCreateRequest.class);
    }

    // endregion

    // region server

    public void loadAdSpecificFields(Category category, SubCategory subCategory, String packageId, final FieldsLoadedCallback callback) {
        // A listing id of 0 means no listing exists on the server yet, so no ad id is sent.
        String adId = listingRequest != null && listingRequest.getListingId() != 0 ? String.valueOf(listingRequest.getListingId()) : null;
        // The subcategory's id wins over the category's group id. If neither is given, the 0 that
        // results is sent as null below.
        long categoryId = subCategory != null ? subCategory.getCategoryId() : (category != null ? category.getGroupId() : 0);
        String creditType = listingRequest == null ? null : listingRequest.getCreditTypeCode();
        // The button stays disabled until finish, so the user cannot move on while the form is
        // loading.
        setPrimaryButtonEnabled(false);
        PostAdService.getInstance().fetchAdSpecificFields(getContext(), adId, packageId, creditType, categoryId == 0 ? null : String.valueOf(categoryId),
                new TransactionCallback<GetAdSpecificFieldsResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), true) {
                    @Override
                    public void success(GetAdSpecificFieldsResponse data) {
                        super.success(data);
                        setAdSpecificFields(data);
                        // The fields are stored even when the fragment has been detached; only the
                        // callback is skipped then.
                        if (callback != null && isAdded()) {
                            callback.onFieldsLoaded();
                        }
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        setPrimaryButtonEnabled(true);
                    }
                });
    }

    public void loadApplicableCreditTypes(final DefaultCallback<ApplicableCreditTypesResponse> callback) {
        // Unlike loadAdSpecificFields, this dereferences listingRequest and the callback without
        // checks and leaves the primary button alone.
        String adId = listingRequest.getListingId() != 0 ? String.valueOf(listingRequest.getListingId()) : null;
        String advertiserType = listingRequest.getDetail().getAdvertiserType() == null ? null : listingRequest.getDetail().getAdvertiserType().name();
        PostAdService.getInstance().fetchAllPackages(getContext(), adId, String.valueOf(listingRequest.getDetail().getCategoryId()), advertiserType,
                listingRequest.getDetail().getClassifications(), new DefaultCallback<ApplicableCreditTypesResponse>() {
                    @Override
                    public void success(ApplicableCreditTypesResponse data) {
                        // Stored before forwarding, so hasOnlyFreeOption already sees the answer
                        // inside the caller's success.
                        creditTypes = data;
                        callback.success(data);
                    }

                    @Override
                    public void failure(com.belnono.data.request.DefaultRequest request, com.android.volley.VolleyError error) {
                        callback.failure(request, error);
                    }

                    @Override
                    public void finish() {
                        callback.finish();
                    }
                });
    }

    /** Sends the listing (create or modify); the answer goes through PublishCallback. */
    public void publishListing(NextStepAction nextStep) {
        // When detached, nothing is shown or sent.
        if (getContext() == null) {
            return;
        }
        // Uses the same tag that promoteListing later dismisses.
        LoadingDialog.showByTag(getFragmentManager(), getString(R.string.post_an_ad_step_10_progress_posting_ad), "LOADING_TAG");
        setPrimaryButtonEnabled(false);
        // PublishCallback receives this fragment, the activity and nextStep, and handles the
        // server's answer.
        PostAdService.getInstance().postAnAd(getContext(), listingRequest, new PublishCallback(this, getActivity(), nextStep));
    }

    public void applyChanges(NextStepAction nextStep) {
        publishListing(nextStep);
    }

    /** Buys the upsells chosen in the upsell step for an existing listing. */
    public void promoteListing() {
        if (getContext() == null) {
            return;
        }
        LoadingDialog.showByTag(getFragmentManager(), null, "LOADING_TAG");
        setPrimaryButtonEnabled(false);
        // The request gets its own ArrayList of the chosen upsells rather than the detail's list.
        PromoteRequest request = new PromoteRequest(new ArrayList<>(listingRequest.getDetail().getUpsells()));
        PostAdService.getInstance().postUpsell(getContext(), listingRequest.getListingId(), request,
                new TransactionCallback<ListingCreateUpdateResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), true) {
                    @Override
                    public void success(ListingCreateUpdateResponse data) {
                        super.success(data);
                        setListingResponse(data);
                        // The response must be stored first, because isPaidListing inside the
                        // next-step action reads it.
                        getNextStepAction().execute();
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // The dialog and the button are restored in finish rather than in success.
                        LoadingDialog.dismissByTag(getFragmentManager(), "LOADING_TAG");
                        setPrimaryButtonEnabled(true);
                    }
                });
    }

    // endregion

    // region steps

    public StepNavigator getStepNavigator() {
        return stepNavigator;
    }

    public AdvertiseProcessFragment getCurrentStep() {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.advertise_process_container);
        // Null when the container is empty or holds something other than a posting step.
        return f instanceof AdvertiseProcessFragment ? (AdvertiseProcessFragment) f : null;
    }

    public void showStep(AdvertiseProcessFragment step) {
        // Before the view exists only one step is held; a second call in that window replaces the
        // first.
        if (stepNavigator == null || getContext() == null) {
            pendingStep = step;
            return;
        }
        stepNavigator.push(step);
        // Commits the push now, so getCurrentStep in onStepShown already sees the new step.
        getChildFragmentManager().executePendingTransactions();
        onStepShown();
    }

    private AdvertiseProcessFragment pendingStep;

    /** After publishing: a listing with something to pay goes to the payment step, else to the confirmation. */
    public NextStepAction getNextStepAction() {
        return () -> {
            if (isPaidListing()) {
                showStep(PostAdTransactionFragment.newInstance());
            } else {
                // An error response keeps the history, so setRetryStep can still pop back to the
                // step the user retries from.
                if (listingRequest.getErrorResponse() == null) {
                    stepNavigator.clearSteps();
                }
                showStep(ListingStepScreens.newInstance());
            }
        };
    }

    public PostListener getPostListener() {
        return () -> {
            Intent data = new Intent();
            data.putExtra(RESULT_ACTION_ARG, ResultAction.OPEN_MY_PAC.ordinal());
            setResultWithIntent(Activity.RESULT_OK, data);
        };
    }

    /**
     * The modify flows end with their one step: the activity closes with the result the owner view
     * reloads the listing on (2 for a modification, as the confirmation step sends it).
     */
    public void goToNextStep() {
        // Example: MODIFY and MODIFY_FROM_DETAIL set 2; every other type sets RESULT_OK.
        setResultCode(isModifying() ? 2 : Activity.RESULT_OK);
        finishActivity();
    }

    private void onStepShown() {
        AdvertiseProcessFragment step = getCurrentStep();
        // Before the view exists there is no seek bar, so nothing is updated.
        if (step != null && seekBar != null) {
            seekBar.setStep(step);
        }
    }

    /**
     * Hook for subclasses, called only on a fresh start once stepNavigator exists, so an override
     * can call showStep directly.
     */
    protected void initializeStep(Bundle savedInstanceState) {
    }

    // endregion

    // region views

    public TextView getPrimaryButton() {
        return primaryButton;
    }

    public void setButtonText(String text) {
        if (primaryButton != null) {
            primaryButton.setText(text);
        }
    }

    public void setPrimaryButtonEnabled(boolean enabled) {
        if (primaryButton != null) {
            primaryButton.setEnabled(enabled);
        }
    }

    public void setPrimaryButtonVisibility(int visibility) {
        if (getView() != null) {
            // Hides or shows the whole footer, not just the button.
            getView().findViewById(R.id.advertise_process_footer).setVisibility(visibility);
        }
    }

    public void setLoading(boolean loading) {
        // Only the primary button reflects loading here.
        setPrimaryButtonEnabled(!loading);
    }

    public void setProgress(int progress) {
        if (getView() != null) {
            // Any positive value shows the progress view; 0 or less hides it.
            getView().findViewById(R.id.advertise_process_progress).setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void hideSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    protected void showAlertDialog(String title, String message, String confirm, String cancel) {
        // Shown under the EXIT_FLOW_DIALOG tag; the answer comes back through onPositive or
        // onNegative.
        AlertDialogCallbackFragment.newCallbackInstance(new AlertDialogContext()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(confirm)
                .setNegativeButtonText(cancel)).show(getChildFragmentManager(), "EXIT_FLOW_DIALOG");
    }

    /** Leaving asks to confirm, except from the confirmation step, which closes the flow. */
    public void exitFlow() {
        if (getContext() == null) {
            return;
        }
        // A confirmation step closes the flow directly, setting no result here.
        if (getCurrentStep() instanceof ListingStepScreens || getCurrentStep() instanceof app.advertise.ConfirmationFragment) {
            finishActivity();
        } else if (isCreating()) {
            showAlertDialog(getString(R.string.post_an_ad_creation_cancel_title), getString(R.string.post_an_ad_creation_cancel_description),
                    getString(R.string.post_an_ad_creation_cancel_confirm_button), getString(R.string.post_an_ad_creation_cancel_button));
        } else if (isModifying() && getPersistedVariables().getBoolean("SAVE_STATE_LISTING_POST", false)) {
            goToNextStep();  // a saved modification: the owner view reloads the listing
        } else {
            // Any other flow leaves at once with a canceled result.
            setCanceledResult();
            finishActivity();
        }
    }

    @Override
    public void onPositive(AlertDialogContext context) {
        // Confirming the cancel dialog ends the flow as canceled.
        setCanceledResult();
        finishActivity();
    }

    /**
     * Declining keeps the user on the current step.
     */
    @Override
    public void onNegative(AlertDialogContext context) {
    }

    /** Back goes to the previous step (or asks to leave on the first one) and keeps the activity open. */
    @Override
    public boolean isValid() {
        // Before the view exists there is no navigator, so back is not handled here.
        if (stepNavigator == null) {
            return false;
        }
        stepNavigator.goBack();
        return true;
    }

    @Override
    public void onBackStackChanged() {
        // Keeps the seek bar in step with whatever is now in the container.
        onStepShown();
    }

    // endregion

    // region lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores these; on a fresh start the fields stay at their
        // initial values.
        if (savedInstanceState != null) {
            listingRequest = (ListingCreateRequest) savedInstanceState.getSerializable("SAVE_STATE_LISTING_REQUEST");
            startingListing = (ListingCreateRequest) savedInstanceState.getSerializable("SAVE_STATE_STARTING_LISTING");
            listingResponse = (ListingCreateUpdateResponse) savedInstanceState.getSerializable("SAVE_STATE_LISTING_RESPONSE");
            adSpecificFields = (GetAdSpecificFieldsResponse) savedInstanceState.getSerializable("SAVE_STATE_FIELDS");
            categorySegment = (MobileAdCategorySegment) savedInstanceState.getSerializable("SAVE_STATE_SEGMENT");
            creditTypes = (ApplicableCreditTypesResponse) savedInstanceState.getSerializable("SAVE_STATE_CREDIT_TYPES");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_process, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        primaryButton = view.findViewById(R.id.advertise_process_next);
        seekBar = view.findViewById(R.id.advertise_process_seek_bar);
        // stepNavigator is assigned a few lines below, before any click can reach the listener.
        primaryButton.setOnClickListener(v -> stepNavigator.next());
        FragmentBackStack backStack = new FragmentBackStack(getChildFragmentManager(), R.id.advertise_process_container, this);
        if (savedInstanceState != null) {
            // The saved history must be restored into the back stack before the navigator wraps
            // it.
            backStack.restoreState(savedInstanceState);
        }
        stepNavigator = new StepNavigator(backStack);
        if (savedInstanceState == null) {
            initializeStep(savedInstanceState);
        }
        // Now that the navigator exists, replays a step requested while the view was missing.
        if (pendingStep != null) {
            AdvertiseProcessFragment step = pendingStep;
            pendingStep = null;
            showStep(step);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SAVE_STATE_LISTING_REQUEST", listingRequest);
        outState.putSerializable("SAVE_STATE_STARTING_LISTING", startingListing);
        outState.putSerializable("SAVE_STATE_LISTING_RESPONSE", listingResponse);
        outState.putSerializable("SAVE_STATE_FIELDS", adSpecificFields);
        outState.putSerializable("SAVE_STATE_SEGMENT", categorySegment);
        outState.putSerializable("SAVE_STATE_CREDIT_TYPES", creditTypes);
        // Expects onViewCreated to have run, since stepNavigator is dereferenced here.
        stepNavigator.backStack.saveState(outState);
    }

    // endregion
}
