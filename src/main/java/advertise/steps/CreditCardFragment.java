/*
 * Runs the payment step of the ad-posting flow. It fetches the member's saved card and shows it
 * with optional save-card and terms-of-use switches. If that fetch fails, or the user taps change
 * card, it falls back to the embedded payment web view. showState switches between the loading,
 * web view and saved-card panels, and hides the process's Next button while the web view is on
 * screen. A registration completed in the web view triggers a fresh card fetch. Pressing Next
 * checks that the terms are accepted, pays the transaction, then routes to the pending,
 * confirmation or listing step depending on the result.
 */
package advertise.steps;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belnono.data.objects.CreditCardInfo;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.Transaction;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CreditCardResponse;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.custom_views.MonerisWebView;
import com.dralavik.belnono.app.R;

import app.util2.CustomTabsHelper;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;
import ui.progress.LoadingDialog;
import app.config.CommunicationPreferencesService;
import app.config.PostAdService;
import shared.notify.ToastManager;
import tracking2.AnalyticsTracker;
import tracking2.ListingRequestFactory;
import app.advertise3.AdvertiseProcessFragment;
import app.advertise.ConfirmationFragment;
import app.listing4.AdPostHost;
import app.listing.advertise.AdvertiseFlowFragment;
import links.LinkSpan;
import links.TextLinkMovement;

/**
 * Listens to the payment web view, so page loads, completed registrations and content height
 * changes decide which panel is shown and how tall the web view is.
 */
public class CreditCardFragment extends AdvertiseProcessFragment implements MonerisWebView.Listener {
    private ProgressBar progressBar;
    private MonerisWebView paymentWebView;
    private LinearLayout cardLayout;
    private TextView nameText;
    private TextView numbersText;
    private TextView cardTypeText;
    private TextView changeCardText;
    private TextView emailText;
    private RelativeLayout saveCardLayout;
    private Switch saveCardSwitch;
    private RelativeLayout termsLayout;
    private TextView termsText;
    private TextView termsErrorText;
    private Switch termsSwitch;
    /**
     * Set to true only by a successful card fetch and cleared on failure; navigateBack and
     * getPostStep use it to know whether there is a saved-card panel to return to.
     */
    private boolean cardLoaded;
    /**
     * Stays null until the first successful fetch; the terms link checks for null before opening
     * the URL.
     */
    private CreditCardInfo creditCardInfo;
    /**
     * Read once in onCreateView and used only for the email shown on the card panel.
     */
    private Member member;

    public static CreditCardFragment newInstance() {
        return new CreditCardFragment();
    }

