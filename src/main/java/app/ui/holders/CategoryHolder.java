/*
 * Binds one category segment to a list row, and has to be called again on each reuse of the row.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.dralavik.belnono.app.R;

import ui.search.VerticalsAdapter;

/**
 * A vertical of the verticals list (list_item_verticals): its name; a tap hands the segment to
 * the listener.
 */
public class CategoryHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;

    public CategoryHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.list_item_verticals_name);
    }

    /**
     * Each bind replaces the row's click listener, so a recycled row reports only its latest
     * segment; a null listener makes taps do nothing.
     */
    public void bind(VerticalsAdapter.OnVerticalClickListener listener, MobileAdCategorySegment segment) {
        nameView.setText(segment.getDisplayableName());
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCategoryClick(segment);
            }
        });
    }
}
