/*
 * Chip row that shows the display text of one SearchFilterItem. It reports clicks with its adapter
 * position and drops its end padding when it is the last row.
 */
package app.search.summary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavik.belnono.app.R;

import callbacks.Callback;
import app.listing.BaseViewHolder;
import app.ui.animation.ScaleTouchListener;

public class SearchFilterViewHolder extends BaseViewHolder<SearchFilterItem>
{
    //<editor-fold desc="Private Fields">

    private final TextView labelView;

    private final View labelContainer;

    private final int paddingEnd;

    //</editor-fold>

    //<editor-fold desc="Constructors">

    public SearchFilterViewHolder(ViewGroup parent)
    {
        super(parent, R.layout.view_holder_search_summary_tag);

        labelView = findViewById(R.id.view_holder_search_summary_tag_label);

        labelContainer = findViewById(R.id.view_holder_search_summary_tag_label_container);

        // The layout's own end padding, captured once so that a recycled row which was last can
        // get it back.
        paddingEnd = labelContainer.getPaddingEnd();
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    public void bind(SearchFilterItem model)
    {
        super.setModel(model);

        labelView.setText(model.getDisplayText(getContext()));
    }

    public void setOnTagClickListener(Callback<Integer> listener)
    {
        // Both listeners are replaced on every bind; the touch listener uses a 0.95 scale factor.
        itemView.setOnTouchListener(new ScaleTouchListener(0.95f));

        itemView.setOnClickListener(v -> onTagClicked(listener, v));
    }

    /**
     * Only the end padding changes; the start, top and bottom paddings keep their current values.
     */
    public void setTrailingPadding(boolean isLast)
    {
        // Padding is set as an end padding, so it follows the layout direction.
        labelContainer.setPaddingRelative(labelContainer.getPaddingStart(), labelContainer.getPaddingTop(),
                isLast ? 0 : paddingEnd, labelContainer.getPaddingBottom());
    }

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    private void onTagClicked(Callback<Integer> listener, View v)
    {
        // The position is read at click time, so it follows later moves; RecyclerView returns
        // NO_POSITION for a row that is being removed.
        listener.call(getAdapterPosition());
    }

    //</editor-fold>
}
