/*
 * Loads the member's ads through TaltaNexService on every resume, turns them into TaltaNexModel
 * rows plus one footer row when there are any, and hands them to the nested adapter. The adapter
 * routes row clicks, long presses, menu, upsell and promotion taps back into this fragment. All
 * actions pass through performAction: navigation cases open screens, PROMOTE, RENEW and PUBLISH
 * first fetch the full listing, and state changes call the service with a ReloadCallback that
 * reloads the list on success. Optional arguments carry a listing id and an action, which are
 * consumed by the first load that succeeds while the view exists.
 */
package taltanex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.data.responses.GetListingsResponse;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailEditFragment;
import com.belnono.features.my_pac.my_pac_listings.adapters.models.TaltaNexFooterModel;
import com.belnono.features.my_pac.my_pac_listings.adapters.models.TaltaNexModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.RenewUsingFreeCreditDialog;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.account.SimpleFragment;
import app.config.CommunicationPreferencesService;
import app.config.TaltaNexService;
import app.deleteoptions.DeleteOptionsFragment;
import app.dialog3.DefaultDialogFragment;
import app.listing.mapper.ListingMapper;
import app.listing2.ListingEditNavigator;
import app.listing4.AdPostHost;
import app.taltanex.menu.ListingActionsBottomSheet;
import callbacks.Callback;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;
import taltanex.listing.TaltaNexFooterViewHolder;
import taltanex.listing.TaltaNexViewHolder;

/**
 * "My listings", the first tab of my account: the member's listings from "member/ads" with their
 * states and statistics. A row opens the listing's owner view; its menu (or a long press) offers
 * the actions the listing allows, and each action changes the listing on the server, then the list
 * is loaded again.
 */
public class TaltaNexFragment extends SimpleFragment implements RenewUsingFreeCreditDialog.RenewUsingFreeCreditListener {

    /**
     * Set only by the two-argument newInstance. Removing ARG_LISTING_ID after the first handled
     * load is what marks the request as done.
     */
    private static final String ARG_LISTING_ID = "ARG_LISTING_ID";
    private static final String ARG_ACTION = "ARG_ACTION";

    /**
     * Created in onViewCreated; loadListings and getItems use it, so they need the view to exist
     * first.
     */
    private TaltaNexAdapter adapter;
    private TextView emptyView;

    public static TaltaNexFragment newInstance() {
        return new TaltaNexFragment();
    }

