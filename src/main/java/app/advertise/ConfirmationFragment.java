/*
 * Shows the last step of posting an ad. If the step has failed, it shows an error panel. Otherwise
 * it shows a success panel with the ad's picture, a button to add or modify details, a Facebook
 * share button and a toolbar share item. Most data is read from the host advertise fragment's
 * listing request and listing response, so both must be set before the view is created. The
 * details button either opens a dialog of optional attributes, or fetches the listing for
 * modification and returns it to the caller through the activity result. The hasAdditionalFields
 * flag, which is saved across recreation, switches the button from the first path to the second.
 */
package app.advertise;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.fragment.app.FragmentManager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.Transaction;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.shared.components.ConfirmationPictureFrameView;
import com.belnono.features.advertise.shared.components.ProcessConfirmationErrorOccurredView;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.dralavik.belnono.app.R;

import app.fragments2.ActivityNavigator;
import tracking2.AnalyticsTracker;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import app.advertise.dialogs.AdditionalFieldsDialog;
import app.dialog3.DefaultDialogFragment;
import shared.notify.ToastManager;
import app.config.CommunicationPreferencesService;
import ui.progress.LoadingDialog;
import app.listing4.AdPostHost;
import app.advertise3.AdvertiseProcessFragment;
import app.advertise3.AdvertiseTrackedFragment;
import androidx.core.view.MenuItemCompat;

public class ConfirmationFragment extends AdvertiseTrackedFragment {

    private RelativeLayout successLayout;
    private TextView subtitleView;
    private TextButton addDetailsButton;
    private RelativeLayout facebookShareLayout;
    private ShareButton facebookShareButton;
    private ConfirmationPictureFrameView pictureFrame;
    /**
     * First picture of the request's detail. It is set in onViewCreated when one exists and drawn
     * by showPicture.
     */
    private Picture picture;
    /**
     * Set to true once the modify confirmation has shown. While it is true, hasOptionalFields
     * reports false, so the details button takes the modify path.
     */
    private boolean hasAdditionalFields = false;
    private ProcessConfirmationErrorOccurredView errorView;

    private static final String STATE_OVERRIDE_HAS_ADDITIONAL_FIELDS = "STATE_OVERRIDE_HAS_ADDITIONAL_FIELDS";

    /**
     * Wraps the dialog in a max-width container and shows it on the child fragment manager, tagged
     * with the dialog class name. The dialog receives the response's key optional attribute
     * details and the request detail to fill.
     */
    private void showAdditionalFieldsDialog() {
        DefaultDialogFragment.newInstanceWithMaxWidth(
                AdditionalFieldsDialog.newInstance(
                        getAdvertiseFragment().getListingResponse().getKeyOptionalAttributeDetails(),
                        getAdvertiseFragment().getListingRequest().getDetail()
                )
        ).show(getChildFragmentManager(), AdditionalFieldsDialog.class.getName());
    }

    /**
     * Only the simplified flow, where the request detail has no classifications, can show the
     * button. It then also needs the MODIFY action on the listing or optional fields. Example:
     * with empty classifications and no MODIFY action, the button shows only if hasOptionalFields
     * is true.
     */
    private boolean shouldShowAddDetails() {
        final ListingDetail detail = getAdvertiseFragment().getListingResponse().getListingDetail();

        final boolean simplify = getAdvertiseFragment().getListingRequest().getDetail().getClassifications().isEmpty();

        return simplify && (detail.getActions().contains(ListingSummary.AvailableAction.MODIFY) || hasOptionalFields());
    }

    private void loadPicture(String url) {
        pictureFrame.loadPicture(Picture.fromUrl(url));
    }

