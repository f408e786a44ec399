/*
 * Wraps a row that shows a progress bar. The static bind finds the bar by id and builds the
 * holder, and callers reach the bar through getProgressBar.
 */
package app.listings.holders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

public class ProgressViewHolder extends RecyclerView.ViewHolder
{
	private final ProgressBar progressBar;

	/**
	 * Public, so a caller can supply the bar directly instead of using the id lookup in bind.
	 */
	public ProgressViewHolder( View rootView, ProgressBar progressBar )
	{
		super( rootView );
		this.progressBar = progressBar;
	}

	public static ProgressViewHolder bind( View rootView )
	{
		ProgressBar progressBar = rootView.findViewById( R.id.list_view_item_results_progress_bar );
		return new ProgressViewHolder( rootView, progressBar );
	}

	public ProgressBar getProgressBar()
	{
		return progressBar;
	}
}
