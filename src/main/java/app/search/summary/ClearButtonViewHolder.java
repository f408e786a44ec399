/*
 * Row holding a single clear button. It binds no model data and only forwards clicks to the
 * callback given to setClearListener.
 */
package app.search.summary;

import android.view.View;
import android.view.ViewGroup;

import com.dralavik.belnono.app.R;

import callbacks.Callback;
import app.listing.BaseViewHolder;

public class ClearButtonViewHolder extends BaseViewHolder<SearchSummaryClearItem>
{
    //<editor-fold desc="Private Fields">

    private final View clearButton;

    //</editor-fold>

    //<editor-fold desc="Constructors">

    public ClearButtonViewHolder(ViewGroup parent)
    {
        super(parent, R.layout.view_holder_search_summary_clear);

        clearButton = findViewById(R.id.view_holder_search_summary_clear_button);
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    public void setClearListener(Callback<Void> listener)
    {
        // SearchSummaryAdapter calls this on each bind, and each call replaces the previous click
        // listener.
        clearButton.setOnClickListener(v -> onClearClicked(listener, v));
    }

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    private static void onClearClicked(Callback<Void> listener, View v)
    {
        // Callback<Void> carries no value, so null is passed.
        listener.call(null);
    }

    //</editor-fold>
}