    /**
     * Shows the loading panel and requests the saved card. On success it switches to the card
     * panel and binds it. On failure it loads the web view's default page instead, and
     * onPageLoaded later reveals that panel.
     */
    private void loadCreditCard() {
        showState(1);
        // Runs both on first display and after the web view reports a finished registration, so
        // the card panel reflects the latest card on file.
        CommunicationPreferencesService.getInstance().getCreditCard(getContext(), new TransactionCallback<CreditCardResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), false) {
            @Override
            public void success(CreditCardResponse response) {
                showState(3);
                // The card info and the flag are stored before bindCardInfo runs, because binding
                // reads creditCardInfo.
                creditCardInfo = response.getCreditCardInfo();
                cardLoaded = true;
                bindCardInfo();
                // Logged after showState(3) hid the web view and cardLoaded became true, so
                // getPostStep reports PaymentMethod here.
                AnalyticsTracker.logScreen(getTrackingScreen());
            }

            @Override
            public void noConnection(DefaultRequest request) {
                // The callback can arrive after the fragment has lost its context, so the toast is
                // skipped in that case.
                if (getContext() != null) {
                    ToastManager.getInstance().showConnectionMissing(getContext());
                }
                cardLoaded = false;
                paymentWebView.loadDefaultUrl();
            }

            @Override
            public void failure(DefaultRequest request, VolleyError e) {
                super.failure(request, e);
                // Clearing the flag makes back navigation from the web view leave the step rather
                // than return to a card panel that was never filled.
                cardLoaded = false;
                paymentWebView.loadDefaultUrl();
            }
        });
    }

    /**
     * Fills the card panel from creditCardInfo and member. The save-card row appears only when the
     * account may opt out of keeping the card. The terms row appears only while the current terms
     * are not yet accepted.
     */
    private void bindCardInfo() {
        nameText.setText(creditCardInfo.getHolderName());
        numbersText.setText(creditCardInfo.getCardNumber());
        cardTypeText.setText(creditCardInfo.getType());
        emailText.setText(member.getEmail());
        saveCardLayout.setVisibility(creditCardInfo.isAllowedNotToKeepCreditCard() ? View.VISIBLE : View.GONE);
        termsLayout.setVisibility(creditCardInfo.getTermsOfUseInfo().hasAcceptedCurrentTermsOfUse() ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns the whole terms sentence into a single link that opens the current terms-of-use URL in
     * a custom tab.
     */
    private void setupTermsText() {
        String termsString = getResources().getString(R.string.post_an_ad_step_10_terms_of_use);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(termsString);
        stringBuilder.setSpan(new LinkSpan() {
            private int color;

            @Override
            public void onClick(View widget) {
                // The link can be tapped before the card fetch returns, when no terms URL is known
                // yet, so the tap does nothing then.
                if (creditCardInfo != null) {
                    CustomTabsHelper.openCustomTab(getContext(), creditCardInfo.getTermsOfUseInfo().getCurrentTermsOfUseContentUrl());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the theme's link colour and forces an underline so the plain string still
                // reads as a link.
                color = ds.linkColor;
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(stringBuilder);

        TextLinkMovement linkMovementMethod = TextLinkMovement.getInstance();
        // A TextView only passes taps to its spans when a link movement method is installed.
        termsText.setMovementMethod(linkMovementMethod);
    }

    // 1: loading, 2: payment web view, 3: saved card details
    private void showState(int state) {
        // For example, showState(2) hides the spinner and card panel, shows the web view and hides
        // Next. A value outside 1 to 3 hides all three panels and leaves Next visible.
        progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        cardLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        paymentWebView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        getAdvertiseFragment().setPrimaryButtonVisibility(state == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected Screens.PostStep getPostStep() {
        // Returns PaymentMethod only when a card has loaded and the web view is hidden; otherwise
        // it returns PaymentInfo. Example: after a failed fetch cardLoaded is false, so the result
        // is PaymentInfo even before the web page appears.
        return (cardLoaded && paymentWebView.getVisibility() == View.GONE) ? Screens.PostStep.PaymentMethod : Screens.PostStep.PaymentInfo;
    }

    @Override
    public void onRegistrationCompleted() {
        // Called by the web view once a card is registered there; re-fetching puts the new card in
        // the card panel.
        loadCreditCard();
    }

    @Override
    public void onPageLoaded() {
        showState(2);
        // The web view is visible by now, so this log reports PaymentInfo.
        AnalyticsTracker.logScreen(getTrackingScreen());
    }

    @Override
    protected void trackScreen() {}

    @Override
    public boolean navigateBack() {
        // Reached through change card, when a card was already loaded. Back then returns to the
        // card panel and stays on this step.
        if (paymentWebView.getVisibility() == View.VISIBLE && cardLoaded) {
            showState(3);
            AnalyticsTracker.logScreen(getTrackingScreen());
            return true;
        }
        // Restores the pan mode replaced in onActivityCreated, and shows Next again in case the
        // web view state hid it, before the normal back navigation. The event is always reported
        // as handled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getAdvertiseFragment().setPrimaryButtonVisibility(View.VISIBLE);
        super.navigateBack();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCreditCard();
        // Resize mode lets the keyboard shrink the layout while the user types in the web form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getProcess must already hold a transaction here, because the Next label embeds its
        // formatted total.
        View rootView = inflater.inflate(R.layout.fragment_advertise_credit_card, container, false);

        member = Member.getMember(getContext());

        paymentWebView = rootView.findViewById(R.id.web_view_payment);
        paymentWebView.setListener(this);
        progressBar = rootView.findViewById(R.id.progress_bar);

        cardLayout = rootView.findViewById(R.id.linear_credit_card);

        nameText = rootView.findViewById(R.id.text_credit_card_name);
        numbersText = rootView.findViewById(R.id.text_credit_card_numbers);
        changeCardText = rootView.findViewById(R.id.text_credit_card_change_card);
        cardTypeText = rootView.findViewById(R.id.text_credit_card_type);
        emailText = rootView.findViewById(R.id.text_credit_card_email);
        // Shows the spinner and reloads the web view's default page; onPageLoaded then swaps in
        // the web view. cardLoaded stays true, so back can return to the card.
        changeCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(1);
                paymentWebView.loadDefaultUrl();
            }
        });

        saveCardLayout = rootView.findViewById(R.id.relative_credit_card_save_card);
        termsLayout = rootView.findViewById(R.id.relative_credit_card_terms_of_use);
        saveCardSwitch = rootView.findViewById(R.id.switch_credit_card_save_card);
        termsText = rootView.findViewById(R.id.text_credit_card_terms_of_use);
        termsSwitch = rootView.findViewById(R.id.switch_credit_card_terms_of_use);
        termsErrorText = rootView.findViewById(R.id.text_credit_card_terms_of_use_error);

        saveCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching save-card on always hides the terms row. Switching it off shows the
                // row again only when the current terms are not yet accepted.
                termsLayout.setVisibility(!isChecked && !creditCardInfo.getTermsOfUseInfo().hasAcceptedCurrentTermsOfUse() ? View.VISIBLE : View.GONE);
            }
        });
        setupTermsText();

        getAdvertiseFragment().setButtonText(getResources().getString(R.string.post_an_ad_step_10_button_next,
                PriceFormatter.formatPriceWithDecimals(getAdvertiseFragment().getListingResponse().getTransaction().getTotal())));

        if (getAdvertiseFragment() instanceof AdvertiseFlowFragment) {
            // The top spacer is removed only when the hosting process is an AdvertiseFlowFragment.
            rootView.findViewById(R.id.advertise_credit_card_top_space).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and the back action go through onBackOrExit on every resume.
        getToolbar().setTitle(getString(R.string.post_an_ad_step_10_title))
                .setBackAction(item -> onBackOrExit(item));
    }

    @Override
    public void onHeightChanged(float height) {
        // The reported height is multiplied by the display density to get pixels, and the width is
        // set to the full screen width. Example: 400 on a density of 2.0 gives an 800-pixel-high
        // web view.
        paymentWebView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                (int)(height * getResources().getDisplayMetrics().density)));
    }

    @Override
    public ExitHandler createExitHandler() {
        return new ExitHandler() {
            @Override
            public void onExit() {
                // Blocks payment while the terms row is visible but its switch is off, showing the
                // error text instead. When the row is hidden, the current terms version is still
                // sent with the payment.
                if (termsLayout.getVisibility() == View.VISIBLE && !termsSwitch.isChecked()) {
                    termsErrorText.setVisibility(View.VISIBLE);
                    return;
                }
                // The loading dialog and the disabled Next button stop a second submission while
                // paying; finish undoes both.
                LoadingDialog.showByTag(getFragmentManager(), getString(R.string.post_an_ad_step_10_progress_posting_ad), "LOADING_TAG");
                getAdvertiseFragment().setPrimaryButtonEnabled(false);
                long listingId = getAdvertiseFragment().getListingRequest().getListingId();
                ListingRequestFactory factory = ListingRequestFactory.create(getAdvertiseFragment(), ListingDetail.forTransaction(getAdvertiseFragment().getListingRequest()));
                // Sends the listing id, a listing request built from the create request, the
                // save-card choice and the current terms version.
                PostAdService.getInstance().payTransaction(getContext(), listingId, factory, saveCardSwitch.isChecked(), creditCardInfo.getTermsOfUseInfo().getCurrentTermsOfUseVersion(), new TransactionCallback<Transaction>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), false) {

                    @Override
                    public void success(Transaction response) {
                        // The returned transaction replaces the stored one before routing, so
                        // later steps see its status.
                        getAdvertiseFragment().getListingResponse().setTransaction(response);
                        // A pending payment goes to the transaction waiting step; any other status
                        // is treated as posted.
                        if (response.getStatus() == Transaction.Status.PENDING) {
                            getAdvertiseFragment().showStep(PostAdTransactionFragment.newInstance());
                        } else {
                            // The posted listener is notified only when the create request carries
                            // no error response.
                            if (getAdvertiseFragment().getListingRequest().getErrorResponse() == null) {
                                getAdvertiseFragment().getPostListener().onListingPosted();
                            }
                            // AdPostHost processes end on ConfirmationFragment; any other process
                            // moves to ListingStepScreens.
                            if (getAdvertiseFragment() instanceof AdPostHost) {
                                getAdvertiseFragment().showStep(ConfirmationFragment.newInstance());
                            } else {
                                getAdvertiseFragment().showStep(ListingStepScreens.newInstance());
                            }
                        }
                        super.success(response);
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // Looks up the dialog by the same tag used when showing it.
                        LoadingDialog.dismissByTag(getFragmentManager(), "LOADING_TAG");
                        getAdvertiseFragment().setPrimaryButtonEnabled(true);
                    }
                });
            }
        };
    }
}
