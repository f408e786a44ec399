/*
 * Caches the panel, count text and label text of the other-ads row. The static bind looks these
 * views up by id and passes them to the private constructor. Callers fill and style them through
 * the getters, since this holder sets no content itself.
 */
package app.listings.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

public class OtherAdsViewHolder extends RecyclerView.ViewHolder
{
	private OtherAdsViewHolder( View rootView, LinearLayout panelLayout, TextView adCountText, TextView adText )
	{
		super( rootView );
		mOtherPanel = panelLayout;
		mCountText = adCountText;
		mLabelText = adText;
	}

	/**
	 * Despite its name, this builds a new holder on every call, so it should run once per inflated
	 * view.
	 */
	public static OtherAdsViewHolder bind( View itemView )
	{
		LinearLayout otherPanel = itemView.findViewById( R.id.linear_other_panel );
		TextView countText = itemView.findViewById( R.id.text_number_of_ads );
		TextView adsText = itemView.findViewById( R.id.text_ads );
		return new OtherAdsViewHolder( itemView, otherPanel, countText, adsText );
	}

	public LinearLayout getOtherPanel()
	{
		return mOtherPanel;
	}

	public TextView getLabelText()
	{
		return mLabelText;
	}

	public TextView getCountText()
	{
		return mCountText;
	}

	private final LinearLayout mOtherPanel;
	private final TextView mLabelText;
	private final TextView mCountText;
}
