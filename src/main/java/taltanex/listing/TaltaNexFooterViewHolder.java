/*
 * View holder for the footer row of a listing list. It only inflates the results footer layout and
 * adds no binding of its own.
 */
package taltanex.listing;

import android.view.View;

import com.belnono.features.my_pac.my_pac_listings.adapters.models.TaltaNexFooterModel;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

public class TaltaNexFooterViewHolder extends BaseViewHolder<TaltaNexFooterModel> {

	public TaltaNexFooterViewHolder(View view) {
		super(BaseViewHolder.inflateView(view, R.layout.listview_item_results_footer));
	}
}
