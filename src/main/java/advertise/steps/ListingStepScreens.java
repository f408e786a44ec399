/*
 * Final confirmation screen of the advertise flow. onCreate begins an AppConfig session.
 * onViewCreated fills the preview and picks the success message from the promote and upsell state
 * and from whether the ad is being created. It then shows either the error view or the success
 * layouts, depending on hasFailed, and hides the parent's primary button. Both remaining buttons
 * finish the activity with a result intent whose RESULT_ACTION_ARG extra carries a ResultAction
 * ordinal, so the receiver must decode it with the same enum order.
 */
package advertise.steps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.shared.components.AdvertiseListingPreviewLayout;
import com.belnono.features.advertise.shared.components.ProcessConfirmationErrorOccurredView;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.dralavik.belnono.app.R;

import app.advertise3.AdvertiseProcessFragment;
import app.advertise3.AdvertiseTrackedFragment;
import app.util.AppConfig;

public class ListingStepScreens extends AdvertiseTrackedFragment {

    public ListingStepScreens() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ListingStepScreens.
     */
    public static ListingStepScreens newInstance() {
        return new ListingStepScreens();
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Success;
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler createExitHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.beginSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_advertise_confirmation, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No back action is set, unlike the earlier steps; the leading menu is cleared instead.
        getToolbarController().setTitle(getString(R.string.post_an_ad_step_11_title))
            .clearLeadingMenu();
    }

    /**
     * Kept as fields because showError hides them after onViewCreated has found them.
     */
    private DefaultButton placeNewAdButton;
    private DefaultButton taltaNexButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdvertiseListingPreviewLayout adPreviewLayout = view.findViewById(R.id.preview_ad_component);
        RelativeLayout paymentCompleteLayout = view.findViewById(R.id.relative_payment_complete);
        RelativeLayout adPostedLayout = view.findViewById(R.id.relative_ad_posted);
        TextView adPostedText = view.findViewById(R.id.text_ad_posted);
        placeNewAdButton = view.findViewById(R.id.button_place_new_ad);
        taltaNexButton = view.findViewById(R.id.button_mes_pac);
        TextView taltaNexButtonText = view.findViewById(R.id.button_mes_pac_text);

        adPreviewLayout.updatePreview(getAdvertiseFragment());

        // A promoted listing with at least one upsell hides the new-ad button. Two or more upsells
        // use the generic text, and exactly one selects text by its type.
        if (getAdvertiseFragment().isPromote() && getAdvertiseFragment().getListingRequest().getDetail().getUpsells().size() > 0) {
            placeNewAdButton.setVisibility(View.GONE);

            if (getAdvertiseFragment().getListingRequest().getDetail().getUpsells().size() > 1) {
                adPostedText.setText(R.string.post_an_ad_step_11_successful_upsell_generic);
            } else {
                switch (getAdvertiseFragment().getListingRequest().getDetail().getUpsells().get(0).getType()) {
                    // The price reduction, tag, urgent and liquidation upsells share one message,
                    // and any unlisted type falls back to the generic text.
                    case "PRICE_REDUCTION":
                    case "TAG":
                    case "URGENT":
                    case "LIQUIDATION":
                        adPostedText.setText(R.string.post_an_ad_step_11_successful_upsell_tag);
                        break;
                    case "GALLERY":
                        adPostedText.setText(R.string.post_an_ad_step_11_successful_upsell_gallery);
                        break;
                    case "EXTERNAL_URL":
                        adPostedText.setText(R.string.post_an_ad_step_11_successful_upsell_url);
                        break;
                    default:
                        adPostedText.setText(R.string.post_an_ad_step_11_successful_upsell_generic);
                        break;
                }
            }
        } else if (!getAdvertiseFragment().isCreating()) {
            placeNewAdButton.setVisibility(View.GONE);
            adPostedText.setText(R.string.post_an_ad_step_11_ad_successfully_edited);
        }

        // On failure the success layouts stay hidden; otherwise a paid listing also shows the
        // payment-complete block.
        if (hasFailed()) {
            showError(view);
        } else {
            if (getAdvertiseFragment().isPaidListing()) {
                paymentCompleteLayout.setVisibility(View.VISIBLE);
            }
            adPostedLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached even when showError has hidden the buttons.
        placeNewAdButton.setOnClickListener(this::openVerticals);
        taltaNexButton.setOnClickListener(this::openTaltaNex);

        // Only the modify-from-detail flow relabels the second button.
        if (getAdvertiseFragment().getProcessType() ==  AdvertiseBaseProcessFragment.ProcessType.MODIFY_FROM_DETAIL) {
            taltaNexButtonText.setText(R.string.my_pac_menu_context_view_bottom_sheet);
        }
        getAdvertiseFragment().setPrimaryButtonVisibility(View.GONE);
    }

    private void showError(View view) {
        placeNewAdButton.setVisibility(View.GONE);
        taltaNexButton.setVisibility(View.GONE);

        ProcessConfirmationErrorOccurredView errorView = view.findViewById(R.id.relative_error);
        errorView.bindError(getAdvertiseFragment());
        errorView.setVisibility(View.VISIBLE);
    }

    private void openVerticals(View view) {
        // Does nothing when the fragment is detached, since there is no activity to receive the
        // result.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(AdvertiseBaseProcessFragment.RESULT_ACTION_ARG,
                AdvertiseBaseProcessFragment.ResultAction.OPEN_VERTICALS.ordinal());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void openTaltaNex(View view) {
        // Modifying reports result code 2, and every other flow reports RESULT_OK (-1). Both carry
        // the OPEN_MY_PAC action.
        int result = getAdvertiseFragment().isModifying() ? 2 : Activity.RESULT_OK;

        Intent intent = new Intent();
        intent.putExtra(AdvertiseBaseProcessFragment.RESULT_ACTION_ARG,
            AdvertiseBaseProcessFragment.ResultAction.OPEN_MY_PAC.ordinal());

        // Unlike openVerticals, this goes through inherited helpers instead of calling the
        // activity directly.
        setResultWithIntent(result, intent);
        finishActivity();
    }
}
