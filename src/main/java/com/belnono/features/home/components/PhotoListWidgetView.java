/*
 * Shows a row of listings under a title section with an image, a title and a see-all link.
 * bindWithoutRefresh fills the row with placeholder cells, installs a TouchConsumer on the list
 * and starts the loading view. bind then swaps in the listings built from the widget's children,
 * applies the widget's content style, installs a PassThroughTouchListener and wires the title and
 * see-all actions. The see-all text and the title section call the same view-all listener and pass
 * a flag saying whether to scroll to the top. onWindowRefresh sets the adapter again and reloads
 * the title image.
 */
package com.belnono.features.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.adapters.ListingWidgetAdapter;
import app.ui.animation.DelayedScaleTouchListener;
import app.config.HomeManager;
import com.android.volley.toolbox.NetworkImageView;
import com.misanor.volley.RequestManager;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.home.adapters.models.ListingWidgetListingPlaceHolderModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;
import features.home.holders.ListingWidgetListingViewHolder;
import listeners.WidgetListener;
import list.PassThroughTouchListener;
import list.TouchConsumer;

import java.util.ArrayList;
import java.util.List;

public class PhotoListWidgetView extends WidgetView implements WidgetListener
{

    private ListingWidgetAdapter adapter;
    private RecyclerView recyclerView;
    private ReflectiveView loadingView;
    private RelativeLayout titleSection;
    private NetworkImageView titleImage;
    private TextView titleView;
    private TextView seeAllView;

    /**
     * Public, and also set by setViewAllClickListener. While it is null, taps on see-all or on the
     * title do nothing.
     */
    public PhotoListViewAllClickListener viewAllListener;

    public PhotoListWidgetView(Context context) {
        super(context);
    }

    private void bindSeeAll(final Widget widget){
        // The widget's own title, lower-cased, is formatted into the see-all text.
        String title = widget.getTitle();
        title = title.toLowerCase();
        seeAllView.setText(getContext().getString(R.string.see_all, title));
        seeAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewAllListener != null)
                    viewAllListener.onViewAllClick(widget, false);
            }
        });
    }

    private void bindTitleSection(final Widget widget){
        // The image loads through the image loader of the shared Volley RequestManager.
        titleImage.setImageUrl(widget.getImageUrl(), RequestManager.getInstance(getContext()).getImageLoader());
        titleView.setText(widget.getTitle());
        titleSection.setOnTouchListener(new DelayedScaleTouchListener(0.98f));
        titleSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewAllListener != null)
                    viewAllListener.onViewAllClick(widget, true);
            }
        });

    }

    private List<AdapterItem> getPlaceHolders() {
        // One placeholder more than the item limit. With a limit of 10 the loading row shows 11
        // cells.
        int count = HomeManager.getInstance().getItemLimit() + 1;
        List<AdapterItem> adapterItems = new ArrayList<>();
        for (int i = 0; i < count; i++)
        {
            adapterItems.add(new ListingWidgetListingPlaceHolderModel());
        }
        return adapterItems;
    }

    @Override
    public void bind(Widget widget) {
        super.bind(widget);

        // Always made visible, even when the widget has no children.
        setVisibility(VISIBLE);

        List<AdapterItem> adapterItems = new ArrayList<>();
        adapterItems.addAll(ListingWidgetListingModel.fromWidgetChildren(widget));
        adapter.setItems(adapterItems);

        // The content style is set before the change notification, so the rebound cells see it.
        adapter.setContentStyle(widget.getContentStyle());
        adapter.notifyDataSetChanged();

        recyclerView.setOnTouchListener(new PassThroughTouchListener());
        loadingView.stop();

        bindTitleSection(widget);
        bindSeeAll(widget);
    }

    @Override
    public void bindWithoutRefresh(Widget widget) {
        super.bindWithoutRefresh(widget);

        setVisibility(VISIBLE);

        // setItems replaces any earlier listings with placeholders. The title image and the
        // see-all actions are left as they were, since only bind sets them.
        adapter.setItems(getPlaceHolders());
        adapter.setContentStyle(widget.getContentStyle());
        adapter.notifyDataSetChanged();

        titleView.setText(widget.getTitle());
        recyclerView.setOnTouchListener(new TouchConsumer());
        loadingView.start();
    }

    @Override
    public void onWindowRefresh()
    {
        if (recyclerView != null && adapter != null)
        {
            recyclerView.setAdapter(adapter);
        }

        // Reloads the image from the bound widget. Before the first bind there is nothing to load.
        if (titleImage != null && getWidget() != null)
        {
            titleImage.setImageUrl(getWidget().getImageUrl(), RequestManager.getInstance(getContext()).getImageLoader());
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);

        inflate(getContext(), R.layout.view_photo_list_widget, this);
        adapter = new ListingWidgetAdapter();
        recyclerView = findViewById(R.id.view_photo_list_widget_recycler_view);
        loadingView = findViewById(R.id.view_photo_list_widget_loading_reflective_view);
        titleSection = findViewById(R.id.view_photo_list_widget_title_section);
        titleImage = findViewById(R.id.view_photo_list_widget_title_image);
        titleView = findViewById(R.id.view_photo_list_widget_title);
        seeAllView = findViewById(R.id.view_photo_list_widget_see_all);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner)
    {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on to the adapter created in init, so this must be called after init.
        adapter.setLifecycleOwner(lifecycleOwner);
    }

    public void setListingWidgetViewHolderListener(ListingWidgetListingViewHolder.ListingClickListener listener) {
        adapter.setListener(listener);
    }

    public void setViewAllClickListener(PhotoListViewAllClickListener listener){ this.viewAllListener = listener; }


    public interface PhotoListViewAllClickListener{
        void onViewAllClick(Widget widget, boolean scrollToTop);
    }

}
