/*
 * Lists ad category segments and starts the ad-posting flow for the one the user taps.
 * onViewCreated builds the adapter and list, registers this fragment as the selection listener,
 * then asks DataManager for the segments and fills the adapter on success. An OTHERS segment is
 * remembered and opens the photo picker with request code 123. onActivityResult turns the returned
 * image list into a DefaultActivity launch for PhotoAdFragment, or reports a cancel to
 * MainActivity. Any other segment goes straight to PostAnAdActivity. Both posting launches use the
 * host activity and PostAnAdActivity.REQUEST_CODE, so their results reach the activity, not this
 * fragment.
 */
package com.dralavik.belnono.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.dralavik.android.helpers.RotatedImageLoader;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callback.ApiCallback;
import com.dralavik.belnono.core.manager.DataManager;
import com.dralavik.belnono.core.objects.MobileAdCategorySegment;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.ui.activity.DefaultActivity;
import com.dralavik.belnono.ui.activity.MainActivity;
import com.dralavik.belnono.ui.activity.PostAnAdActivity;
import com.dralavik.belnono.ui.adapter.VerticalsAdapter;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.photopicker.activity.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class VerticalsFragment extends Fragment implements VerticalsAdapter.OnSegmentSelectedListener {

    private VerticalsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set only when OTHERS is chosen and read after the picker returns, carrying the segment
     * across that round trip.
     */
    private MobileAdCategorySegment selectedSegment;

    public VerticalsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment manager.
        return inflater.inflate(R.layout.fragment_verticals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new VerticalsAdapter();
        adapter.setOnSegmentSelectedListener(this);

        recyclerView = view.findViewById(R.id.verticals_recycler);
        recyclerView.setAdapter(adapter);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size, and
        // nested scrolling is turned off.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Loading starts only after adapter and recyclerView are assigned, because the success
        // callback uses both.
        loadVerticals();
    }

    @Override
    public void onSegmentSelected(MobileAdCategorySegment segment) {
        // A detached fragment ignores the tap, since both branches need the activity and its
        // context.
        if (getActivity() != null) {
            RotatedImageLoader.initialize(getContext());

            if (segment.getCode() == MobileAdCategorySegment.Code.OTHERS) {
                //Specific case to handle the picture upload
                selectedSegment = segment;

                if (getContext() != null) {
                    AnalyticsTracker.getInstance(getContext()).trackEvent("Ad - Simple - Autre - Photo");
                }

                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult under code 123.
                Intent intent = PhotoPickerActivity.createIntent(getContext(), 99);
                startActivityForResult(intent, 123);

            } else {
                Intent addIntent = PostAnAdActivity.createIntent(getContext(), segment);
                // Launched through the activity, so the posting result is handled by the activity,
                // not by this fragment.
                getActivity().startActivityForResult(addIntent, PostAnAdActivity.REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Specific case to handle the picture upload
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // Nothing happens unless the result carries a "RESULT_DATA_IMAGES" extra.
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("RESULT_DATA_IMAGES")) {
                    ArrayList<String> images = data.getExtras().getStringArrayList("RESULT_DATA_IMAGES");
                    // The image list, the activity and the remembered segment must all be present
                    // before the photo ad screen opens.
                    if (images != null && getActivity() != null && selectedSegment != null) {
                        Intent addIntent = DefaultActivity.createIntent(getContext(), PhotoAdFragment.createTransactionItem(selectedSegment, images));
                        getActivity().startActivityForResult(addIntent, PostAnAdActivity.REQUEST_CODE);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The host must be a MainActivity for this cast; it is told that posting was
                // cancelled.
                MainActivity main = (MainActivity) getActivity();
                if (main != null) {
                    main.onPostAnAdCancelled();
                }
            }
        }

        // Every result, including the picker's, is also passed to the superclass after handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadVerticals() {
        DataManager.getInstance().getCategorySegments(getContext(), new ApiCallback<MobileAdCategorySegment[]>() {

            @Override
            public void success(MobileAdCategorySegment[] segments) {
                super.success(segments);
                adapter.setSegments(Arrays.asList(segments));
                // Sizing the view cache to the segment count keeps every item view, so with 6
                // segments all 6 stay cached and none is rebound on scroll.
                recyclerView.setItemViewCacheSize(segments.length);
            }

            @Override
            public void failure(DefaultRequest<MobileAdCategorySegment[]> request, VolleyError error) {
                // On failure only the base callback runs, so the list stays empty.
                super.failure(request, error);
            }
        });
    }

}
