/*
 * Runs the package step against the host posting fragment, which holds the credit types and the
 * listing request. It draws the rows from the host's credit types, loading them first if the host
 * has none yet. A tap rewrites the request's credit-type fields, checks that item alone, and may
 * open a detail sheet in a child container that later removes itself by tag. The exit guard and
 * exit handler read the same request, so Next works only after a credit type code is set. Renewals
 * publish directly from this step.
 */
package app.advertise.packages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.AvailableCreditTypeInfo;
import com.belnono.data.objects.PurchasableCreditTypeInfo;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.AdvertiseSelectPackageData;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageBundleModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageCreditModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import advertise.credit.CreditItemBuilder;
import app.advertise3.AdvertiseProcessFragment;
import creditadapter.CreditBundleAdapter;
import packagedetail.PackageDetailFragment;

/**
 * Package step of the posting flow: lists the listing's publication bundles and credits
 * (from "applicable_credit_type", or the renewal options when renewing), puts the one the user
 * picks into the listing request, and opens a package's detail sheet. Next is allowed once a
 * package is chosen.
 */
public class PackageDetailListener extends AdvertiseProcessFragment {

    /**
     * Built in onViewCreated, so it exists only while the view does. The click callback and
     * bindPackages both use it.
     */
    private CreditBundleAdapter adapter;

    public static PackageDetailListener newInstance() {
        return new PackageDetailListener();
    }

    private AdvertiseSelectPackageData getData() {
        // Read through the base class's getOrPutPersisted under ARG_SELECT_PACKAGE_DATA, with a
        // new AdvertiseSelectPackageData offered as the value to store.
        return (AdvertiseSelectPackageData) getOrPutPersisted("ARG_SELECT_PACKAGE_DATA", new AdvertiseSelectPackageData());
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.PublishingOptions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_select_package, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CreditBundleAdapter(this::onPackageClicked);
        RecyclerView recycler = view.findViewById(R.id.advertise_select_package_list);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        getAdvertiseFragment().setButtonText(getString(R.string.post_an_ad_next));

        // Credit types the host has already loaded are reused. Otherwise they are requested, and
        // the rows are built only if the fragment is still added when the answer arrives.
        if (getAdvertiseFragment().getCreditTypes() != null) {
            bindPackages();
        } else {
            getAdvertiseFragment().loadApplicableCreditTypes(new DefaultCallback<ApplicableCreditTypesResponse>() {
                @Override
                public void success(ApplicableCreditTypesResponse response) {
                    super.success(response);
                    if (isAdded()) {
                        bindPackages();
                    }
                }
            });
        }
    }

    /**
     * Publication bundles come first, then credits, and both are marked against the code already
     * in the request, so coming back to this step shows the earlier choice.
     */
    private void bindPackages() {
        ApplicableCreditTypesResponse creditTypes = getAdvertiseFragment().getCreditTypes();
        String selectedCode = getAdvertiseFragment().getListingRequest().getCreditTypeCode();
        List<AdapterItem> items = new ArrayList<>(CreditItemBuilder.buildPublicationItems(creditTypes, selectedCode));
        items.addAll(CreditItemBuilder.buildCreditItems(creditTypes, selectedCode));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Next starts enabled only when the request already has a credit type code, the same
        // condition the exit guard checks.
        getAdvertiseFragment().setPrimaryButtonEnabled(selectedCode != null);
    }

    /** The clicked bundle or credit becomes the only one checked and the listing's credit type. */
    private void onPackageClicked(Integer position) {
        // A null position, one outside the items, or a header row does nothing, so the request is
        // changed only by a real package tap.
        if (position == null || position < 0 || position >= adapter.getItems().size() || adapter.isHeaderViewType(position)) {
            return;
        }
        AdapterItem clicked = adapter.getItems().get(position);
        ListingCreateRequest request = getAdvertiseFragment().getListingRequest();
        // Items are compared by identity, so exactly the clicked object is checked and every other
        // bundle or credit is unchecked.
        for (AdapterItem item : adapter.getItems()) {
            if (item instanceof PackageCreditModel) {
                ((PackageCreditModel) item).setChecked(item == clicked);
            } else if (item instanceof PackageBundleModel) {
                ((PackageBundleModel) item).setChecked(item == clicked);
            }
        }

        // Both info fields are cleared first, so switching from an available credit to a
        // purchasable one, or to a bundle, leaves no earlier info behind. A bundle leaves both
        // null.
        request.setAvailableCreditTypeInfo(null);
        request.setPurchasableCreditTypeInfo(null);
        if (clicked instanceof PackageCreditModel) {
            PackageCreditModel credit = (PackageCreditModel) clicked;
            getData().setSelectedCredit(credit);
            request.setCreditTypeCode(credit.getCode());
            if (credit.getCreditTypeInfo() instanceof AvailableCreditTypeInfo) {
                request.setAvailableCreditTypeInfo((AvailableCreditTypeInfo) credit.getCreditTypeInfo());
            } else if (credit.getCreditTypeInfo() instanceof PurchasableCreditTypeInfo) {
                request.setPurchasableCreditTypeInfo((PurchasableCreditTypeInfo) credit.getCreditTypeInfo());
            }
            // The detail sheet opens only when the chosen credit has features, or the chosen
            // bundle has a non-empty feature list.
            if (credit.hasFeatures()) {
                showDetail(PackageDetailFragment.newCreditInstance(credit));
            }
        } else {
            PackageBundleModel bundle = (PackageBundleModel) clicked;
            request.setCreditTypeCode(bundle.getCreditTypeCode());
            if (!bundle.getFeatures().isEmpty()) {
                showDetail(PackageDetailFragment.newBundleInstance(bundle));
            }
        }
        adapter.notifyDataSetChanged();
        getAdvertiseFragment().setPrimaryButtonEnabled(true);
    }

    private void showDetail(PackageDetailFragment detail) {
        // The sheet gets this fragment as its listener so it can call onDismissed when it closes.
        detail.setListener(this);
        // The sheet is added under its class name as tag, which onDismissed uses to find it again.
        getChildFragmentManager().beginTransaction()
                .add(R.id.advertise_select_package_detail, detail, PackageDetailFragment.class.getName())
                .commit();
    }

    /** The detail sheet closed itself. */
    public void onDismissed() {
        // Finds the sheet by the tag that showDetail gave it. If none is present, nothing is
        // removed.
        PackageDetailFragment detail = (PackageDetailFragment) getChildFragmentManager().findFragmentByTag(PackageDetailFragment.class.getName());
        if (detail != null) {
            getChildFragmentManager().beginTransaction().remove(detail).commit();
        }
    }

    @Override
    public ExitGuard createExitGuard() {
        // Leaving the step is allowed only once a credit type code is in the listing request,
        // whether it came from a bundle or a credit.
        return () -> getAdvertiseFragment().getListingRequest().getCreditTypeCode() != null;
    }

    /** A renewal is sent with the chosen credit; the other flows go on to the upsells. */
    @Override
    public ExitHandler createExitHandler() {
        return () -> {
            if (getAdvertiseFragment().isRenew()) {
                // A renewal is published straight away with the host's next-step action, skipping
                // the upsell step.
                getAdvertiseFragment().publishListing(getAdvertiseFragment().getNextStepAction());
            } else {
                getAdvertiseFragment().showStep(AdvertiseUpsellFragment.newInstance());
            }
        };
    }
}
