/*
 * Builds the posting-flow fragment for one process type and picks its first step when the flow
 * initialises. Each factory stores the ProcessType through processArguments, plus the data that
 * type needs, in the fragment's arguments. initializeStep then reads them back, sets the listing
 * request on the base class and shows the first step.
 */
package app.listing.advertise;

import android.os.Bundle;

import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_picture.AdvertisePictureFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;

import app.advertise.packages.PackageDetailListener;

/**
 * The step-by-step posting flow (pictures, main info, description, contact, package, upsells,
 * preview, payment, confirmation), also opened on an existing listing to modify, promote or renew it.
 */
public class AdvertiseFlowFragment extends AdvertiseBaseProcessFragment {

    /**
     * Category segment and subcategory are stored as serializable arguments. No listing request is
     * stored, since a creating flow builds its own in initializeStep.
     */
    public static AdvertiseFlowFragment newCreate(MobileAdCategorySegment categorySegment, SubCategory subCategory) {
        Bundle args = processArguments(ProcessType.CREATE_DEFAULT);
        args.putSerializable("ARG_CATEGORY_SEGMENT", categorySegment);
        args.putSerializable("ARG_SUB_CATEGORY", subCategory);
        return create(args);
    }

    public static AdvertiseFlowFragment newModify(ListingCreateRequest request) {
        return withListing(ProcessType.MODIFY, request);
    }

    public static AdvertiseFlowFragment newModifyFromDetail(ListingCreateRequest request) {
        return withListing(ProcessType.MODIFY_FROM_DETAIL, request);
    }

    public static AdvertiseFlowFragment newPromote(ListingCreateRequest request, UpsellInfo upsellInfo) {
        AdvertiseFlowFragment f = withListing(ProcessType.PROMOTE, request);
        // Extra arguments are added after create has already attached the bundle, so
        // requireArguments cannot fail here.
        f.requireArguments().putSerializable("ARG_UPSELL_INFO", upsellInfo);
        return f;
    }

    public static AdvertiseFlowFragment newRenew(ListingCreateRequest request, ListingRenewalOptionsResponse renewalOptions) {
        AdvertiseFlowFragment f = withListing(ProcessType.RENEW, request);
        f.requireArguments().putSerializable("ARG_RENEWAL_OPTIONS", renewalOptions);
        return f;
    }

    /**
     * Shared by modify, modify-from-detail, promote and renew: each stores the existing listing's
     * request under ARG_LISTING_CREATE_REQUEST.
     */
    private static AdvertiseFlowFragment withListing(ProcessType type, ListingCreateRequest request) {
        Bundle args = processArguments(type);
        args.putSerializable("ARG_LISTING_CREATE_REQUEST", request);
        return create(args);
    }

    private static AdvertiseFlowFragment create(Bundle args) {
        AdvertiseFlowFragment f = new AdvertiseFlowFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initializeStep(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A creating flow starts from an empty request. When a subcategory was chosen, its
        // category id is copied onto the detail too, so both fields agree.
        if (isCreating()) {
            ListingCreateRequest request = new ListingCreateRequest();
            SubCategory subCategory = getArgSubCategory();
            if (subCategory != null) {
                request.getDetail().setSubCategory(subCategory);
                request.getDetail().setCategoryId(subCategory.getCategoryId());
            }
            setListingRequest(request);
            setCategorySegment(getArgCategorySegment());
            showStep(AdvertisePictureFragment.newInstance());
            // Returning here keeps the stored-request branch below from overwriting the request
            // just built.
            return;
        }

        // Every non-creating flow reads the request stored by withListing. Modify and
        // modify-from-detail then fall through to the pictures step, the same first step as
        // creation.
        setListingRequest((ListingCreateRequest) args.getSerializable("ARG_LISTING_CREATE_REQUEST"));
        // Promotion goes straight to the upsells and renewal to the package step; neither shows
        // the pictures step.
        if (isPromote()) {
            showStep(AdvertiseUpsellFragment.newInstance());
        } else if (isRenew()) {
            // The renewal options stand for the listing's credit types: the package step offers them.
            setCreditTypes(ApplicableCreditTypesResponse.from((ListingRenewalOptionsResponse) args.getSerializable("ARG_RENEWAL_OPTIONS")));
            showStep(PackageDetailListener.newInstance());
        } else {
            showStep(AdvertisePictureFragment.newInstance());
        }
    }
}
