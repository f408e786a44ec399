/*
 * Lists a listing's upsells, each as an icon and a label. fromUpsells wraps the upsells and keeps
 * only those whose type has a feature icon, and each view holder looks that icon up again by type
 * when bound.
 */
package listing.upsells;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.ListingUpsell;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.listing.BaseViewHolder;
import app.listing.display.ListingIcons;
import app.util.DeviceUtils;

public class UpsellAdapter extends BaseRecyclerAdapter<UpsellAdapter.UpsellItem> {

    public static class UpsellItem implements AdapterItem {
        private ListingUpsell upsell;

        private UpsellItem(ListingUpsell upsell){
            this.upsell = upsell;
        }

        /**
         * Iterates the given list, so a null list throws; input order is kept among the upsells
         * that pass.
         */
        public static List<UpsellItem> fromUpsells(List<ListingUpsell> upsells){
            List<UpsellItem> result = new ArrayList<>();

            for(ListingUpsell upsell : upsells){
                UpsellItem wrap = UpsellItem.wrap(upsell);
                int icon = ListingIcons.getInstance().getFeatureIcon(wrap.getType());

                // A zero resource id means no drawable for the type, so that upsell is dropped.
                if(icon != 0)
                    result.add(UpsellItem.wrap(upsell));
            }
            return result;
        }

        public static UpsellItem wrap(ListingUpsell listingUpsell){
            return new UpsellItem(listingUpsell);
        }

        public String getType(){
            return upsell.getType();
        }
        public String getLabel(){
            return upsell.getLabel();
        }
    }

    public static class UpsellViewHolder extends BaseViewHolder<UpsellItem> {
        private final TextView titleView;
        private final ImageView imageView;

        public UpsellViewHolder(ViewGroup root) {
            super(root, R.layout.view_holder_upsell_detail);
            this.titleView = findViewById(R.id.view_holder_upsell_detail_title);
            this.imageView = findViewById(R.id.view_holder_upsell_detail_image);
        }

        public void bindItem(UpsellItem item) {
            super.setModel(item);

            // Same lookup as in fromUpsells, so items built there get a non-zero icon here.
            int iconRes = ListingIcons.getInstance().getFeatureIcon(getModel().getType());
            imageView.setImageResource(iconRes);

            titleView.setText(getModel().getLabel());
            // Only on devices accepted by DeviceUtils.isPhoneXhdpi is the label resized, to the
            // Body dimension in pixels; elsewhere the layout's size stays.
            if(DeviceUtils.isPhoneXhdpi()) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(R.dimen.Body));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast assumes every holder came from onCreateViewHolder; any other type throws
        // ClassCastException.
        UpsellViewHolder viewHolder = (UpsellViewHolder) holder;
        UpsellItem item = getItems().get(position);
        viewHolder.bindItem(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UpsellViewHolder(parent);
    }
}
