/*
 * Shows the ad preview and a form of optional, category-specific fields taken from a
 * GetAdSpecificFieldsResponse. The response is first read from the parent advertise fragment and
 * is fetched from PostAdService when it lacks custom fields. onCreate reads the cached response,
 * onCreateView binds the views, and onViewStateRestored either fills the form from the cache or
 * starts the fetch, with a progress bar that cross-fades into the form. Leaving the step is gated
 * by validateCustomFields through the exit guard; when it passes, the exit handler shows
 * DescriptionFragment. The classification dialog callbacks tick or untick one field by its tag.
 */
package advertise.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.features.advertise.shared.components.AdvertiseListingPreviewLayout;
import com.belnono.features.advertise.shared.components.ListingDynamicOptionalFieldsView;
import com.belnono.features.advertise.shared.dialogs.ClassificationFieldAlertDialogContext;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.dralavik.belnono.app.R;

import java.util.Arrays;
import java.util.List;

import app.advertise.dialogs.ClassificationFieldAlertDialog;
import app.advertise3.AdvertiseProcessFragment;
import app.config.PostAdService;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;

public class AdditionalInfoFragment extends AdvertiseProcessFragment
        implements ClassificationFieldAlertDialog.Callback {

    private AdvertiseListingPreviewLayout previewLayout;
    private ScrollView scrollView;
    private ListingDynamicOptionalFieldsView optionalFieldsView;
    /**
     * Shared by onCreate, onViewStateRestored, the fetch callback and validateCustomFields; the
     * fetch callback replaces it with the server result.
     */
    private GetAdSpecificFieldsResponse adFieldsResponse;
    private ProgressBar progressBar;

    public static AdditionalInfoFragment newInstance() {
        return new AdditionalInfoFragment();
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.AdditionalInfo;
    }

    /**
     * Declining the dialog leaves the tagged field checked, and confirming it in onPositiveAction
     * unchecks it. The null check covers callbacks that arrive while no view is bound.
     */
    @Override
    public void onNegativeAction(ClassificationFieldAlertDialogContext dialogContext) {
        if (optionalFieldsView != null) {
            optionalFieldsView.setCheckedByTag(dialogContext.getClassificationFieldTag(), true);
        }
    }

    @Override
    public void onPositiveAction(ClassificationFieldAlertDialogContext dialogContext) {
        if (optionalFieldsView != null) {
            optionalFieldsView.setCheckedByTag(dialogContext.getClassificationFieldTag(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adFieldsResponse = getAdvertiseFragment().getAdSpecificFields();

        // A null response or a response without form info finishes the host activity, because the
        // step cannot build its form without them.
        if (adFieldsResponse == null || adFieldsResponse.getFormInfo() == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertise_additional_info,
            container,
            false);

        scrollView = view.findViewById(R.id.scroll_view);
        previewLayout = view.findViewById(R.id.preview_post_an_ad_step_3);
        optionalFieldsView = view.findViewById(R.id.post_an_ad_step_3_optional_fields);
        progressBar = view.findViewById(R.id.post_an_ad_step_3_progress_bar);

        // The preview reflects the parent's current listing state each time the view is created,
        // and the parent's primary button is relabelled "next" for this step.
        previewLayout.updatePreview(getAdvertiseFragment());
        getAdvertiseFragment().setButtonText(getString(R.string.post_an_ad_next));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getToolbarController().setTitle(getString(R.string.post_an_ad_step_3_title))
                .setBackAction(item -> onBackOrExit(item));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after every view creation, so the form is rebuilt both on first display and
        // when the view is recreated. A cached response with custom fields skips the network call.
        if (adFieldsResponse == null || adFieldsResponse.getCustomFields() == null) {
            loadAdSpecificFields();
        } else {
            populateCustomFields();
            setLoading(false);
        }
    }

    private void populateCustomFields() {
        if (adFieldsResponse != null) {
            // An empty or null field array leaves the form untouched, though the loading state
            // still ends.
            if (adFieldsResponse.getCustomFields() != null &&
                adFieldsResponse.getCustomFields().length > 0) {
                // All fields go into a single default section rather than keeping any server-side
                // grouping.
                List<CustomFieldSection> defaultGroup = CustomFieldSection.createDefaultSection(
                        Arrays.asList(adFieldsResponse.getCustomFields()));
                optionalFieldsView.setupOptionalFields(getAdvertiseFragment(),
                    this,
                    getAdvertiseFragment().getListingRequest().getDetail(),
                    defaultGroup);
            }
        }
    }

    private void loadAdSpecificFields() {
        setLoading(true);
        String adId = null;
        // A listing id of 0 sends a null ad id rather than "0"; an id of 4521 is sent as "4521".
        if (getAdvertiseFragment().getListingRequest().getListingId() != 0) {
            adId = String.valueOf(getAdvertiseFragment().getListingRequest().getListingId());
        }
        PostAdService.getInstance().fetchAdSpecificFields(getContext(),
            adId,
            null,
            null,
            String.valueOf(getAdvertiseFragment().getListingRequest().getDetail().getCategoryId()),
            new TransactionCallback<GetAdSpecificFieldsResponse>(new ApiErrorHandler(getContext(),
                getChildFragmentManager()), getActivity(), true) {
                // Errors are not handled here; they go to the ApiErrorHandler built with the child
                // fragment manager.
                @Override
                public void success(GetAdSpecificFieldsResponse result) {
                    adFieldsResponse = result;
                    populateCustomFields();
                    setLoading(false);
                }
            });
    }

    private void setLoading(boolean loading) {
        if (loading) {
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Alpha is zeroed before the view is made visible so the form does not flash at full
            // opacity before the fade starts.
            scrollView.setAlpha(0f);
            scrollView.setVisibility(View.VISIBLE);
            ValueAnimator scrollAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f);
            // The form fades in from 100 to 600 ms while the progress bar fades out from 0 to 500
            // ms, so the two overlap.
            scrollAnimator.setDuration(500).setStartDelay(100);

            ValueAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
            progressAnimator.setDuration(500);

            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is applied only after the fade so the bar stays visible while it
                    // animates.
                    progressBar.setVisibility(View.GONE);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(progressAnimator, scrollAnimator);
            animatorSet.start();
        }
    }

    private void openNextStep() {
        getAdvertiseFragment().showStep(DescriptionFragment.newInstance());
    }

    private boolean validateCustomFields() {
        if (adFieldsResponse.getCustomFields() != null) {
            // The groups are refreshed first so that the error list reflects the current input;
            // any error blocks exit. A response without custom fields always passes.
            optionalFieldsView.refreshGroups();
            if (optionalFieldsView.getFieldsErrors().size() != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ExitHandler createExitHandler() {
        return this::openNextStep;
    }

    @Override
    public ExitGuard createExitGuard() {
        return this::validateCustomFields;
    }
}