    /**
     * Returns false as soon as the modify confirmation has set hasAdditionalFields, or when any
     * link of the response chain is null. A year attribute alone returns true, even if the
     * attribute list is null or empty; otherwise the list must be non-empty.
     */
    private boolean hasOptionalFields() {
        if (hasAdditionalFields) return false;

        // Null checks

        if (getAdvertiseFragment() == null) {
            return false;
        }
        if (getAdvertiseFragment().getListingResponse() == null) {
            return false;
        }
        if (getAdvertiseFragment().getListingResponse().getKeyOptionalAttributeDetails() == null) {
            return false;
        }

        if (getAdvertiseFragment().getListingResponse().getKeyOptionalAttributeDetails().hasYear()) {
            return true;
        }

        if (getAdvertiseFragment().getListingResponse().getKeyOptionalAttributeDetails().getKeyOptionalAttributes() == null) {
            return false;
        }

        return getAdvertiseFragment().getListingResponse().getKeyOptionalAttributeDetails().getKeyOptionalAttributes().size() != 0;
    }

    private void updateToolbar() {
        // A failed request gets the error title and no trailing menu. A successful one gets an
        // empty title and a share item that calls shareListing.
        boolean hasFailed = getAdvertiseFragment().getListingRequest().getErrorResponse() != null;

        String title = hasFailed ? getString(R.string.error) : "";
        ToolbarMenuBuilder menuBuilder = hasFailed
                ? null
                : new ToolbarMenuBuilder().addItem(
                        new ToolbarMenuBuilder.MenuItemSpec(
                                getString(R.string.menu_item_share),
                                item -> shareListing(item)
                        ).setIconRes(R.drawable.ic_confirmation)
                );

        getToolbarController()
            .setTitle(title)
            .setTrailingMenu(menuBuilder)
        ;

    }

    /**
     * Exit handler for this step. It records the new ad button tap, then ends the activity with
     * RESULT_OK and no data, and does nothing if the fragment is detached.
     */
    private void finishAfterNewAd() {
        if (getActivity() != null) {
            AnalyticsTracker.trackComponentTap(getTrackingScreen(), buildListingTracker(), Screens.Component.NewAdButton);

            getActivity().setResult(AppCompatActivity.RESULT_OK, null);
            getActivity().finish();
        }
    }

