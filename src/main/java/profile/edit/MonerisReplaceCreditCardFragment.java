/*
 * Hosts a web view for replacing the stored credit card, with the accepted terms of use passed in
 * as its argument. On creation it loads those terms into the web view and registers itself as the
 * web view's listener. When registration completes it posts a success toast and closes its
 * activity. A missing argument instead closes the activity with a generic error toast. Page-load
 * and height callbacks are accepted but do nothing.
 */
package profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnono.data.responses.CreditCardLatestTermsOfUse;
import com.belnono.features.shared.ui.components.other.custom_views.MonerisWebView;
import com.dralavik.belnono.app.R;

import shared.notify.ToastManager;
import ui.base.BaseFragment;

public class MonerisReplaceCreditCardFragment extends BaseFragment implements MonerisWebView.Listener {

    /**
     * Argument key written by newInstance and required in onViewCreated.
     */
    private static String termsArgumentKey = "ARG_TERMS_OF_USE";

    /**
     * Does nothing when detached; otherwise the activity finishes and a generic error toast is
     * posted.
     */
    private void finishWithError() {
        if (getActivity() == null) {
            return;
        }

        getActivity().finish();
        ToastManager.getInstance().postError(getString(R.string.error_toast_application_generic));
    }

    public static MonerisReplaceCreditCardFragment newInstance(CreditCardLatestTermsOfUse termsOfUse) {
        MonerisReplaceCreditCardFragment fragment = new MonerisReplaceCreditCardFragment();

        Bundle args = new Bundle();
        args.putSerializable(termsArgumentKey, termsOfUse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onHeightChanged(float height) {
    }

    @Override
    public void onRegistrationCompleted() {
        // A completion that arrives after detaching is ignored; otherwise a success toast is
        // posted and the activity closes.
        if (getActivity() == null) {
            return;
        }

        ToastManager.getInstance().postSuccess(getString(R.string.moneris_replace_credit_card_success));
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moneris_replace_credit_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied and the toolbar shown on every resume.
        getToolbar().setTitle(getString(R.string.moneris_fragment_credit_card_title))
                .showToolbar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MonerisWebView webView = view.findViewById(R.id.moneris_web_view);
        webView.setListener(this);

        // Without the terms argument the activity closes with an error and nothing is loaded into
        // the web view.
        if (getArguments() == null || !getArguments().containsKey(termsArgumentKey)) {
           finishWithError();
           return;
        }

        CreditCardLatestTermsOfUse termsOfUse = (CreditCardLatestTermsOfUse) getArguments().getSerializable(termsArgumentKey);
        webView.loadTermsOfUse(termsOfUse);
    }
}
