/*
 * Shows a titled row of listings that scrolls sideways, loads more pages as it is scrolled, and
 * ends with ad placements. bind fills the adapter from the widget's children, resets the
 * WidgetLoader that acts as the scroll listener, and appends placeholder cells as a loading tail.
 * When the loader delivers another page, the placeholders are removed. Then either more listings
 * plus a new tail are appended, or, if the loader is paused, ad placements are appended. The
 * loader learns which listings are already shown from the ids that getKnownByApp collects.
 * bindWithoutRefresh only appends placeholders and starts the loading view until bind runs.
 */
package com.belnono.features.home.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.adapters.GalleryWidgetAdapter;
import app.config.HomeManager;
import com.belnono.data.objects.KnownByApp;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.GalleryWidgetAdPlacementModel;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.home.adapters.models.ListingWidgetListingPlaceHolderModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.components.other.custom_views.SelectLocationView;
import com.dralavik.belnono.app.R;
import features.home.holders.GalleryAdViewHolder;
import features.home.holders.ListingWidgetListingViewHolder;
import listeners.WidgetListener;
import ui.helpers.WidgetLoader;
import list.PassThroughTouchListener;
import list.TouchConsumer;

import java.util.ArrayList;
import java.util.List;

public class GalleryWidgetView extends WidgetView implements WidgetListener
{
    private GalleryWidgetAdapter    adapter;
    private TextView                titleView;
    private TextView                seeAllView;
    private View                    selectLocationLayout;
    private View                    shadowBottomView;
    private RecyclerView            recyclerView;
    private ReflectiveView          loadingView;
    private SelectLocationView      selectLocationView;
    private WidgetLoader            scrollController;
    /**
     * Public, and also set by setViewAllClickListener. While it is null the see-all link does
     * nothing.
     */
    public  GalleryViewAllClickListener viewAllListener;

    public GalleryWidgetView(Context context)
    {
        super(context);
    }

    private void appendAdPlacements(Widget widget)
    {
        List<AdapterItem> adapterItems = new ArrayList<>();
        // The number of ad cells comes from HomeManager.countRange, given the current item count
        // and the adapter's start position.
        adapterItems.addAll(buildAdPlacements(adapter.getItems().size(), adapter.getStartPosition(), widget));

        adapter.addItems(adapterItems);
        adapter.notifyDataSetChanged();
    }

    private void appendListingItems(Widget widget)
    {
        List<AdapterItem> adapterItems = new ArrayList<>();
        adapterItems.addAll(ListingWidgetListingModel.fromWidgetChildren(widget));

        adapter.addItems(adapterItems);
        adapter.notifyDataSetChanged();
    }

    private void appendPlaceholders(Widget widget, boolean withAdditionalItem)
    {
        List<AdapterItem> adapterItems = new ArrayList<>();
        adapterItems.addAll(buildPlaceholders(withAdditionalItem));

        adapter.addItems(adapterItems);
        adapter.notifyDataSetChanged();
    }

    private List<AdapterItem> buildAdPlacements(int currentSize, int itemIndex, Widget widget)
    {
        int count = HomeManager.getInstance().countRange(currentSize, itemIndex);
        List<AdapterItem> adapterItems = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            adapterItems.add(new GalleryWidgetAdPlacementModel(widget));
        }

