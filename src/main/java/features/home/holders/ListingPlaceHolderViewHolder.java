package features.home.holders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.home.adapters.models.ListingWidgetListingPlaceHolderModel;
import app.listing.BaseViewHolder;

/**
 * Placeholder holder shown in a listing widget while real listings are not yet available; it binds
 * no data and only sizes itself.
 */
public class ListingPlaceHolderViewHolder extends BaseViewHolder<ListingWidgetListingPlaceHolderModel> {

    public ListingPlaceHolderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Forces a square placeholder, e.g. 300 gives 300x300 pixels; the cast requires
     * RecyclerView.LayoutParams on the item view.
     */
    public void setImageSize(int width) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        //Save the layout params
        this.itemView.setLayoutParams(layoutParams);
    }
}
