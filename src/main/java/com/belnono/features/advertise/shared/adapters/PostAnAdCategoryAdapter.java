/*
 * Builds and binds the rows of a category picker list. loadCategories flattens a CategoryResponse
 * into one list of Row objects and refreshes the whole list. The list starts with a hint. Only
 * when suggestions exist does it add a header, the suggestions and a second header. All categories
 * come last. getItemViewType turns each row's Type into its enum ordinal, onCreateViewHolder
 * inflates a layout for that ordinal, and onBindViewHolder casts the row and holder back by the
 * same Type. Until loadCategories runs, the list reports zero rows.
 */
package com.belnono.features.advertise.shared.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.Category;
import com.belnono.data.objects.ListItemHeader;
import com.belnono.data.objects.ListItemHint;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.SuggestedCategory;
import com.belnono.data.responses.CategoryResponse;
import com.dralavik.belnono.app.R;

import app.listing.GenericRowViewHolder;

import app.util2.DrawableTintUtils;

import ui.listitems.TitleViewHolder;

import app.listing.display.ListingIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PostAnAdCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Hints, headers, suggested categories and categories all enter rows through this interface,
     * and their Type picks both the layout and the bind branch.
     */
    public interface Row
    {
        /**
         * View types are these ordinals. getItemViewType and onCreateViewHolder both use
         * ordinal(), so reordering the constants keeps them in step.
         */
        enum Type
        {
            Header,
            SuggestedCategory,
            Category,
            SubCategory,
            Hint
        }

        Type getType();
    }

    private Context context;
    private List<Row> rows;
    private boolean hasSuggestions;
    /**
     * Compared by reference in onBindViewHolder, so only this exact instance shows a checked radio
     * button.
     */
    private SubCategory selectedSubCategory;
    private HashSet<Category> selectedCategories;


    public PostAnAdCategoryAdapter(Context context, SubCategory selectedSubCategory)
    {
        this.context = context;
        this.selectedSubCategory = selectedSubCategory;

        selectedCategories = new HashSet<>();
    }

    public void addSelectedCategory(Category category) {
        selectedCategories.add(category);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount()
    {
        // Returns zero until loadCategories has built rows, so the list is empty rather than
        // failing.
        return rows != null ? rows.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Assumes rows is set. The list only asks for positions below getItemCount, which is zero
        // while rows is null.
        return rows.get(position).getType().ordinal();
    }

    public List<Row> getRows() {
        return rows;
    }

    public void removeSelectedCategory(Category category) {
        selectedCategories.remove(category);
    }

    public void loadCategories(CategoryResponse categoryResponse)
    {
        // Each call replaces the previous rows. For example, 2 suggestions and 5 categories give 1
        // hint + 1 header + 2 + 1 header + 5 = 10 rows, while no suggestions give 1 + 5 = 6.
        rows = new ArrayList<>();

        rows.add(new ListItemHint(getContext().getResources().getString(R.string.post_an_ad_step_2_category_title_hint)));

        // A null or empty suggestion list drops both headers, and the categories follow the hint
        // directly.
        hasSuggestions = (categoryResponse.getSuggestedCategories() != null && categoryResponse.getSuggestedCategories().size() > 0);

        if (hasSuggestions) {
            rows.add(new ListItemHeader(getContext().getResources().getString(R.string.post_an_ad_step_2_category_suggested)));
            rows.addAll(categoryResponse.getSuggestedCategories());
            rows.add(new ListItemHeader(getContext().getResources().getString(R.string.post_an_ad_step_2_category_other_title)));
        }

        rows.addAll(categoryResponse.getCategories());

        // The whole data set is reported as changed because the row count and types can differ
        // completely from the last load.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        Row row = rows.get(position);

        // Recycled views may carry a selected state from an earlier row, so every bind clears it
        // first.
        holder.itemView.setSelected(false);

        if (row.getType() == Row.Type.Category) {
            Category category = (Category)row;
            GenericRowViewHolder categoryViewHolder = (GenericRowViewHolder) holder;

            categoryViewHolder.getImageView().setVisibility(View.VISIBLE);
            categoryViewHolder.getTitleView().setText(category.getGroupTitle());
            categoryViewHolder.getDescriptionView().setVisibility(View.GONE);
            // Gets the holder's current adapter position and the total row count from this
            // adapter.
            categoryViewHolder.updateSeparator(categoryViewHolder.getAdapterPosition(), getItemCount());
            // Maps the category's group icon to a drawable resource, then tints that drawable
            // gray.
            categoryViewHolder.getImageView().setImageResource(ListingIcons.getInstance().getCategoryIcon(category.getGroupIcon()));
            DrawableTintUtils.tintDrawableWithResource(getContext(), categoryViewHolder.getImageView().getDrawable(),
                    R.color.gray_category_icon);

        } else if (row.getType() == Row.Type.SubCategory) {
            SubCategory category = (SubCategory)row;

            GenericRowViewHolder categoryViewHolder = (GenericRowViewHolder) holder;

            // Reference equality: an equal but distinct SubCategory object stays unchecked.
            categoryViewHolder.getRadioButton().setChecked(selectedSubCategory == category);
            categoryViewHolder.getRadioButton().reset();
            categoryViewHolder.getTitleView().setText(category.getCategoryTitle());
            categoryViewHolder.getDescriptionView().setVisibility(View.GONE);
            categoryViewHolder.updateSeparator(categoryViewHolder.getAdapterPosition(), getItemCount());
        } else if (row.getType() == Row.Type.Hint) {
            ListItemHint hintRow = (ListItemHint)row;
            TitleViewHolder hintViewHolder = (TitleViewHolder) holder;
            hintViewHolder.getTitleView().setText(hintRow.getTitle());
        } else if (row.getType() == Row.Type.Header) {
            ((TitleViewHolder) holder).getTitleView().setText(((ListItemHeader) row).getTitle());
        } else if (row.getType() == Row.Type.SuggestedCategory) {
            ((GenericRowViewHolder) holder).getTitleView().setText(((SuggestedCategory) row).getCategoryTitle());
        }
    }

    /**
     * Suggested categories take the category row, and headers the hint row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == Row.Type.Category.ordinal() || viewType == Row.Type.SuggestedCategory.ordinal())
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_generic_row, parent, false);
            return new GenericRowViewHolder(view);
        }
        else if (viewType == Row.Type.SubCategory.ordinal()) {
            // Sub-categories get their own layout but the same holder class, whose radio button
            // the bind step uses.
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_category_row, parent, false);
            return new GenericRowViewHolder(view);
        } else if (viewType == Row.Type.Hint.ordinal() || viewType == Row.Type.Header.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_hint, parent, false);
            return new TitleViewHolder(view);
        }

        return null;
    }
}
