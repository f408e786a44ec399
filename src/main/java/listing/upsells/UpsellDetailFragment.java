/*
 * Shows a listing summary as a header, its upsells as a list below, and a confirm button that
 * closes the enclosing dialog. The summary travels in the fragment arguments under one key,
 * written by newInstance and read back by getSummary whenever the view is built.
 */
package listing.upsells;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.ListingSummary;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import java.util.List;

import app.dialog3.BaseDialogFragment;
import app.sheet.ListingItem;
import app.sheet.ListingViewHolder;
import ui.base.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class UpsellDetailFragment extends BaseFragment {

    /**
     * Requires the parent fragment to be a BaseDialogFragment when present; without a parent
     * nothing happens.
     */
    private void dismiss(){
        BaseDialogFragment parent = (BaseDialogFragment) getParentFragment();

        if (parent != null) parent.dismiss();
    }

    private ListingSummary getSummary(){
        return getSerializableArgument("ARG_LISTING_SUMMARY", ListingSummary.class);
    }

    private void onConfirmClicked(View v) { dismiss(); }

    /**
     * Use this factory rather than the constructor, since getSummary reads the argument it stores.
     */
    public static UpsellDetailFragment newInstance(ListingSummary summary) {
        UpsellDetailFragment selector = new UpsellDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_LISTING_SUMMARY", summary);
        selector.setArguments(args);
        return selector;
    }

    /**
     * The framework recreates fragments through this constructor, which is why the summary lives
     * in the arguments rather than a field.
     */
    public UpsellDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_taltanex_listing_upsells_detail, container, false);
    }

    /**
     * The summary and its upsell list must be non-null, as both are dereferenced here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup headerLayout = view.findViewById(R.id.fragment_taltanex_listing_upsells_detail_header);
        ListingViewHolder headerHolder = new ListingViewHolder(headerLayout);
        ListingItem listingItem = ListingItem.fromSummary(getSummary());
        headerHolder.bind(listingItem);

        RecyclerView listView = view.findViewById(R.id.fragment_taltanex_listing_upsells_detail_list);
        BaseRecyclerAdapter<UpsellAdapter.UpsellItem> listAdapter = new UpsellAdapter();
        List<UpsellAdapter.UpsellItem> items = UpsellAdapter.UpsellItem.fromUpsells(getSummary().getUpsells());
        listView.setAdapter(listAdapter);
        listAdapter.submitList(items);

        view.findViewById(R.id.confirmationButton).setOnClickListener(this::onConfirmClicked);
    }
}
