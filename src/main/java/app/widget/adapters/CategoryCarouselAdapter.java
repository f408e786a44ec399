/*
 * Recycler adapter that inflates one layout for every category carousel item into a
 * CategoryCarouselViewHolder, and hands each holder its item, the shared spacing and the click
 * listener on bind. The layout defaults to view_holder_category_carousel unless another layout id
 * is passed to the constructor.
 */
package app.widget.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import features.home.holders.CategoryCarouselViewHolder;

/**
 * A looping recycler adapter for the featured widget with two view types: a
 * FeaturedWidgetFeaturedModel gets a featured holder, and any other item gets a placeholder
 * holder. Every lookup goes through getLoopedItem, which maps the adapter position onto the
 * underlying item list. View-type names are registered once in onInit, and getViewType turns each
 * name into the int that type resolution and holder creation compare.
 */
public class CategoryCarouselAdapter extends BaseRecyclerAdapter<CategoryCarouselModel> {

    /**
     * Fixed at construction and used for every holder, whatever the view type.
     */
    private int layoutId;
    /**
     * Stays 0 until setSpacing; it is applied at bind time, so a change reaches only items bound
     * afterwards.
     */
    private int spacing;
    private CategoryCarouselViewHolder.CategoryClickListener listener;

    public CategoryCarouselAdapter() {
        // Set the default layout id
        layoutId = R.layout.view_holder_category_carousel;
    }

    public CategoryCarouselAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setListener(CategoryCarouselViewHolder.CategoryClickListener listener) {
        // Also applied at bind time; already bound holders keep the previous listener until
        // rebound.
        this.listener = listener;
    }

    /**
     * The item is read at the bound position, and
     * every holder is cast to CategoryCarouselViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((CategoryCarouselViewHolder) holder).bind(getItems().get(position), spacing);
        ((CategoryCarouselViewHolder) holder).setClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryCarouselViewHolder(inflateItemView(layoutId, parent));
    }
}
