/*
 * Shows a read-only preview of the listing being posted. The preview is built from the create
 * request passed in the arguments and hosted in a child ListingPreviewFragment. Next publishes the
 * listing with the process's next-step action. The button says publish only for a free request
 * with no upsells, and next otherwise.
 */
package advertise.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.features.listing_detail.fragments.ListingPreviewFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.dralavik.belnono.app.R;

import app.advertise3.AdvertiseProcessFragment;

public class PreviewFragment extends AdvertiseProcessFragment {

    private ListingCreateRequest getListingRequest() {
        // newInstance stores the request as a Serializable under ARG_LISTING_RESPONSE; the
        // fragment needs those arguments to be present.
        return (ListingCreateRequest) getArguments().getSerializable("ARG_LISTING_RESPONSE");
    }

    private boolean isFreeWithoutUpsells() {
        // True when no credit type is set or it is FREEMIUM_INDIVIDUAL, and the upsell list is
        // null or empty. Example: FREEMIUM_INDIVIDUAL with one upsell gives false, so the label is
        // next.
        return (getListingRequest().getCreditTypeCode() == null || getListingRequest().getCreditTypeCode().equals("FREEMIUM_INDIVIDUAL")) &&
                (getListingRequest().getDetail().getUpsells() == null || getListingRequest().getDetail().getUpsells().size() <= 0);
    }

    private void goNext() {
        getAdvertiseFragment().publishListing(getAdvertiseFragment().getNextStepAction());
    }

    public static PreviewFragment newInstance(ListingCreateRequest listingCreateRequest) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_LISTING_RESPONSE", listingCreateRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Preview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getAdvertiseFragment() != null) {
            getAdvertiseFragment().setButtonText(getString(isFreeWithoutUpsells() ? R.string.post_an_ad_step_8_publish : R.string.post_an_ad_next));
        }
        View rootView = inflater.inflate(R.layout.fragment_advertise_preview, container, false);
        // The child is added only on a fresh creation, because after a restore the fragment
        // manager brings the child back itself and a second one would be stacked.
        if (savedInstanceState == null) {
            Fragment previewFragment = ListingPreviewFragment.newInstance(getAdvertiseFragment().getAdSpecificFields(), getListingRequest());
            if (previewFragment != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.preview_container, previewFragment).commitNow();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getToolbar().setTitle(getString(R.string.post_an_ad_step_8_title))
                .setBackAction(item -> onBackOrExit(item));
    }

    @Override
    public ExitHandler createExitHandler() {
        return () -> goNext();
    }
}
