/*
 * Recycler adapter for a list that mixes credit and bundle package rows with three kinds of header
 * rows. onInit registers each model class name as a view type, and getItemViewType maps the item
 * at a position back through its class name. onCreateViewHolder picks the holder for that type,
 * and onBindViewHolder binds by holder class. Both package holders get the shared click callback,
 * which receives the adapter position of the tapped row. Individual and bank headers use plain
 * layouts with nothing to bind, and isHeaderViewType tells header rows apart from package rows.
 */
package creditadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listing.DefaultViewHolder;

import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageBundleModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageCreditModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class CreditBundleAdapter extends BaseRecyclerAdapter<AdapterItem> {
  private final Callback<Integer> clickListener;

  public CreditBundleAdapter(Callback<Integer> clickListener) {
    this.clickListener = clickListener;
  }


  /**
   * True for the individual, bundle and bank header types, and false for both package types.
   */
  public boolean isHeaderViewType(int position) {
    int viewType = getItemViewType(position);
    return viewType == getViewType(IndividualHeaderModel.class.getName()) ||
        viewType == getViewType(BundleHeaderModel.class.getName()) ||
        viewType == getViewType(BankHeaderModel.class.getName());
  }

  @Override
  public int getItemViewType(int position) {
    // Uses the item's exact runtime class name, so only classes registered in onInit map to a
    // known type.
    return getViewType(getItems().get(position).getClass().getName());
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatch goes by holder class, not by view type, so a DefaultViewHolder (individual or bank
    // header) falls through with nothing bound.
    if (holder instanceof PackageCreditViewHolder) {
      PackageCreditViewHolder packageCreditViewHolder = (PackageCreditViewHolder) holder;
      packageCreditViewHolder.bindItem((PackageCreditModel) getItems().get(position));
      // Listeners are set again on every bind because holders are recycled across positions.
      packageCreditViewHolder.setClickListeners(clickListener);
    } else if (holder instanceof PackageBundleViewHolder) {
      PackageBundleViewHolder packageCreditViewHolder = (PackageBundleViewHolder) holder;
      packageCreditViewHolder.bindItem((PackageBundleModel) getItems().get(position));
      packageCreditViewHolder.setClickListeners(clickListener);
    } else if (holder instanceof BundleHeaderViewHolder) {
      BundleHeaderViewHolder bundleHeaderViewHolder = (BundleHeaderViewHolder) holder;
      bundleHeaderViewHolder.bindItem((BundleHeaderModel) getItems().get(position));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any view type not matched above, including the bank header type, gets the bank header
    // layout.
    if (viewType == getViewType(PackageCreditModel.class.getName()))
      return new PackageCreditViewHolder(parent);
    else if (viewType == getViewType(PackageBundleModel.class.getName()))
      return new PackageBundleViewHolder(parent);
    else if (viewType == getViewType(BundleHeaderModel.class.getName()))
      return new BundleHeaderViewHolder(parent);
    else if (viewType == getViewType(IndividualHeaderModel.class.getName()))
      return new DefaultViewHolder(parent, R.layout.view_holder_credit_individual_header);
    else
      return new DefaultViewHolder(parent, R.layout.view_holder_credit_bank_header);
  }

  @Override
  protected void onInit() {
    // All five model classes must be registered here before any getViewType lookup in the methods
    // above.
    super.onInit();
    registerViewType(PackageCreditModel.class.getName());
    registerViewType(PackageBundleModel.class.getName());
    registerViewType(BankHeaderModel.class.getName());
    registerViewType(IndividualHeaderModel.class.getName());
    registerViewType(BundleHeaderModel.class.getName());
  }
}
