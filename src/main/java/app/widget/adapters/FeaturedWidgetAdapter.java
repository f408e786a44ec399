package app.widget.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.pager.LoopingAdapter;

import com.belnono.features.home.adapters.models.FeaturedWidgetFeaturedModel;
import com.belnono.features.home.adapters.models.FeaturedWidgetPlaceHolderModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import features.home.holders.FeaturedPlaceHolderViewHolder;
import features.home.holders.FeaturedWidgetViewHolder;

public class FeaturedWidgetAdapter extends LoopingAdapter<AdapterItem> {

    private FeaturedWidgetViewHolder.FeaturedClickListener listener;

    public void setListener(FeaturedWidgetViewHolder.FeaturedClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Registered after super.onInit, so the base adapter's own setup runs first.
        registerViewType("VIEW_TYPE_FEATURED");
        registerViewType("VIEW_TYPE_FEATURED_PLACE_HOLDER");
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a featured model, including an unexpected type, resolves to the
        // placeholder type.
        AdapterItem item = getLoopedItem(position);
        if (item instanceof FeaturedWidgetFeaturedModel) {
            return getViewType("VIEW_TYPE_FEATURED");
        } else {
            return getViewType("VIEW_TYPE_FEATURED_PLACE_HOLDER");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding uses holder.getAdapterPosition() rather than the position argument; the
        // placeholder branch casts, so any non-featured item must be a
        // FeaturedWidgetPlaceHolderModel.
        if (holder instanceof FeaturedWidgetViewHolder) {
            ((FeaturedWidgetViewHolder) holder).bind((FeaturedWidgetFeaturedModel) getLoopedItem(holder.getAdapterPosition()));
            ((FeaturedWidgetViewHolder) holder).setClickListener(listener);
        } else if (holder instanceof FeaturedPlaceHolderViewHolder) {
            ((FeaturedPlaceHolderViewHolder) holder).setModel((FeaturedWidgetPlaceHolderModel) getLoopedItem(holder.getAdapterPosition()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the registered featured one, including an unregistered one,
        // produces a placeholder holder.
        if (viewType == getViewType("VIEW_TYPE_FEATURED")) {
            return new FeaturedWidgetViewHolder(inflateItemView(R.layout.view_holder_featured_widget_featured, parent));
        } else {
            return new FeaturedPlaceHolderViewHolder(inflateItemView(R.layout.view_holder_place_holder_widget_featured, parent));
        }
    }
}