    /**
     * Runs on a picture frame click and returns RESULT_OK with the OPEN_NEW_AD action and the
     * listing id. The action is sent as the enum's ordinal, so reordering ResultAction changes
     * what the receiver reads.
     */
    private void openNewAd(View view) {
        if (getActivity() != null) {
            final Intent intent = new Intent();
            intent.putExtra(
                    AdvertiseBaseProcessFragment.RESULT_ACTION_ARG,
                    AdvertiseBaseProcessFragment.ResultAction.OPEN_NEW_AD.ordinal()
            );
            intent.putExtra("ARG_LISTING_ID", getAdvertiseFragment().getListingRequest().getListingId());

            getActivity().setResult(AppCompatActivity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * While optional fields remain, the button opens the attribute dialog. Once there are none, or
     * after the modify confirmation, it fetches the listing for modification instead. Each branch
     * tracks its own component tap.
     */
    private void onAddDetailsClicked(View view) {
        if (hasOptionalFields()) {
            AnalyticsTracker.trackComponentTap(getTrackingScreen(), buildListingTracker(), Screens.Component.AddDetailsButton);
            showAdditionalFieldsDialog();
        } else {
            AnalyticsTracker.trackComponentTap(getTrackingScreen(), buildListingTracker(), Screens.Component.ModifyButton);
            fetchListingForModify();
        }
    }

    private void onFacebookShareClicked(View view) {
        AnalyticsTracker.trackComponentTap(getTrackingScreen(), buildListingTracker(), Screens.Component.FacebookShareButton);
        // The visible layout only forwards the click to the Facebook share button, which holds the
        // share content set in onViewCreated.
        facebookShareButton.performClick();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showModifyConfirmation() {
        // Dismisses the loading dialog tagged LOADING_TAG on the advertise fragment's manager. It
        // then switches the button to its modify label and sets the flag, so later clicks take the
        // modify path.
        final FragmentManager fm = getAdvertiseFragment().getFragmentManager();
        LoadingDialog.dismissByTag(fm, "LOADING_TAG");

        addDetailsButton.getTextView().setText(R.string.simplify_process_confirmation_modify_details_button);
        hasAdditionalFields = true;

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.simplify_process_additional_fields_confirmation_dialog_title)
                .setMessage(R.string.simplify_process_additional_fields_confirmation_dialog_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissDialog(dialog, which))
                .create()
                .show()
        ;
    }

    private void fetchListingForModify() {
        final FragmentManager fm = getFragmentManager();

        // This tag must match the tag used to dismiss the dialog in both success and finish.
        LoadingDialog.showByTag(fm, getString(R.string.my_pac_progress_load_ad), "GetAdDetailProgressDialog");

        CommunicationPreferencesService.getInstance().getListingDetailForModification(
                getAdvertiseFragment().getListingRequest().getListingId(),
                new ApiCallback<GetListingResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager())) {
                    @Override
                    public void success(GetListingResponse response) {
                        // The reply can arrive after the fragment has left its activity; in that
                        // case nothing is touched.
                        if (getActivity() == null) {
                            return;
                        }

                        LoadingDialog.dismissByTag(getFragmentManager(), "GetAdDetailProgressDialog");

                        // Without a logged-in member, the login screen opens and this activity
                        // stays. Otherwise the loaded response goes back to the caller under the
                        // modify data key through setResultWithIntent, and the activity finishes.
                        if (Member.getMember(getActivity()) == null) {
                            ActivityNavigator.startActivity(getActivity(), ActivityNavigator.loginIntent(getActivity()));
                        } else {
                            if (getActivity() == null) return;

                            final Intent intent = new Intent();
                            intent.putExtra("ADVERTISE_CREATE_RESULT_MODIFY_LISTING_DATA", response);

                            ConfirmationFragment.this.setResultWithIntent(10601, intent);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void finish() {
                        // A failure or a missing connection the member gives up on ends here.
                        LoadingDialog.dismissByTag(fm, "GetAdDetailProgressDialog");
                    }
                }
        );

    }

    public static ConfirmationFragment newInstance() {
        return new ConfirmationFragment();
    }

    private void showPicture() {
        pictureFrame.loadPicture(picture);
    }

    private void shareListing(MenuItem item) {
        // The share text is the title, a newline, then the listing URL. For example, title Bike
        // and URL u give Bike on one line and u on the next.
        final String title = getAdvertiseFragment().getListingResponse().getListingDetail().getTitle();
        final String text = title + "\n" + getAdvertiseFragment().getListingResponse().getUrl();

        final Intent intent = ActivityNavigator.createShareIntent(title, title, text);

        startActivity(Intent.createChooser(intent, getResources().getText(R.string.menu_item_share)));
        ToastManager.getInstance().notifyCallbacks();

        AnalyticsTracker.trackComponentTap(getTrackingScreen(), buildListingTracker(), Screens.Component.ShareButton);
        AnalyticsTracker.trackListType(getTrackingScreen(), Screens.ListType.None.getValue(), buildListingTracker(), "unknown");

        // If the menu item carries a ShareActionProvider, it gets the same intent; items without
        // one are left unchanged.
        final ShareActionProvider actionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        if (actionProvider != null) {
            actionProvider.setShareIntent(intent);
        }
    }

    private void showError(View view) {
        // Hides the success panel and the host's primary button, then binds the error panel to the
        // host fragment before making it visible.
        successLayout.setVisibility(View.GONE);
        getAdvertiseFragment().getPrimaryButton().setVisibility(View.GONE);

        errorView = view.findViewById(R.id.relative_confirmation_fail);
        errorView.bindError(getAdvertiseFragment());

        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Success;
    }

    // Life cycle ======================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores hasAdditionalFields only when the key was saved, so a fresh start keeps the
        // default of false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_OVERRIDE_HAS_ADDITIONAL_FIELDS)) {
                hasAdditionalFields = savedInstanceState.getBoolean(STATE_OVERRIDE_HAS_ADDITIONAL_FIELDS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_product_confirmation, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_OVERRIDE_HAS_ADDITIONAL_FIELDS, hasAdditionalFields);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        successLayout = view.findViewById(R.id.relative_confirmation_success);

        // On failure only the error panel is set up, and none of the success views below are
        // looked up.
        if (hasFailed()) {
            showError(view);
            return;
        }

        successLayout.setVisibility(View.VISIBLE);

        pictureFrame = view.findViewById(R.id.fragment_confirmation_confirmation_picture_frame);
        subtitleView = view.findViewById(R.id.text_confirmation_subtitle);

        // Only a completed transaction changes the subtitle to the paid text; any other status
        // keeps the layout's subtitle.
        if (getAdvertiseFragment().getListingResponse().getTransaction().getStatus() == Transaction.Status.COMPLETED) {
            subtitleView.setText(R.string.simplify_process_confirmation_subtitle_paid);
        }
        // The picture is chosen in order: the request's first picture, else the host's primary
        // picture loaded by URL, else null passed to the frame.
        if (getAdvertiseFragment().getListingRequest().getDetail().getPictures().size() != 0) {
            picture = getAdvertiseFragment().getListingRequest().getDetail().getPictures().get(0);

            showPicture();
        } else {
            if (getAdvertiseFragment().getPrimaryPicture() != null) {
                loadPicture(getAdvertiseFragment().getPrimaryPicture().getUrl());
            } else {
                pictureFrame.loadPicture(null);
            }
        }

        pictureFrame.setOnClickListener(ConfirmationFragment.this::openNewAd);

        addDetailsButton = view.findViewById(R.id.button_confirmation_add_details);
        facebookShareLayout = view.findViewById(R.id.button_confirmation_share_facebook);
        facebookShareButton = view.findViewById(R.id.sharebutton_confirmation_share_facebook);

        // The label defaults to the modify text and becomes the add-details text only while
        // optional fields exist. These view events are recorded before shouldShowAddDetails
        // decides visibility, so they fire even when the button ends up hidden.
        int buttonMessageResId = R.string.simplify_process_confirmation_modify_details_button;

        if (hasOptionalFields()) {
            buttonMessageResId = R.string.simplify_process_confirmation_add_details_button;

            AnalyticsTracker.trackComponentView(getTrackingScreen(), buildListingTracker(), Screens.Component.AddDetailsButton);
            AnalyticsTracker.trackComponentShown(getTrackingScreen(), buildListingTracker(), Screens.Component.AddDetailsButton);
        } else if (getAdvertiseFragment().getListingResponse().getListingDetail().getActions().contains(ListingSummary.AvailableAction.MODIFY)) {
            AnalyticsTracker.trackComponentView(getTrackingScreen(), buildListingTracker(), Screens.Component.ModifyButton);
            AnalyticsTracker.trackComponentShown(getTrackingScreen(), buildListingTracker(), Screens.Component.ModifyButton);
        }

        if (shouldShowAddDetails()) {
            addDetailsButton.setVisibility(View.VISIBLE);
            addDetailsButton.getTextView().setText(buttonMessageResId);
            addDetailsButton.setOnClickListener(ConfirmationFragment.this::onAddDetailsClicked);
        } else {
            addDetailsButton.setVisibility(View.GONE);
        }

        facebookShareLayout.setOnClickListener(ConfirmationFragment.this::onFacebookShareClicked);

        // The Facebook share content is the response's listing URL parsed as a Uri.
        final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getAdvertiseFragment().getListingResponse().getUrl()))
                .build();

        facebookShareButton.setShareContent(shareLinkContent);

        ((AdPostHost) getAdvertiseFragment()).showPostAnotherAdConfirmation();
        ((AdPostHost) getAdvertiseFragment()).showPostAnotherAdButton();

        // The casts above require the advertise fragment to implement AdPostHost, or they throw
        // ClassCastException. After them, the host's primary button is shown for the success
        // panel.
        getAdvertiseFragment().getPrimaryButton().setVisibility(View.VISIBLE);
    }

    // Public ==========================================================================================================

    public void publishWithoutUpsells() {
        // Empties the upsell list on the listing detail, then asks the host to publish, passing
        // showModifyConfirmation as the callback.
        getListingDetail().getUpsells().clear();

        getAdvertiseFragment().publishListing(ConfirmationFragment.this::showModifyConfirmation);
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler createExitHandler() {
        // On exit, the activity ends through finishAfterNewAd.
        return ConfirmationFragment.this::finishAfterNewAd;
    }

}
