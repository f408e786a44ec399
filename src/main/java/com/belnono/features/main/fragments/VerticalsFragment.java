/*
 * Bottom sheet that lists ad category segments loaded from CategoryRepository into a
 * VerticalsAdapter and routes a tapped segment by its code. OTHERS saves the selection and opens
 * an image picker under request 10300. VEHICLES closes the panel and shows the vehicle dialog. Any
 * other code opens the advertise flow at once. The selection lives in a VerticalsData stored under
 * "PERSISTED_DATA" in the persisted variables, and onActivityResult reads it back to build a
 * vehicle or product host from the returned images.
 */
package com.belnono.features.main.fragments;

import ui.search.VerticalsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.main.MainActivity;
import com.belnono.features.main.dialogs.VehicleCategoryDialogFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.fragments2.ActivityNavigator;
import app.config.CategoryRepository;
import app.listing4.AdPostHost;
import app.listing.advertise.AdvertiseFlowFragment;
import tracking2.AnalyticsTracker;
import ui.base.BaseBottomSheetFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class VerticalsFragment extends BaseBottomSheetFragment implements VerticalsAdapter.OnVerticalClickListener {
    private VerticalsAdapter adapter;
    private RecyclerView recycler;

    /**
     * Casts the host to MainActivity, so this sheet must be shown from a MainActivity. It does
     * nothing while the fragment is detached.
     */
    private void closeMainActivityPanel() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        activity.closeVerticals();
    }

    /**
     * Creates an empty VerticalsData on first use, so getSelectedSegment and
     * getSelectedSubCategory never dereference a missing entry and return null until something is
     * saved.
     */
    private VerticalsData getVerticalsData() {
        if(!getPersistedVariables().containsKey("PERSISTED_DATA")) getPersistedVariables().putSerializable("PERSISTED_DATA", new VerticalsData());
        return(VerticalsData)getPersistedVariables().getSerializable("PERSISTED_DATA");
    }

    /**
     * The load is asynchronous and its callback touches adapter and recycler, so it must only run
     * after onViewCreated has set both. On failure only the base handling runs and the list stays
     * empty.
     */
    private void loadCategories() {
        CategoryRepository.getInstance().getCategorySegments(getContext(), new DefaultCallback<MobileAdCategorySegment[]>() {
            @Override
            public void success(MobileAdCategorySegment[] result) {
                super.success(result);
                adapter.setSegments(Arrays.asList(result));
                // Sizes the view cache to the segment count so every row stays cached off screen.
                // For example, 6 segments give a cache of 6.
                recycler.setItemViewCacheSize(result.length);
            }

            @Override
            public void failure(DefaultRequest request, VolleyError e) {
                super.failure(request, e);
            }
        });
    }

    @Override
    public void onCategoryClick(MobileAdCategorySegment category) {
        // A tap on the list carries no subcategory, so the saved subcategory becomes null for the
        // picker path.
        openCategory(category, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        // Without an attached activity or a saved segment, the result is not handled here and only
        // goes to super.
        boolean isValidRequest = (activity != null) && getSelectedSegment() != null;
        // 10200 (cars and trucks, from the vehicle dialog) builds the vehicle flow and 10300 (the
        // other categories) the product flow; both reuse the saved segment and subcategory.
        boolean isCreateFlow = requestCode == 10200;
        boolean isNonNativeAdCreationFlow = (requestCode == 10300);
        if (isValidRequest && (isCreateFlow || isNonNativeAdCreationFlow)) {
            // RESULT_OK without a "RESULT_DATA_IMAGES" extra does nothing. Any other result code,
            // such as a cancelled picker, closes the main panel instead.
            if (resultCode == Activity.RESULT_OK) {
                boolean hasImages = (data != null) && (data.getExtras() != null) && data.getExtras().containsKey("RESULT_DATA_IMAGES");
                if (hasImages) {
                    ArrayList<String> selectedImages = data.getExtras().getStringArrayList("RESULT_DATA_IMAGES");
                    // For example, requestCode 10200 gives newVehicleInstance and 10300 gives
                    // newProductInstance, both from the same saved selection.
                    AdPostHost host = (isCreateFlow) ?
                            AdPostHost.newVehicleInstance(getSelectedSegment(), getSelectedSubCategory(), selectedImages) :
                            AdPostHost.newProductInstance(getSelectedSegment(), getSelectedSubCategory(), selectedImages);
                    Intent intent = DefaultActivity.newIntent(getContext(), host);
                    ActivityNavigator.startForResult(getActivity(), intent, AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE, Animations.TransitionType.SlideInBottom);
                }
            } else {
                closeMainActivityPanel();
            }
        }
        // Runs for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verticals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before loadCategories so the success callback has a target.
        adapter = new VerticalsAdapter();
        adapter.setListener(this);
        this.recycler = view.findViewById(R.id.verticals_recycler);
        recycler.setAdapter(adapter);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        loadCategories();
    }

    public MobileAdCategorySegment getSelectedSegment() {
        return getVerticalsData().getSelectedCategorySegment();
    }

    public SubCategory getSelectedSubCategory() {
        return getVerticalsData().getSelectedSubCategory();
    }

    public void openCategory(MobileAdCategorySegment category, SubCategory subCategory) {
        Intent intent;
        if (getActivity() == null) return;
        // category must be non-null. The result of this startActivityForResult returns to this
        // fragment's onActivityResult.
        if (category.getCode() == MobileAdCategorySegment.Code.OTHERS) {
            // Remember the selection so the picker result can be matched in onActivityResult
            saveSelectedSegment(category);
            saveSelectedSubCategory(subCategory);
            intent = ActivityNavigator.newImagePickerIntent(requireContext(), 99);
            startActivityForResult(intent, 10300);
        } else if (category.getCode() == MobileAdCategorySegment.Code.VEHICLES) {
            // The panel is closed before the dialog is shown. The dialog is attached through the
            // child fragment manager.
            closeMainActivityPanel();
            VehicleCategoryDialogFragment.newInstance(category, subCategory).show(getChildFragmentManager(), "TAG");
            AnalyticsTracker.trackScreen(Screens.selectVehicleTypePath());
        } else {
            // No picker step here. The result goes to the activity under ACTIVITY_REQUEST_CODE,
            // not to this fragment's handler.
            AdvertiseFlowFragment fragment = AdvertiseFlowFragment.newCreate(category, subCategory);
            intent = DefaultActivity.newIntent(getContext(), fragment);
            ActivityNavigator.startForResult(getActivity(), intent, AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE, Animations.TransitionType.SlideInBottom);
        }
    }

    public void saveSelectedSegment(MobileAdCategorySegment segment) {
        getVerticalsData().setSelectedCategorySegment(segment);
    }

    public void saveSelectedSubCategory(SubCategory subCategory) {
        getVerticalsData().setSelectedSubCategory(subCategory);
    }
}
