/*
 * Shows suggested categories as icon-and-title rows and styles the selected ones in blue and bold.
 * The adapter keeps its own copy of the list. It also remembers the RecyclerView it is attached
 * to, whose context supplies the title of the optional view-all entry added at the end.
 */
package app.simplify;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.SuggestedCategory;
import com.dralavik.belnono.app.R;

import app.listing.display.ListingIcons;
import ui.listitems.ImageTitleViewHolder;

import java.util.ArrayList;

public class SuggestedCategoryAdapter extends RecyclerView.Adapter<ImageTitleViewHolder> {

    private ArrayList<SuggestedCategory> categories = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Only the model flags change here and no notify call follows, so rows keep their old look
     * until the caller refreshes the adapter.
     */
    public void deselectAll() {
        for (SuggestedCategory category : categories) {
            category.setSelected(false);
        }


    }

    public SuggestedCategory getCategory(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return position >= 0 && position < categories.size() ? categories.get(position) : null;
    }


    @Override
    public int getItemCount() {
        return categories != null ?
                categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(ImageTitleViewHolder holder, int position) {

        SuggestedCategory category = categories.get(position);

        int color = category.isSelected() ?
                holder.itemView.getResources().getColor(R.color.blue_default) :
                holder.itemView.getResources().getColor(R.color.gray_medium);

        int imageResId = ! category.isSelected() || (category.getId() == 0) ?
                ListingIcons.getInstance().getCategoryIcon(category.getIcon())
                : R.drawable.ic_selected_category;

        // An unselected category, or one with id 0, uses its mapped icon and is hidden only if it
        // has no icon; a selected category with any other id always shows the fixed drawable.
        if (category.getIcon() == null && imageResId != R.drawable.ic_selected_category) {
            holder.getImageView().setVisibility(View.GONE);
        } else {
            holder.getImageView().setVisibility(View.VISIBLE);
            holder.getImageView().setImageResource(imageResId);
        }

        holder.getTitleView().setText(category.getCategoryTitle());
        holder.getTitleView().setTextColor(color);
        holder.getTitleView().setTypeface(category.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        holder.itemView.setSelected(category.isSelected());
    }

    @Override
    public ImageTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simplify_process_category_view_holder, parent, false);
        return ImageTitleViewHolder.create(view);
    }

    public void setCategories(ArrayList<SuggestedCategory> categories, boolean addViewAll) {

        // This appends to the caller's list before copying it. viewAll is selected only when that
        // list arrived empty, and recyclerView must already have been set by
        // onAttachedToRecyclerView.
        if (addViewAll) {
            SuggestedCategory viewAll = new SuggestedCategory();
            viewAll.setCategoryTitle(recyclerView.getContext().getString(R.string.simplify_process_details_view_all_category));
            viewAll.setSelected(categories.isEmpty());
            categories.add(viewAll);
        }

        // Later changes to the caller's list do not reach the adapter.
        this.categories = new ArrayList<>(categories);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
