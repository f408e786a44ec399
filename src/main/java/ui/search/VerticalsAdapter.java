package ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.holders.CategoryHolder;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of category segments to one row layout, handing each CategoryHolder its segment and
 * the click listener. The list stays empty until setSegments is called.
 */
public class VerticalsAdapter extends RecyclerView.Adapter<CategoryHolder> {

    private List<MobileAdCategorySegment> segments;
    private OnVerticalClickListener listener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_verticals, parent, false);

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // The listener is passed at bind time, so setListener only affects rows bound afterwards.
        holder.bind(listener, segments.get(position));
    }

    @Override
    public int getItemCount() {
        return segments == null ? 0 : segments.size();
    }

    public void setSegments(List<MobileAdCategorySegment> segments) {
        // Copies the list so that later changes by the caller do not reach the adapter without a
        // notify; a null argument makes the ArrayList constructor throw NullPointerException.
        this.segments = new ArrayList<>(segments);
        notifyDataSetChanged();
    }

    public void setListener(OnVerticalClickListener listener) {
        this.listener = listener;
    }

    public interface OnVerticalClickListener {
        void onCategoryClick(MobileAdCategorySegment categorySegment);
    }
}
