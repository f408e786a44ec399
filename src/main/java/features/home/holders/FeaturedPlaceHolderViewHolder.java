/*
 * View holder for the featured widget's placeholder item; it binds no data and only wraps the
 * inflated view.
 */
package features.home.holders;

import android.view.View;

import com.belnono.features.home.adapters.models.FeaturedWidgetPlaceHolderModel;
import app.listing.BaseViewHolder;

public class FeaturedPlaceHolderViewHolder extends BaseViewHolder<FeaturedWidgetPlaceHolderModel> {

    public FeaturedPlaceHolderViewHolder(View itemView) {
        super(itemView);
    }
}
