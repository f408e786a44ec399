/*
 * Shows the cart step of posting a listing and acts on it. renderTransaction turns the transaction
 * in the current create/update response into rows for items, rebates, taxes and the total, and
 * puts that total on the host's button. Tapping the delete icon of a removable upsell takes it out
 * of the shared listing request and posts the listing again. listingCallback then stores the new
 * response in the host and in this fragment, hides the purchase rows for a free listing, and
 * renders again. On exit, a free listing goes straight to the next screen, a zero total is paid
 * directly, and any other total opens card entry.
 */
package advertise.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.advertise.ConfirmationFragment;
import app.advertise3.AdvertiseProcessFragment;
import app.config.PostAdService;
import app.notification.PushTokenManager;
import app.util2.ErrorUtils;
import api.SessionExpiredCallback;
import ui.progress.LoadingDialog;
import app.listing4.AdPostHost;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;
import dialogs.ConfirmDialog;
import tracking2.ListingRequestFactory;

import com.android.volley.VolleyError;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.Transaction;
import com.belnono.data.objects.TransactionItem;
import com.belnono.data.objects.TransactionRebate;
import com.belnono.data.objects.TransactionTaxInfo;
import com.belnono.data.objects.UpsellPurchase;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.ListingCreateUpdateResponse;
import com.belnono.features.advertise.shared.components.AdvertiseListingPreviewLayout;
import com.belnono.features.advertise.shared.components.CartItemView;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.dralavik.belnono.app.R;

import java.util.Objects;

/**
 * Cart step of the listing-creation process: shows the transaction items, rebates,
 * taxes and total of the listing being posted.
 */
public class PostAdTransactionFragment extends AdvertiseProcessFragment {

    private Member member;
    /**
     * Latest create/update response, first read from the host and replaced on every successful
     * repost; renderTransaction and onExit read it with no null check, so it must be set before
     * either runs.
     */
    private ListingCreateUpdateResponse response;
    /**
     * Only ever set to true, in the success path, so that onExit keeps treating the listing as
     * free after a repost made it so.
     */
    private boolean listingFree;

    private LinearLayout itemsLayout;
    private LinearLayout taxItemsLayout;
    private View taxSeparator;
    private TextView purchasesDescription;
    private TextView totalText;

    private ProgressBar progressBar;
    private ScrollView scrollView;
    private AdvertiseListingPreviewLayout previewLayout;

    /**
     * Request taken from the host; this fragment removes upsells from it, sets its listing id and
     * error response, and posts it again.
     */
    private ListingCreateRequest request;

    // Upsell purchase last removed from the request through the cart.
    private UpsellPurchase removedUpsell;

    public static PostAdTransactionFragment newInstance() {
        return new PostAdTransactionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertise_transaction, container, false);

        member = Member.getMember(getContext());
        // Built before any post can start, because both the upsell delete path and the retry
        // dialog pass this same instance to postAnAd.
        listingCallback = createListingCallback();

        request = getAdvertiseFragment().getListingRequest();
        response = getAdvertiseFragment().getListingResponse();

        // Default button label; renderTransaction replaces it with one that includes the total
        // whenever the response carries a transaction.
        getAdvertiseFragment().setButtonText(getString(R.string.post_an_ad_next));

        scrollView      = view.findViewById(R.id.scroll_post_an_ad_step_9);
        previewLayout   = view.findViewById(R.id.preview_post_an_ad_step_9);
        itemsLayout     = view.findViewById(R.id.linear_post_an_ad_step_9_items);
        taxItemsLayout  = view.findViewById(R.id.linear_post_an_ad_step_9_tax_items);
        taxSeparator    = view.findViewById(R.id.post_an_ad_step_9_items_tax_separator);
        purchasesDescription = view.findViewById(R.id.text_post_an_ad_step_9_title_purchases_description);
        totalText       = view.findViewById(R.id.text_post_an_ad_step_9_total);
        progressBar     = view.findViewById(R.id.progress_post_an_ad_step_9);

