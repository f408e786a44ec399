/*
 * Hosts the multi-step flow for posting an ad: creating a new product or vehicle listing, or
 * publishing an existing one. A factory method packs the process type and inputs into the fragment
 * arguments, and onCreate reads them in setupProcess to build the shared listing request and show
 * the first step. The next-step action then routes to a payment step or to confirmation, depending
 * on whether the listing is free. exitFlow picks between leaving directly, jumping to
 * confirmation, and two cancel dialogs.
 */
package app.listing4;

import android.os.Bundle;
import android.view.View;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.Transaction;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_product.steps.AdvertiseProductInfoFragment;
import com.dralavik.belnono.app.R;

import app.advertise.ConfirmationFragment;
import app.listing.mapper.ListingMapper;
import app.logging.Logger;
import app.advertise.packages.PackageDetailListener;
import advertise.steps.PostAdTransactionFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AdPostHost extends AdvertiseBaseProcessFragment {

    public static AdPostHost newProductInstance(
            MobileAdCategorySegment categorySegment,
            SubCategory subCategory,
            List<String> pictures
    ) {

        AdPostHost fragment = new AdPostHost();
        Bundle args = new Bundle();

        // The process type is stored as its ordinal, so reordering ProcessType would change what
        // these arguments stand for.
        args.putInt("ARG_PROCESS_TYPE", ProcessType.CREATE_PRODUCT.ordinal());
        args.putSerializable("ARG_CATEGORY_SEGMENT", categorySegment);
        args.putSerializable("ARG_SUB_CATEGORY", subCategory);
        // The pictures are copied into an ArrayList because the Bundle only accepts ArrayList, and
        // a null list throws a NullPointerException here.
        args.putStringArrayList("ARG_IMAGES", new ArrayList<>(pictures));
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Builds the same arguments as the product factory and differs only in process type, which
     * setupProcess handles identically.
     */
    public static AdPostHost newVehicleInstance(
            MobileAdCategorySegment categorySegment,
            SubCategory subCategory,
            List<String> pictures
    ) {

        AdPostHost fragment = new AdPostHost();
        Bundle args = new Bundle();

        args.putInt("ARG_PROCESS_TYPE", ProcessType.CREATE_VEHICLE.ordinal());
        args.putSerializable("ARG_CATEGORY_SEGMENT", categorySegment);
        args.putSerializable("ARG_SUB_CATEGORY", subCategory);
        args.putStringArrayList("ARG_IMAGES", new ArrayList<>(pictures));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Publish arguments carry the existing listing response instead of a category, sub category or
     * pictures.
     */
    public static AdPostHost newPublishInstance(GetListingResponse getListingResponse) {
        AdPostHost fragment = new AdPostHost();
        Bundle args = new Bundle();

        args.putInt("ARG_PROCESS_TYPE", ProcessType.PUBLISH.ordinal());
        args.putSerializable("ARG_GET_LISTING_RESPONSE", getListingResponse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setButtonText(String message) {
        // The button text is changed only while a context with resources exists, so calls after
        // detaching are ignored.
        if (getContext() != null && getContext().getResources() != null) {
            super.setButtonText(message);
        }
    }

    @Override
    public NextStepAction getNextStepAction() {
        return new NextStepAction() {
            @Override
            public void execute() {
                // The flow goes to the payment step only when the request is not free and the
                // response holds a non-free transaction; otherwise it ends on confirmation.
                if(!getListingRequest().isListingFree()
                        && getListingResponse().getTransaction() != null
                        && getListingResponse().getTransaction().getStatus() != Transaction.Status.FREE){

                    // Outside the publish flow, and when more than the free option exists, steps
                    // are popped back to the package step so that payment sits directly above it.
                    if(!hasOnlyFreeOption() && !isPublish())
                        getStepNavigator().popStepsTo(PackageDetailListener.class.getName());
                    
                    showStep(PostAdTransactionFragment.newInstance());
                }
                else{
                    // Steps are cleared only when the request has no error response, so after an
                    // error the earlier steps stay on the stack.
                    if(getListingRequest().getErrorResponse() == null){
                        getStepNavigator().clearSteps();
                    }

                    showStep(ConfirmationFragment.newInstance());
                }
            }
        };
    }

    protected void setupProcess(Bundle savedInstanceState) {
        // A recreated fragment skips this setup, so no new request is built and no first step is
        // shown again.
        if (savedInstanceState == null) {

            if (getProcessType() == ProcessType.CREATE_PRODUCT || getProcessType() == ProcessType.CREATE_VEHICLE) {

                // The request must exist before the category and pictures are written into it
                // below.
                setListingRequest(new ListingCreateRequest());
                setCategorySegment(getArgCategorySegment());

                //SubCategory is the chosen category passed in the arguments
                //We must put the CategoryID to equal the SubCategory's categoryID
                if (getArgSubCategory() != null) {
                    getListingRequest().getDetail().setSubCategory(getArgSubCategory());
                    getListingRequest().getDetail().setCategoryId(getArgSubCategory().getCategoryId());
                }
                showStep(AdvertiseProductInfoFragment.newInstance()
                );
            }
            else if(getProcessType() == ProcessType.PUBLISH){
                    //set listing request with listing entity in Arg
                    setListingRequest(ListingMapper.toListingCreateRequest((GetListingResponse) requireArguments().getSerializable("ARG_GET_LISTING_RESPONSE")));
                    // The mapped request starts the publish flow at the package step, so the
                    // product info step is skipped.
                    showStep(PackageDetailListener.newInstance());
            }

            // This runs after either branch has set the request; the publish factory never puts
            // ARG_IMAGES, so in that flow it is skipped.
            if (getArguments() != null && getArguments().containsKey("ARG_IMAGES") && getArguments().getStringArrayList("ARG_IMAGES") != null) {
                // set listing request with selected pictures in Arg
                ArrayList<String> pictures = getArguments().getStringArrayList("ARG_IMAGES");
                getListingRequest().getDetail().setPictures(Picture.from(pictures));
            }
        }
    }

    public void showPostAnotherAdConfirmation() {
        if (getContext() != null && getContext().getResources() != null) {
            super.setButtonText(getString(R.string.simplify_process_confirmation_post_another_ad_button));
        }
    }

    public void showPostAnotherAdButton() {
        // Returns quietly when no view exists, for example before onViewCreated or after the view
        // is destroyed.
        if (getView() == null) {
            return;
        }

        View nextImage = getView().findViewById(R.id.post_an_ad_button_next_image);
        nextImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasListingTransaction() {
        // The publish flow counts as having a transaction even when there is no listing response
        // yet, which sends exitFlow to the transaction cancel dialog unless a free publish matched
        // first.
        boolean isPublish = isPublish();
        boolean hasTransaction = (getListingResponse() != null && getListingResponse().getTransaction() != null);

        return isPublish || hasTransaction;
    }

    // region [lifecycle]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs on every creation, and the null check inside it limits the work to fresh
        // starts.
        setupProcess(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // No current step here means setup showed none, for example when the process type matches
        // no branch; this is only logged, not thrown.
        if (getCurrentStep() == null) {
            Logger.recordException(new Throwable("AdvertiseProductProcessFragment failed onViewCreated"));
        }
        hideSeekBar();
    }

    //Leaves the flow, asking the user for confirmation where needed
    @Override
    public void exitFlow() {
        // Without a context the dialog strings cannot be loaded, so nothing happens.
        if (getContext() == null) {
            return;
        }

        // Branch order matters: the confirmation step exits directly, a free publish jumps to
        // confirmation, and only then does the transaction state choose between the two cancel
        // dialogs.
        if (getCurrentStep() instanceof ConfirmationFragment) { //exit during Listing Confirmation
            super.exitFlow();

        } else if (isFreePublish()) {
            getStepNavigator().clearSteps();
            showStep(ConfirmationFragment.newInstance());
        }

        else if (hasListingTransaction()) {
            showAlertDialog(
                    getString(R.string.simplify_process_cancel_transaction_title),
                    getString(R.string.simplify_process_cancel_transaction_description),
                    getString(R.string.simplify_process_cancel_transaction_confirm_button),
                    getString(R.string.simplify_process_cancel_transaction_cancel_button)
            );
        }
        else {
            showAlertDialog(
                    getString(R.string.post_an_ad_creation_cancel_title),
                    getString(R.string.post_an_ad_creation_cancel_description),
                    getString(R.string.post_an_ad_creation_cancel_confirm_button),
                    getString(R.string.post_an_ad_creation_cancel_button)
            );
        }
    }
}
