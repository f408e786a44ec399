/*
 * Fetches category models from CategoryRepository and shows them as cards in a RecyclerView,
 * sizing each card so the cards fill the screen width with no leftover gap. init inflates the
 * layout, creates the adapter and starts the first load. The load callback recomputes the card
 * width before handing the items to the adapter, and refresh repeats that width step on demand.
 * The click listener is passed straight to the adapter, so it can only be set once init has
 * created the adapter.
 */
package com.belnono.features.home.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.config.CategoryRepository;
import app.util.DeviceUtils;
import app.widget.adapters.CategoryCarouselAdapter;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.dralavik.belnono.app.R;
import features.home.holders.CategoryCarouselViewHolder;

import base.BaseTabLayout;

import java.util.List;

public class CategoryCarouselView extends BaseTabLayout {
    private CategoryCarouselAdapter adapter;
    private RecyclerView recyclerView;

    public CategoryCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width comes from the system display metrics, so it is based on the whole screen and not on
     * this view's own width. Each card takes a slot of 100dp plus a 6dp margin, and the leftover
     * space is spread across the columns. For example, at density 1 on a 360px screen: 360 - 24 =
     * 336 usable, 336 / 106 = 3 columns, 336 % 106 = 18 leftover, 18 / 3 = 6 each, so the spacing
     * is 100 + 6 = 106.
     */
    private void updateItemWidth() {
        int margin = DeviceUtils.dpToPxInt(6);
        int calculatedItemWidth = DeviceUtils.dpToPxInt(100);
        int dividerWidth = calculatedItemWidth + margin;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels - (2 * margin) - (2 * margin);
        int numOfCol = screenWidth / dividerWidth;
        int remaining = ((screenWidth % dividerWidth) / numOfCol);

        adapter.setSpacing(calculatedItemWidth + remaining);
    }

    public void refresh() {
        updateItemWidth();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_category_carousel, this);

        adapter = new CategoryCarouselAdapter();

        recyclerView = getRootView().findViewById(R.id.view_category_carousel_recycler_view);
        recyclerView.setAdapter(adapter);

        loadCategories();
    }

    public void setCategoryCarouselAdViewHolderListener(CategoryCarouselViewHolder.CategoryClickListener categoryClickDelegate) {
        adapter.setListener(categoryClickDelegate);
    }

    public void loadCategories() {
        // Only success is overridden, so a failed load leaves the adapter with whatever items it
        // already holds.
        CategoryRepository.getInstance().loadCarouselModels(getContext(), new DefaultCallback<List<CategoryCarouselModel>>() {
            @Override
            public void success(List<CategoryCarouselModel> items) {
                super.success(items);
                // The width is computed before the new items are set, so the rebound cards already
                // use the updated spacing.
                updateItemWidth();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
