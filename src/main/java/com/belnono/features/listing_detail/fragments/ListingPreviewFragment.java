/*
 * Previews a listing being created, inside the advertising flow's PreviewFragment, reusing the
 * shared detail base. newInstance builds a GetListingResponse from the create request, the
 * ad-specific fields and the current member, sorts and relabels its characteristics, and stores
 * fields, listing and request in the arguments. The base then binds a subset of sections to that
 * response, while pictures are taken straight from the create request.
 */
package com.belnono.features.listing_detail.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belnono.data.objects.Characteristic;
import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.Picture;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.dralavik.belnono.app.R;

import app.listing.items.PictureItem;
import app.listing.mapper.ListingMapper;
import app.listing3.CustomFieldComparator;
import app.listing.advertise.AdvertiseFlowFragment;
import app.picture.RotatedPicture;
import callbacks.ListenerList;

import advertise.steps.PreviewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListingPreviewFragment extends AbstractListingDetailFragment {

    private ListingCreateRequest getCreateRequest() {
        // Reads the request stored by newInstance; it is the source of the preview pictures.
        return getSerializableArgument("ARG_CREATE_REQUEST", ListingCreateRequest.class);
    }

    public static Fragment newInstance(GetAdSpecificFieldsResponse fields , ListingCreateRequest createRequest) {
        GetListingResponse listing = ListingMapper.toListingDetailResponse(createRequest, fields, Member.getMember());
        ListingPreviewFragment fragment = new ListingPreviewFragment();
        final Bundle args = new Bundle();
        // Characteristics are sorted in place with a comparator built from the fields, before any
        // name is relabeled.
        Collections.sort(listing.getAd().getCharacteristics(), new CustomFieldComparator(fields));
        applyCharacteristicLabels(fields, listing);
        args.putSerializable("ARG_FIELDS", fields);
        args.putSerializable("ARG_LISTING_RESPONSE", listing);
        args.putSerializable("ARG_CREATE_REQUEST", createRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<PictureItem> getPictureItems() {
        // Pictures come from the create request rather than the mapped response; a null list
        // yields an empty result, never null.
        final List<Picture> pictures = getCreateRequest().getDetail().getPictures();
        List<PictureItem> adImages = new ArrayList<>();
        if (pictures != null) {
            adImages.addAll(RotatedPicture.fromPictureList(pictures));
        }
        return adImages;
    }

    @Override
    protected boolean hasListing() {
        // Reports no existing listing, since the preview only has data built from the create
        // request.
        return false;
    }

    /**
     * Left empty, so detail updates change nothing on this screen.
     */
    @Override
    public void onDetailsUpdated() {
    }

    @Override
    protected boolean showsReportAd() {
        return true;
    }

    @Override
    protected void onResumeHook() {
        //do nothing
    }

    @Override
    protected void bindCustomSection(final View rootView,
                                     ListenerList<ResponseListener> getResponse) {
        // Binds fewer sections than the detail screen and dispatches the listing right away, with
        // no load step after it.
        bindImageViews(rootView, getResponse);
        bindAllSections(rootView, getResponse);
        bindBuyNowSection(rootView, getResponse);
        bindLocationSection(rootView, getResponse);
        bindContactSection(rootView, getResponse);
        bindInsuranceSection(rootView, getResponse);
        bindDescriptionSection(rootView, getResponse);
        bindCharacteristicsSection(rootView, getResponse);
        bindCarfaxSection(rootView, getResponse);

        getResponse.dispatch(this::passListingTo);
    }

    private static void applyCharacteristicLabels(final GetAdSpecificFieldsResponse response,
                                                  final GetListingResponse listingResponse) {
        // Overwrites each characteristic's name in place; it runs only from newInstance, so each
        // name gets its prefix at most once.
        for (Characteristic characteristic : listingResponse.getAd().getCharacteristics()) {
            characteristic.setName(buildCharacteristicLabel(characteristic, response));
        }
    }

    private static String buildCharacteristicLabel(final Characteristic characteristic, final GetAdSpecificFieldsResponse response) {
        // Example: a characteristic named "Power" whose field is grouped under "Engine" becomes
        // "Engine: Power"; with no group the name stays as is.
        final String group = findGroupName(characteristic.getId(), response);

        if (group != null) {
            return String.format("%s: %s", group, characteristic.getName());
        }

        return characteristic.getName();
    }

    private static String findGroupName(final String id, final GetAdSpecificFieldsResponse response) {
        // Returns null when the id has no field or the field has no group info.
        final CustomField field = response.getCustomField(id);
        if (field != null && field.getGroupInfo() != null) {
            return field.getGroupInfo().getGroupName();
        }
        return null;
    }

    private AdvertiseBaseProcessFragment getProcessFragment() {
        // Requires the parent to be a PreviewFragment; any other parent makes this cast throw.
        return ((PreviewFragment) getParentFragment()).getAdvertiseFragment();
    }

    private void passListingTo(ResponseListener listener) {
        listener.onResponseReady(getListingResponse());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The extra top space is shown only when the advertise fragment is an
        // AdvertiseFlowFragment.
        if (getProcessFragment() instanceof AdvertiseFlowFragment) {
            view.findViewById(R.id.advertise_preview_listing_top_space).setVisibility(View.VISIBLE);
        }
        animateAlphaIn();
    }

    private void animateAlphaIn() {
        // Fades the whole view from transparent to opaque with the animator's default duration.
        ObjectAnimator.ofFloat(getView(), "alpha", 0, 1).start();
    }
}
