/*
 * Shows the latest credit-card terms of use in a web view inside a parent dialog, and lets the
 * user accept them before opening the card replacement screen. The terms object is fetched once
 * for a stored member and then kept in saved state, so re-creation reloads the page from the saved
 * URL without a new request. While a page loads the accept switch is disabled, and checking it
 * enables the confirm button. Confirm dismisses the parent dialog and opens the replacement screen
 * with the terms. Cancel, a failed fetch and no connection all dismiss the parent dialog, and the
 * two failures also show a network error toast.
 */
package profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CreditCardLatestTermsOfUse;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.config.CommunicationPreferencesService;
import app.fragments2.ActivityNavigator;
import web.LoadingWebViewClient;
import shared.notify.ToastManager;

public class ReplaceCardDialogFragment extends Fragment {

    /**
     * Key under which the fetched terms are saved and then looked up on re-creation.
     */
    private static String termsStateKey = "SAVE_STATE_TERMS_OF_USE";

    private WebView webView;
    private ProgressBar progressBar;
    private View switchGroup;
    private Switch acceptSwitch;
    private View confirmButton;
    private View cancelButton;

    /**
     * Null until the fetch succeeds or saved state restores it; showTerms, saving and the confirm
     * path all read it.
     */
    private CreditCardLatestTermsOfUse terms;

    /**
     * On success the response is stored before showTerms is called, since showTerms does nothing
     * while terms is null.
     */
    private DefaultCallback<CreditCardLatestTermsOfUse> termsCallback = new DefaultCallback<CreditCardLatestTermsOfUse>() {
        @Override
        public void success(CreditCardLatestTermsOfUse response) {
            super.success(response);
            terms = response;
            showTerms();
        }

        @Override
        public void failure(DefaultRequest request, VolleyError error) {
            super.failure(request, error);
            showError(error);
        }

        @Override
        public void noConnection(DefaultRequest request) {
            super.noConnection(request);
            showError(null);
        }
    };

    /**
     * Acts only when the parent is a DialogFragment; with any other parent every dismiss call does
     * nothing.
     */
    private void dismissParentDialog() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }

    /**
     * Returns early when detached; error is null when called from the no-connection case.
     */
    private void showError(VolleyError error) {
        if (getContext() == null) {
            return;
        }

        dismissParentDialog();
        ToastManager.getInstance().showNetworkError(getContext(), error);
    }

    /**
     * A tap anywhere on the row is forwarded as a click to the switch, which toggles it and fires
     * its checked listener.
     */
    private void onSwitchGroupClicked(View view) {
        if (acceptSwitch.isEnabled()) {
            acceptSwitch.performClick();
        }
    }

    /**
     * Keeps confirm enabled exactly while the switch is checked.
     */
    private void updateConfirmEnabled(CompoundButton button, boolean checked) {
        confirmButton.setEnabled(checked);
    }

    /**
     * The parent dialog is dismissed first, then the replacement screen opens in a new activity.
     */
    private void onConfirmClicked(View view) {
        dismissParentDialog();
        openTermsActivity();
    }

    private void onCancelClicked(View view) {
        dismissParentDialog();
    }

    /**
     * No request is made when detached or when no member is stored, which leaves terms null and
     * the page empty.
     */
    private void loadTerms() {
        if (getContext() == null) {
            return;
        }

        if (Member.getMember(getContext()) == null) {
            return;
        }

        CommunicationPreferencesService.getInstance().getCreditCardLatestTermsOfUse(getContext(), termsCallback);
    }

    /**
     * Called both after a fresh fetch and after restoring saved state.
     */
    private void showTerms() {
        if (terms == null || getContext() == null) {
            return;
        }

        webView.loadUrl(terms.getCurrentTermsOfUseContentUrl());
    }

    public static ReplaceCardDialogFragment newInstance() {
        ReplaceCardDialogFragment fragment = new ReplaceCardDialogFragment();

        return fragment;
    }

    private void openTermsActivity() {
        if (getActivity() == null) {
            return;
        }

        // The terms object is passed to the next screen as its argument.
        MonerisReplaceCreditCardFragment fragment = MonerisReplaceCreditCardFragment.newInstance(terms);

        Intent intent = DefaultActivity.newIntent(getContext(), fragment);
        ActivityNavigator.startActivityWithTransition(getActivity(), intent, Animations.TransitionType.SlideInBottom);
    }

    /**
     * The switch is disabled from page start to page finish, so it cannot be checked before the
     * terms content has loaded.
     */
    private void setupWebView() {
        LoadingWebViewClient webViewClient = new LoadingWebViewClient();
        webViewClient.setListener(new LoadingWebViewClient.Listener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                acceptSwitch.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                acceptSwitch.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebViewClient(webViewClient);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_card_terms_and_conditions, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the terms so re-creation can reuse them instead of fetching again.
        if (terms != null) {
            outState.putSerializable(termsStateKey, terms);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.credit_card_terms_and_conditions_web_view);
        progressBar = view.findViewById(R.id.credit_card_terms_and_conditions_progress_bar);
        switchGroup = view.findViewById(R.id.credit_card_terms_and_conditions_switch_group);
        acceptSwitch = view.findViewById(R.id.credit_card_terms_and_conditions_switch);
        confirmButton = view.findViewById(R.id.credit_card_terms_and_conditions_confirm);
        cancelButton = view.findViewById(R.id.credit_card_terms_and_conditions_cancel);

        setupWebView();

        switchGroup.setOnClickListener(this::onSwitchGroupClicked);
        acceptSwitch.setOnCheckedChangeListener(this::updateConfirmEnabled);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // On a fresh start, or when no terms were saved, a fetch is made; otherwise the saved
        // object is restored and its page reloaded.
        if (savedInstanceState == null || !savedInstanceState.containsKey(termsStateKey)) {
            loadTerms();
        } else {
            terms = (CreditCardLatestTermsOfUse) savedInstanceState.getSerializable(termsStateKey);
            showTerms();
        }
    }
}