        return adapterItems;
    }

    private List<AdapterItem> buildPlaceholders(boolean withAdditionalItem)
    {
        // One placeholder per column, plus one when requested. With 3 columns and
        // withAdditionalItem true, 4 cells are added.
        int count = HomeManager.getInstance().getColumnCount() + (withAdditionalItem ? 1 : 0);
        List<AdapterItem> adapterItems = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            adapterItems.add(new ListingWidgetListingPlaceHolderModel());
        }

        return adapterItems;
    }

    private void bindSeeAll(final Widget widget)
    {
        String title = getContext().getString(R.string.view_all_gallery_ads_title);
        // The gallery title string is lower-cased before it is formatted into the see-all text.
        title = title.toLowerCase();
        seeAllView.setText(getContext().getString(R.string.see_all, title));

        seeAllView.setOnClickListener(view -> onSeeAllClicked(widget, view));
    }

    private void onSeeAllClicked(Widget widget, View view)
    {
        if (viewAllListener != null)
        {
            // The listener receives what adapter.getItems() holds at click time, which can include
            // ad placement cells.
            viewAllListener.onViewAllClick(widget, adapter.getItems());
        }
    }

    private void loadListings(Widget widget)
    {
        List<AdapterItem> adapterItems = new ArrayList<>();
        adapterItems.addAll(ListingWidgetListingModel.fromWidgetChildren(widget));
        // setItems replaces everything, including placeholders from bindWithoutRefresh, and the
        // row is then scrolled back to its start.
        adapter.setItems(adapterItems);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);

        // A first page no longer than the start position ends paging at once. Ad cells are
        // appended and the loader is paused, so bind adds no placeholder tail and later loads
        // append ads. For example, with a start position of 10 and 6 listings, the ads follow
        // directly.
        if (adapterItems.size() <= adapter.getStartPosition())
        {
            appendAdPlacements(widget);
            scrollController.setPaused(true);
        }
    }

    private void removePlaceholders()
    {
        List<AdapterItem> adapterItems = adapter.getItems();

        // Iterates from the end, so each removal only shifts elements already checked. No change
        // is notified here; the append that follows in onWidgetLoaded calls notifyDataSetChanged.
        for (int i = adapterItems.size() - 1; i >= 0; i--)
        {
            AdapterItem adapterItem = adapterItems.get(i);

            if(adapterItem instanceof ListingWidgetListingPlaceHolderModel)
            {
                adapter.getItems().remove(adapterItem);
            }
        }
    }

    private void updateLocationButton()
    {
        // The location picker shows only while the bound widget asks for it. Before any bind it
        // stays hidden.
        if (getWidget() != null && getWidget().isShowLocationButton())
        {
            selectLocationLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            selectLocationLayout.setVisibility(View.GONE);
        }
    }

    private WidgetLoader.WidgetLoadListener getScrollCallback()
    {
        return new WidgetLoader.WidgetLoadListener()
        {
            @Override
            public KnownByApp getKnownByApp()
            {
                // Collects the id of every listing shown so far. Placeholders and ad cells are
                // skipped.
                List<AdapterItem> items = adapter.getItems();
                KnownByApp knownByApp   = new KnownByApp();

                for (AdapterItem item : items)
                {
                    if (item instanceof ListingWidgetListingModel)
                    {
                        knownByApp.getKnownByAppWidgetItemsPublicIds().add(((ListingWidgetListingModel) item).getId());
                    }
                }

                return knownByApp;
            }

            @Override
            public void onWidgetLoaded(Widget widget)
            {
                removePlaceholders();

                // A paused loader gets ad cells. Otherwise the new listings are followed by a
                // fresh placeholder tail, so scrolling can trigger the next load.
                if (scrollController.isPaused())
                {
                    appendAdPlacements(widget);
                }
                else
                {
                    appendListingItems(widget);
                    appendPlaceholders(widget, false);
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bind(Widget widget)
    {
        super.bind(widget);

        updateLocationButton();
        // The reset comes before loadListings, which may pause the loader again for a short first
        // page. The check below depends on that outcome.
        scrollController.reset();
        loadListings(widget);

        if (!scrollController.isPaused())
        {
            appendPlaceholders(widget, false);
        }

        titleView.setText(widget.getTitle());
        recyclerView.setOnTouchListener(new PassThroughTouchListener());
        loadingView.stop();
        bindSeeAll(widget);

        // Visibility follows the widget's total item count, not the number of listings in this
        // first page.
        if(widget.getTotalWidgetItemCount() == 0){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindWithoutRefresh(Widget widget)
    {
        super.bindWithoutRefresh(widget);

        updateLocationButton();
        setVisibility(VISIBLE);
        // Appended rather than set, so items already in the adapter stay. The extra cell makes
        // this tail one longer than the one bind adds.
        appendPlaceholders(widget, true);
        titleView.setText(widget.getTitle());
        recyclerView.setOnTouchListener(new TouchConsumer());
        loadingView.start();
    }

    @Override
    public void onWindowRefresh()
    {
        if (recyclerView != null && adapter != null)
        {
            // Skipped when a refresh arrives before init has created the list and the adapter.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void init(AttributeSet attrs)
    {
        super.init(attrs);

        inflate(getContext(), R.layout.view_gallery_widget, this);
        adapter = new GalleryWidgetAdapter();
        shadowBottomView = findViewById(R.id.view_default_widget_shadow_bottom);
        titleView = findViewById(R.id.view_default_widget_title);
        selectLocationLayout = findViewById(R.id.view_default_widget_select_location_layout);
        selectLocationView = findViewById(R.id.view_default_widget_select_location);
        loadingView = findViewById(R.id.view_default_widget_loading_reflective_view);
        recyclerView = findViewById(R.id.view_default_widget_recycler_view);
        seeAllView = findViewById(R.id.view_default_widget_see_all);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The loader keeps the paging state and listens to scrolling. The cast requires the
        // inflated list to already have a LinearLayoutManager.
        scrollController = new WidgetLoader(getContext(), getScrollCallback(), this);
        scrollController.setLayoutManager((LinearLayoutManager) recyclerView.getLayoutManager());
        scrollController.setLoading(true);
        recyclerView.addOnScrollListener(scrollController);
        shadowBottomView.setVisibility(View.VISIBLE);
    }

    public void setGalleryWidgetAdPlacementViewHolderListener(GalleryAdViewHolder.GalleryAdViewHolderListener listener)
    {
        // Ad cell clicks and listing clicks are registered through separate setListener calls on
        // the same adapter.
        adapter.setListener(listener);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner)
    {
        super.setLifecycleOwner(lifecycleOwner);
        selectLocationView.setLifecycleOwner(lifecycleOwner);
        adapter.setLifecycleOwner(lifecycleOwner);
    }

    public void setListingWidgetViewHolderListener(ListingWidgetListingViewHolder.ListingClickListener listener)
    {
        adapter.setListener(listener);
    }

    public void setViewAllClickListener(GalleryViewAllClickListener listener)
    {
        viewAllListener = listener;
    }

    public interface GalleryViewAllClickListener
    {
        void onViewAllClick(Widget widget, List<AdapterItem> adapterItems);
    }
}
