/*
 * Shows featured items as a horizontal, snapping carousel with a dot indicator and a timed
 * auto-scroll. bindWithoutRefresh puts in a single placeholder, installs a TouchConsumer on the
 * list and starts the loading view. bind later replaces the placeholder with models built from the
 * widget's children, installs a PassThroughTouchListener and stops the loading view. The
 * auto-scroll timer and the indicator are always attached together and detached together: bind
 * switches them from the content count, and onPauseChanged switches them from the pause state.
 * init must run first, because it creates the adapter, list, indicator and timer that the other
 * methods use.
 */
package com.belnono.features.home.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.widget.adapters.FeaturedWidgetAdapter;
import app.ui.autoscroll.AutoScroller;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.FeaturedWidgetFeaturedModel;
import com.belnono.features.home.adapters.models.FeaturedWidgetPlaceHolderModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.components.other.layouts.RatioLayout;
import com.dralavik.belnono.app.R;
import ui.decoration.DotIndicatorDecoration;
import ui.decoration.LoopDotIndicatorDecoration;
import app.util.DeviceUtils;
import features.home.holders.FeaturedWidgetViewHolder;
import listeners.FeaturedWidgetListener;
import listeners.WidgetListener;
import list.PassThroughTouchListener;
import list.TouchConsumer;

import java.util.ArrayList;
import java.util.List;

public class FeaturedWidgetView extends WidgetView implements FeaturedWidgetListener, WidgetListener
{
    private FeaturedWidgetAdapter       adapter;
    private AutoScroller                autoScrollTimer;
    private DotIndicatorDecoration      ratioController;
    private RatioLayout                 ratioLayout;
    private RecyclerView                recyclerView;
    private ReflectiveView              loadingView;

    public FeaturedWidgetView(Context context)
    {
        super(context);
    }

    private void updateVerticalOffset()
    {
        // 18 dp are taken off the list height to place the dots. If 18 dp converts to 36 px, a 300
        // px tall list gives an offset of 300 - 36 = 264 px.
        int pixel = DeviceUtils.dpToPxInt(18);

        ratioController.setVerticalOffset(recyclerView.getHeight() - pixel);
    }

    private void reattachAdapter()
    {
        // Does nothing before init has built the list and the adapter.
        if(recyclerView == null || adapter == null) return;
        if(recyclerView.getLayoutManager() == null) return;

        // Reattach the adapter and restore the previous position
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            // The first fully visible position is read before the adapter is set again, so the
            // carousel can be scrolled back to that same item afterwards.
            int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            recyclerView.setAdapter(adapter);
            recyclerView.getLayoutManager().scrollToPosition(pos);
        }
    }

    private void toggleAutoScroll(boolean toggle)
    {
        // The indicator always follows the timer: both are attached to the list or both are
        // detached.
        if(toggle)
        {
            autoScrollTimer.attach(recyclerView);
            ratioController.attachToRecyclerView(recyclerView);
        }
        else
        {
            autoScrollTimer.detach();
            ratioController.detachFromRecyclerView();
        }
    }

    @Override
    public void bind(Widget widget)
    {
        super.bind(widget);

        List<AdapterItem>   adapterItems;
        adapterItems = new ArrayList<>();
        // Only the widget's children become items. setItems below replaces the placeholder that
        // bindWithoutRefresh put in.
        adapterItems.addAll(FeaturedWidgetFeaturedModel.fromWidgetChildren(widget));

        adapter.setItems(adapterItems);
        adapter.notifyDataSetChanged();

        // Replaces the TouchConsumer installed by bindWithoutRefresh with the listener used once
        // real content is shown.
        recyclerView.setOnTouchListener(new PassThroughTouchListener());
        loadingView.stop();

        // A widget with no children hides the whole carousel.
        if(adapterItems.isEmpty())
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);

            /// disable autoscroll if there is only one featured item
            if(widget.getContents().size() == 1)
            {
                adapter.setLooping(true);
                toggleAutoScroll(false);
            }
            else
            {
                adapter.setLooping(false);
                toggleAutoScroll(true);
            }
        }
    }

    @Override
    public void bindWithoutRefresh(Widget widget)
    {
        super.bindWithoutRefresh(widget);

        // Made visible even if an earlier bind hid the carousel, so the placeholder shows while
        // loading.
        setVisibility(VISIBLE);

        List<AdapterItem>   adapterItems = new ArrayList<>();
        adapterItems.add(new FeaturedWidgetPlaceHolderModel());

        adapter.setItems(adapterItems);
        adapter.notifyDataSetChanged();
        recyclerView.setOnTouchListener(new TouchConsumer());
        loadingView.start();
    }

    @Override
    public void onPauseChanged(boolean isPaused)
    {
        // Pause events can arrive before init has created the list; those are ignored. A single
        // item or the placeholder alone never auto-scrolls, as bind decided.
        if(recyclerView != null)
        {
            toggleAutoScroll(!isPaused && adapter.getItems().size() > 1);
        }
    }

    @Override
    public void onWindowRefresh() {
        reattachAdapter();
    }

    @Override
    public void init(AttributeSet attrs)
    {
        super.init(attrs);

        inflate(getContext(), R.layout.view_featured_widget, this);
        loadingView = findViewById(R.id.view_featured_widget_reflective_view);
        ratioLayout = findViewById(R.id.view_featured_widget_ratio_layout);
        adapter = new FeaturedWidgetAdapter();

        // On tablets the ratio layout stops applying its ratio.
        if(DeviceUtils.isTablet())
        {
            ratioLayout.disableRatio();
        }

        recyclerView = findViewById(R.id.view_featured_widget_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        ratioController = new LoopDotIndicatorDecoration();
        // The timer and the indicator are only created here. They are attached to the list once
        // bind or onPauseChanged turns auto-scroll on.
        autoScrollTimer = new AutoScroller(7 * 1000);
        // PagerSnapHelper makes each fling settle on a single item, so the carousel moves one item
        // at a time.
        new PagerSnapHelper().attachToRecyclerView(this.recyclerView);

        // post to wait for layout pass to occur before calculating
        recyclerView.post(() -> updateVerticalOffset());
    }

    public void setFeaturedWidgetFeaturedViewHolderListener(FeaturedWidgetViewHolder.FeaturedClickListener listener)
    {
        // Delegates to the adapter created in init, so it must be called after init.
        adapter.setListener(listener);
    }
}