    /** Opens the list, then the given listing: the action is performed on it, or it is shown when there is none. */
    public static TaltaNexFragment newInstance(long listingId, ListingSummary.AvailableAction action) {
        TaltaNexFragment fragment = new TaltaNexFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_LISTING_ID, listingId);
        // The action is stored as a Serializable and read back with a cast in
        // openRequestedListing; null is allowed.
        args.putSerializable(ARG_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taltanex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.taltanex_empty);
        RecyclerView recycler = view.findViewById(R.id.taltanex_list);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A long press and the more-options menu both open the actions sheet, and the upsell and
        // promotion taps both run PROMOTE.
        adapter = new TaltaNexAdapter(this::onListingClicked, this::showActions, this::showActions,
                summary -> performAction(summary, ListingSummary.AvailableAction.PROMOTE),
                this::onPromotionClicked);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means listings changed in screens opened from here show their
        // new state on return.
        loadListings();
    }

    public List<AdapterItem> getItems() {
        return adapter.getItems();
    }

    public void loadListings() {
        Context context = getContext();
        // A detached fragment has no context to send the request with, so nothing is loaded.
        if (context == null) {
            return;
        }
        TaltaNexService.getInstance().fetchTaltaNexAds(context, Member.getMember(context), new DefaultCallback<GetListingsResponse>() {
            @Override
            public void success(GetListingsResponse response) {
                super.success(response);
                // The answer can arrive after the view is gone. Then nothing is updated, and the
                // requested listing stays pending for a later load.
                if (getView() == null) {
                    return;
                }
                List<AdapterItem> items = TaltaNexModel.fromListings(response.getAds());
                // Visibility is decided before the footer is added, so the footer never counts as
                // content. For example, 3 ads give 4 rows with the footer last, while 0 ads give
                // no rows and the empty text.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                if (!items.isEmpty()) {
                    items.add(new TaltaNexFooterModel());
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // This runs after the adapter update, so the list is already filled when the
                // requested listing opens or its action starts.
                openRequestedListing(response.getAds());
            }

            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                super.failure(request, error);
                // While a member is still stored, a failed load leaves the previous rows on
                // screen.
                if (getView() != null && Member.getMember(getContext()) == null) {  // a guest (logged out) has no listings
                    adapter.setItems(new ArrayList<>());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** The listing a deep link named is handled once, on the first load. */
    private void openRequestedListing(List<ListingSummary> listings) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_LISTING_ID)) {
            return;
        }
        long listingId = args.getLong(ARG_LISTING_ID);
        ListingSummary.AvailableAction action = (ListingSummary.AvailableAction) args.getSerializable(ARG_ACTION);
        // Only the id is removed; ARG_ACTION stays but is not read again, because the containsKey
        // check above now fails. The removal comes before the search, so an id missing from the
        // loaded listings is not tried again.
        args.remove(ARG_LISTING_ID);
        for (ListingSummary summary : listings) {
            // Ids are compared as longs, and the first listing that matches is used.
            if (summary.getId() == listingId) {
                if (action == null) {
                    openListing(summary);
                } else {
                    performAction(summary, action);
                }
                return;
            }
        }
    }

    private void onListingClicked(Integer position) {
        // A null or out-of-range position gives no item. The footer row gives an item that is not
        // a TaltaNexModel. Neither case opens anything.
        AdapterItem item = position == null || position < 0 || position >= adapter.getItems().size() ? null : adapter.getItems().get(position);
        if (item instanceof TaltaNexModel) {
            openListing(((TaltaNexModel) item).getListingSummary());
        }
    }

    private void showActions(ListingSummary summary) {
        ListingActionsBottomSheet.show(this, summary);
    }

    private void onPromotionClicked(ListingSummary summary) {
        performAction(summary, ListingSummary.AvailableAction.PROMOTE);
    }

    private void openListing(ListingSummary summary) {
        startActivity(ListingDetailActivity.newIntent(requireContext(), ListingDetailEditFragment.newInstance(summary)));
    }

    public void performAction(ListingSummary summary, ListingSummary.AvailableAction action) {
        // The call is unconfirmed, so DELETE shows the delete options dialog instead of deleting.
        performAction(summary, action, false);
    }

    /**
     * Runs one action of the menu on a listing. Removing (and an unconfirmed delete) first asks
     * which way the listing goes: sold, deactivated or deleted; the choice comes back confirmed.
     */
    public void performAction(ListingSummary summary, ListingSummary.AvailableAction action, boolean confirmed) {
        Context context = getContext();
        // A detached fragment, or a missing summary or action, makes the call do nothing.
        if (context == null || summary == null || action == null) {
            return;
        }
        // The service calls take the id as text, while the navigator calls take the numeric id.
        String id = String.valueOf(summary.getId());
        Member member = Member.getMember(context);
        switch (action) {
            case PREVIEW:
            case EDIT:
                openListing(summary);
                break;
            case MODIFY:
                ListingEditNavigator.getInstance().openListingForm(this, summary.getId(), false);
                break;
            case MODIFY_PRICE:
                ListingEditNavigator.getInstance().editPrice(this, summary.getId(), false);
                break;
            // PROMOTE, RENEW and PUBLISH need the full listing, so they first fetch it for
            // modification and continue only once it arrives.
            case PROMOTE:
                // Read from the summary before the fetch. A summary without a recommendation
                // passes null to the upsell flow.
                UpsellInfo upsell = summary.getUpsellRecommendation() == null ? null : summary.getUpsellRecommendation().getUpsellInfo();
                loadListing(summary, response -> ListingEditNavigator.getInstance().openUpsellFlow(this, ListingMapper.toListingCreateRequest(response), upsell));
                break;
            case RENEW:
                loadListing(summary, response -> ListingEditNavigator.getInstance().renewListing(this, ListingMapper.toListingCreateRequest(response)));
                break;
            case PUBLISH:
                loadListing(summary, response -> startActivity(DefaultActivity.newIntent(context, AdPostHost.newPublishInstance(response))));
                break;
            case REMOVE:
                // REMOVE always shows the options dialog, whatever confirmed says; DELETE shows
                // the same dialog only when it is not yet confirmed.
                DefaultDialogFragment.newInstance(DeleteOptionsFragment.newInstance(summary)).show(getChildFragmentManager(), DeleteOptionsFragment.class.getName());
                break;
            case DELETE:
                if (confirmed) {
                    // Each state change reloads the list only when the server answers with
                    // success. A failure goes to the ApiErrorHandler and the list stays as it is.
                    TaltaNexService.getInstance().deleteTaltaNexAd(context, id, new ReloadCallback<>());
                } else {
                    DefaultDialogFragment.newInstance(DeleteOptionsFragment.newInstance(summary)).show(getChildFragmentManager(), DeleteOptionsFragment.class.getName());
                }
                break;
            case MARK_AS_SOLD:
            // Both sold variants make the same markAsSold call.
            case MARK_AS_SOLD_OUTSIDE:
                TaltaNexService.getInstance().markAsSold(context, member, id, new ReloadCallback<>());
                break;
            case MARK_AS_UNSOLD:
                TaltaNexService.getInstance().markAsUnsold(context, member, id, new ReloadCallback<>());
                break;
            case DEACTIVATE:
                TaltaNexService.getInstance().deactivate(context, id, new ReloadCallback<>());
                break;
            case REACTIVATE:
                TaltaNexService.getInstance().reactivate(context, id, new ReloadCallback<>());
                break;
            case MARK_AS_VISIBLE:
                TaltaNexService.getInstance().markAsVisible(context, id, new ReloadCallback<>());
                break;
            case MARK_AS_INVISIBLE:
                TaltaNexService.getInstance().markAsInvisible(context, id, new ReloadCallback<>());
                break;
            // Any other action does nothing in this list.
            default:
                break;
        }
    }

    /**
     * This button performs nothing here; renewing runs from onRenewCancelled below.
     */
    @Override
    public void onRenewConfirmed(RenewUsingFreeCreditDialog.RenewUsingFreeCreditContext data) {
    }

    /** The dialog's OK (as in the owner view): the listing is renewed with its free credit, then the list reloads. */
    @Override
    public void onRenewCancelled(RenewUsingFreeCreditDialog.RenewUsingFreeCreditContext data) {
        // The list reloads whenever the navigator calls back, whatever value it passes.
        ListingEditNavigator.getInstance().renewListingWithFreeCredit(this, data, renewed -> loadListings());
    }

    /**
     * On an error the ApiErrorHandler handles it and next is not called. next is also skipped when
     * the fragment is no longer added by the time the answer arrives.
     */
    private void loadListing(ListingSummary summary, Callback<GetListingResponse> next) {
        CommunicationPreferencesService.getInstance().getListingDetailForModification(summary.getId(),
                new ApiCallback<GetListingResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager())) {
                    @Override
                    public void success(GetListingResponse response) {
                        super.success(response);
                        if (isAdded()) {
                            next.call(response);
                        }
                    }
                });
    }

    /** After an action the server answered, the list shows the listings as they now are. */
    private class ReloadCallback<T> extends ApiCallback<T> {
        ReloadCallback() {
            // The handler is built when the action starts, so it uses the context and child
            // fragment manager of that moment.
            super(new ApiErrorHandler(getContext(), getChildFragmentManager()));
        }

        @Override
        public void success(T response) {
            super.success(response);
            // loadListings returns on its own if the fragment has been detached by then.
            loadListings();
        }
    }

    /**
     * Rows are typed by their model's class name, and only TaltaNexModel and TaltaNexFooterModel
     * are registered.
     */
    static class TaltaNexAdapter extends BaseRecyclerAdapter<AdapterItem> {
        private final Callback<Integer> itemClick;
        private final Callback<ListingSummary> longClick;
        private final Callback<ListingSummary> moreOptionsClick;
        private final Callback<ListingSummary> upsellsClick;
        private final Callback<ListingSummary> promotionClick;

        TaltaNexAdapter(Callback<Integer> itemClick, Callback<ListingSummary> longClick, Callback<ListingSummary> moreOptionsClick,
                        Callback<ListingSummary> upsellsClick, Callback<ListingSummary> promotionClick) {
            this.itemClick = itemClick;
            this.longClick = longClick;
            this.moreOptionsClick = moreOptionsClick;
            this.upsellsClick = upsellsClick;
            this.promotionClick = promotionClick;
        }

        @Override
        protected void onInit() {
            super.onInit();
            registerViewType(TaltaNexModel.class.getName());
            registerViewType(TaltaNexFooterModel.class.getName());
        }

        @Override
        public int getItemViewType(int position) {
            return getViewType(getItems().get(position).getClass().getName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == getViewType(TaltaNexModel.class.getName())) {
                return new TaltaNexViewHolder(parent);
            }
            // Any view type other than the listing type gets the footer holder.
            return new TaltaNexFooterViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders need no binding. Listing rows get their model and all five callbacks
            // each time they are bound, so a reused holder shows its current row.
            if (holder instanceof TaltaNexViewHolder) {
                TaltaNexViewHolder listingHolder = (TaltaNexViewHolder) holder;
                listingHolder.bind((TaltaNexModel) getItems().get(position));
                listingHolder.setClickListeners(itemClick, longClick, moreOptionsClick, upsellsClick, promotionClick);
            }
        }
    }
}