        // Runs last, because rendering needs every view looked up above.
        this.renderTransaction();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar back action goes through onBackOrExit rather than popping this step
        // directly.
        getToolbar().setTitle(getString(R.string.post_an_ad_step_9_title)).setBackAction(this::onBackOrExit);
    }

    // region UI State.

    private void renderTransaction() {
        // With no transaction in the response, only the preview and progress are reset, nothing is
        // rebuilt and the loading state is left unchanged.
        previewLayout.updatePreview(getAdvertiseFragment());
        getAdvertiseFragment().setProgress(0);

        if (response.getTransaction() != null) {
            boolean hasRebates;
            getAdvertiseFragment().setButtonText(getResources().getString(R.string.post_an_ad_step_9_button_next,
                    PriceFormatter.formatPriceWithDecimals(response.getTransaction().getTotal())));

            // Converts dp to pixels for the current screen; at a density of 2.0, the 5 dp spacing
            // becomes 10 px and the 10 dp rebate indent becomes 20 px.
            int spacingPx    = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            int rebateIndent = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            // Force a full rebuild.
            itemsLayout.removeAllViews();

            if (response.getTransaction().getItems() != null) {
                for (final TransactionItem item : response.getTransaction().getItems()) {
                    // Decides both the item's bottom margin and whether its rebate rows follow.
                    hasRebates = item.getRebates() != null && item.getRebates().size() > 0;

                    CartItemView itemView = new CartItemView(getContext());
                    itemView.bindPlain(item.getTitle(), item.getPrice());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // So as to make rebates appear as attached to the item they're refunding, I reduce the bottom margin
                    // if there are rebates attached to the item (otherwise spacing is too big).
                    params.setMargins(0, spacingPx, 0, hasRebates ? 0 : spacingPx);
                    itemView.setLayoutParams(params);

                    // Only upsells listed in ListingUpsell.Codes can be removed from the cart.
                    if (ListingUpsell.Codes.contains(item.getCode())) {
                        itemView.getImageDeleteUpsell().setVisibility(View.VISIBLE);
                        // The lambda captures this item, so the handler knows which upsell code to
                        // remove from the request.
                        itemView.getImageDeleteUpsell().setOnClickListener(v -> onUpsellDeleteClicked(item, v));
                    }

                    itemsLayout.addView(itemView);

                    if (hasRebates) {
                        for (TransactionRebate rebate : item.getRebates()) {
                            CartItemView rebateView = new CartItemView(getContext());
                            rebateView.bindWithSubtitle(rebate.getTitle(), rebate.getPrice(), rebate.getExplanation());

                            // Only the last rebate of an item gets a bottom margin, which closes
                            // the group; with three rebates, indices 0 and 1 get 0 and index 2
                            // gets spacingPx.
                            int rebateSpacingPx = item.getRebates().indexOf(rebate) == item.getRebates().size() - 1 ? spacingPx : 0;

                            LinearLayout.LayoutParams rebateParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                            // Rebates are indented a bit for clarity.
                            rebateParams.setMargins(rebateIndent, 0, 0, rebateSpacingPx);
                            rebateView.setLayoutParams(rebateParams);

                            itemsLayout.addView(rebateView);
                        }
                    }
                }
            }

            // Transaction-level rebates are not tied to any item, so they get normal spacing above
            // and below and no indent.
            if (response.getTransaction().getRebates() != null) {
                for (TransactionRebate rebate : response.getTransaction().getRebates()) {
                    CartItemView itemView = new CartItemView(getContext());
                    itemView.bindWithSubtitle(rebate.getTitle(), rebate.getPrice(), rebate.getExplanation());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(0, spacingPx, 0, spacingPx);
                    itemView.setLayoutParams(params);

                    itemsLayout.addView(itemView);
                }
            }

            // Tax rows live in their own container and are cleared in the same way before being
            // rebuilt.
            taxItemsLayout.removeAllViews();

            if (response.getTransaction().getTaxes() != null) {
                for (TransactionTaxInfo taxInfo : response.getTransaction().getTaxes()) {
                    CartItemView taxItemView = new CartItemView(getContext());
                    taxItemView.bindBold(taxInfo.getName(), taxInfo.getTotal());
                    taxItemsLayout.addView(taxItemView);
                }
            }

            // Uses the same formatter as the button label, so the two totals always match.
            totalText.setText(PriceFormatter.formatPriceWithDecimals(response.getTransaction().getTotal()));

            // Fades the content in and the progress bar out once the rows exist.
            setLoading(false);
        }
    }

    // endregion

    // region Upsell callbacks.

    private void onUpsellDeleteClicked(TransactionItem item, View view) {

        // Removes the first upsell purchase whose type equals the item's code; the break is needed
        // because removing from the list during a for-each would otherwise break the iteration. If
        // nothing matches, the request is still posted again unchanged.
        for (UpsellPurchase upsellPurchase : request.getDetail().getUpsells()) {
            if (Objects.equals(upsellPurchase.getType(), item.getCode())) {
                removedUpsell = upsellPurchase;
                request.getDetail().getUpsells().remove(upsellPurchase);
                break;
            }
        }

        // Keep the upsell tracker in sync with the removed upsell.
        getAdvertiseFragment().getUpsellTracker().onUpsellRemoved(item.getCode());

        // The tag LOADING_TAG is shared with every callback path, which dismisses the dialog by
        // that same tag.
        LoadingDialog.showByTag(getFragmentManager(), getString(R.string.post_an_ad_step_9_progress_posting_ad), "LOADING_TAG");
        // The whole request is posted again and the result arrives in listingCallback.
        PostAdService.getInstance().postAnAd(getContext(), request, listingCallback);
    }

    // endregion

    // region Callbacks.

    private SessionExpiredCallback<ListingCreateUpdateResponse> listingCallback;

    private SessionExpiredCallback<ListingCreateUpdateResponse> createListingCallback() {
        return new SessionExpiredCallback<ListingCreateUpdateResponse>(getActivity()) {

        @Override
        public void success(ListingCreateUpdateResponse response) {

            LoadingDialog.dismissByTag(getFragmentManager(), "LOADING_TAG");
            // Paired with the host's setLoading call made before the payment request in onExit.
            getAdvertiseFragment().setLoading(true);

            getAdvertiseFragment().setListingResponse(response);
            // Keeps the listing id from the response so that later posts and payTransaction refer
            // to the same listing, and clears any earlier error.
            request.setListingId(response.getListingDetail().getId());
            request.setErrorResponse(null);

            // A null transaction is treated like a free listing.
            if (request.isListingFree() || response.getTransaction() == null || response.getTransaction().getStatus() == Transaction.Status.FREE) {
                // Hides every purchase row and shows the purchases description instead;
                // listingFree remembers this choice for onExit.
                taxSeparator.setVisibility(View.GONE);
                itemsLayout.setVisibility(View.GONE);
                taxItemsLayout.setVisibility(View.GONE);
                purchasesDescription.setVisibility(View.VISIBLE);
                listingFree = true;
            }

            // The response parameter shadows the field, so the outer field is assigned explicitly
            // before rendering, because renderTransaction reads the field.
            PostAdTransactionFragment.this.response = response;
            PostAdTransactionFragment.this.renderTransaction();

            PushTokenManager.getInstance().refreshToken(getContext());
        }

        @Override
        public void failure(VolleyError error) {

            LoadingDialog.dismissByTag(getFragmentManager(), "LOADING_TAG");
            getAdvertiseFragment().setLoading(true);

            // The base class handles the error first; moving to another step happens only
            // afterwards.
            super.failure(error);

            // Only when the error has response data and the fragment still has a context: the
            // parsed error is stored on the request and the flow moves to the confirmation or
            // listing screens. Otherwise the user stays on the cart.
            if (ErrorUtils.hasResponseData(error) && getContext() != null) {

                request.setErrorResponse(ErrorUtils.parseErrorResponse(getContext(), error));

                if (getAdvertiseFragment() instanceof AdPostHost) {
                    getAdvertiseFragment().showStep(ConfirmationFragment.newInstance());
                } else {
                    getAdvertiseFragment().showStep(ListingStepScreens.newInstance());
                }
            }
        }

        @Override
        public void noConnection() {
            LoadingDialog.dismissByTag(getFragmentManager(), "LOADING_TAG");
            getAdvertiseFragment().setLoading(true);

            // Retry shows the loading dialog again and reposts the same request with the same
            // callback; the negative button only closes the dialog.
            ConfirmDialog.newInstance()
                    .setOnRetryListener((dialog, which) -> {
                        LoadingDialog.showByTag(getFragmentManager(), getString(R.string.post_an_ad_step_9_progress_posting_ad), "LOADING_TAG");
                        PostAdService.getInstance().postAnAd(getContext(), request, listingCallback);
                    })
                    .setNegativeListener((dialog, which) -> dialog.dismiss())
                    .show(getChildFragmentManager(), ConfirmDialog.class.getName());
        }
    };
    }

    // endregion

    // region AdvertiseProcessFragment.

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Cart;
    }

    @Override
    public ExitHandler createExitHandler() {
        return new ExitHandler() {

            @Override
            public void onExit() {
                // Uses the same free test as the success path, plus the listingFree flag kept from
                // an earlier repost.
                if (listingFree || request.isListingFree() || response.getTransaction() == null || response.getTransaction().getStatus() == Transaction.Status.FREE) {
                    if (getAdvertiseFragment() instanceof AdPostHost) {
                        getAdvertiseFragment().showStep(ConfirmationFragment.newInstance());
                    } else {
                        getAdvertiseFragment().showStep(ListingStepScreens.newInstance());
                    }
                } else if (response.getTransaction().getTotal() == 0) {
                    LoadingDialog.showByTag(getFragmentManager(), getString(R.string.post_an_ad_step_9_progress_posting_ad), "LOADING_TAG");
                    // Paired with setLoading(true) in finish, which runs for this payment call.
                    getAdvertiseFragment().setLoading(false);

                    // Listing id stored on the request by the last successful post.
                    long listingId = request.getListingId();
                    ListingRequestFactory listingFactory = ListingRequestFactory.create(getAdvertiseFragment(), ListingDetail.forTransaction(request));

                    PostAdService.getInstance().payTransaction(getContext(), listingId, listingFactory, false, null, new TransactionCallback<Transaction>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), false) {
                        
                        @Override
                        public void finish() {
                            // Runs the base finish first, then dismisses the dialog shown before
                            // the payment call.
                            super.finish();

                            LoadingDialog.dismissByTag(getFragmentManager(), "LOADING_TAG");
                            getAdvertiseFragment().setLoading(true);
                        }

                        @Override
                        public void success(Transaction transaction) {
                            // Keeps the paid transaction on the shared response.
                            response.setTransaction(transaction);

                            // Proceed only when the request carries no error.
                            if (getAdvertiseFragment().getListingRequest().getErrorResponse() == null) {
                                // The post listener is notified only in this case, but the step
                                // change below happens either way.
                                getAdvertiseFragment().getPostListener().onListingPosted();
                            }

                            if (getAdvertiseFragment() instanceof AdPostHost) {
                                getAdvertiseFragment().showStep(ConfirmationFragment.newInstance());
                            } else {
                                getAdvertiseFragment().showStep(ListingStepScreens.newInstance());
                            }

                            // The base success runs only after the next step has been chosen.
                            super.success(transaction);
                        }
                    });
                } else {
                    // Any other total needs payment details, so the card step opens.
                    getAdvertiseFragment().showStep(CreditCardFragment.newInstance());
                }
            }
        };
    }

    // endregion

    private void setLoading(boolean loading) {

        // Loading hides the content at once and shows the progress bar, with no animation.
        if (loading) {
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

        } else {

            // Alpha is set to 0 before the view becomes visible, so the content does not flash at
            // full opacity before the fade starts.
            scrollView.setAlpha(0f);
            scrollView.setVisibility(View.VISIBLE);

            ValueAnimator scrollAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f);
            // The content fades in over 500 ms after a 100 ms delay, while the progress bar fades
            // out over 500 ms.
            scrollAnimator.setDuration(500).setStartDelay(100L);

            ValueAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
            progressAnimator.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once its fade ends, the progress bar is set to GONE so it no longer takes up
                    // layout space.
                    progressBar.setVisibility(View.GONE);
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playTogether(progressAnimator, scrollAnimator);
            set.start();
        }
    }
}
