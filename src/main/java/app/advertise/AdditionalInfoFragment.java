/*
 * Shows the optional-field step of the ad posting flow. When the view is created, it turns the
 * subcategory's mandatory fields into sections and hands them, with the listing request's detail,
 * to a dynamic fields view that edits that detail. It also hides the host's primary button for
 * this step. Each resume sets the toolbar title and back action again.
 */
package app.advertise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnono.data.objects.CustomFieldSection;
import com.belnono.features.advertise.shared.components.ListingDynamicOptionalFieldsView;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.dralavik.belnono.app.R;

import java.util.List;

import app.advertise3.AdvertiseProcessFragment;

public class AdditionalInfoFragment extends AdvertiseProcessFragment  {

    private ListingDynamicOptionalFieldsView optionalFieldsView;

    public static AdditionalInfoFragment newInstance() {
        return new AdditionalInfoFragment();
    }

    @Override
    protected Screens.PostStep getPostStep() {
        // Reports AdditionalInfo as this fragment's posting step.
        return Screens.PostStep.AdditionalInfo;
    }

    // Life cycle ======================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_product_additional_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so the title and back action are set again whenever the fragment
        // comes back to the foreground. The back item is passed through to onBackOrExit.
        getToolbarController()
                .setTitle(getString(R.string.simplify_process_optional_toolbar_title))
                .setBackAction(item -> onBackOrExit(item))
        ;

    }

    @Override
    public AdvertiseProcessFragment.ExitHandler createExitHandler() {
        // Supplies no exit handler for this step.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sections come from the subcategory's mandatory field list. The fields view below takes
        // them together with the request's detail, which is the object it edits.
        final List<CustomFieldSection> sections = CustomFieldSection.createSectionsFromMandatoryFields(
                getAdvertiseFragment(),
                getListingDetail().getSubCategory().getMandatoryFields()
        );

        optionalFieldsView = view.findViewById(R.id.simplify_process_optional_fields);
        optionalFieldsView.setupOptionalFields(
                getAdvertiseFragment(),
                this,
                getAdvertiseFragment().getListingRequest().getDetail(),
                sections
        );

        // The host's primary button stays hidden while this step is shown.
        getAdvertiseFragment().setPrimaryButtonVisibility(View.GONE);

    }

}
