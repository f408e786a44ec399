/*
 * Shows a home widget as a title over a horizontal RecyclerView of listing tiles, with a location
 * selector shown or hidden by the widget. init inflates the layout, creates the adapter and finds
 * the child views, so it must run before bind, bindWithoutRefresh, setLifecycleOwner or
 * setListingWidgetViewHolderListener, all of which use them. bindWithoutRefresh fills the row with
 * placeholders, makes a TouchConsumer swallow touches on the list and starts loadingView. bind
 * then swaps in the widget's children, sets a PassThroughTouchListener, stops loadingView and
 * hides the whole view when the widget has no children.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.config.HomeManager;
import app.widget.adapters.ListingWidgetAdapter;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.home.adapters.models.ListingWidgetListingPlaceHolderModel;
import com.belnono.features.home.components.ReflectiveView;
import com.belnono.features.home.components.WidgetView;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.components.other.custom_views.SelectLocationView;
import com.dralavik.belnono.app.R;
import features.home.holders.ListingWidgetListingViewHolder;
import list.PassThroughTouchListener;
import list.TouchConsumer;
import listeners.WidgetListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home widget of the DEFAULT type: the widget's title over one horizontal row of listing tiles
 * (placeholders while loading), with the location button when the widget asks for it.
 */
public class ListingWidgetView extends WidgetView implements WidgetListener {
    private ListingWidgetAdapter adapter;
    private TextView titleView;
    private View selectLocationLayout;
    private SelectLocationView selectLocationView;
    private RecyclerView recyclerView;
    private ReflectiveView loadingView;

    public ListingWidgetView(Context context) {
        super(context);
    }

    /**
     * Makes one placeholder more than HomeManager's column count, so a count of 2 gives 3
     * placeholder models.
     */
    private List<AdapterItem> getPlaceHolders() {
        List<AdapterItem> adapterItems = new ArrayList<>();
        for (int i = 0; i < HomeManager.getInstance().getColumnCount() + 1; i++) {
            adapterItems.add(new ListingWidgetListingPlaceHolderModel());
        }
        return adapterItems;
    }

    private void updateLocationButton(Widget widget) {
        selectLocationLayout.setVisibility(widget.isShowLocationButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(Widget widget) {
        super.bind(widget);

        List<AdapterItem> adapterItems = new ArrayList<>(ListingWidgetListingModel.fromWidgetChildren(widget));
        adapter.setItems(adapterItems);
        adapter.setContentStyle(widget.getContentStyle());
        adapter.notifyDataSetChanged();
        // Goes back to the first tile because the adapter now holds a different list, and the old
        // scroll offset would otherwise carry over to it.
        recyclerView.scrollToPosition(0);

        titleView.setText(widget.getTitle());
        updateLocationButton(widget);
        // Replaces the TouchConsumer that bindWithoutRefresh set while loading. Each bind installs
        // a new listener object.
        recyclerView.setOnTouchListener(new PassThroughTouchListener());
        loadingView.stop();

        // A widget with nothing to show takes no room on the page.
        setVisibility(adapterItems.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void bindWithoutRefresh(Widget widget) {
        super.bindWithoutRefresh(widget);

        // Made visible again here because an earlier bind with no children may have set the view
        // to GONE.
        setVisibility(VISIBLE);
        adapter.setItems(getPlaceHolders());
        adapter.setContentStyle(widget.getContentStyle());
        adapter.notifyDataSetChanged();

        titleView.setText(widget.getTitle());
        updateLocationButton(widget);
        recyclerView.setOnTouchListener(new TouchConsumer());
        loadingView.start();
    }

    /**
     * Setting the same adapter again makes the RecyclerView recycle its current views and lay out
     * again. The null checks cover a call that comes before init.
     */
    @Override
    public void onWindowRefresh() {
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);

        inflate(getContext(), R.layout.view_gallery_widget, this);
        adapter = new ListingWidgetAdapter();
        titleView = findViewById(R.id.view_default_widget_title);
        selectLocationLayout = findViewById(R.id.view_default_widget_select_location_layout);
        selectLocationView = findViewById(R.id.view_default_widget_select_location);
        loadingView = findViewById(R.id.view_default_widget_loading_reflective_view);
        recyclerView = findViewById(R.id.view_default_widget_recycler_view);
        // The see-all view in the shared layout is hidden for every widget shown by this class.
        findViewById(R.id.view_default_widget_see_all).setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Also passes the owner on to the location selector and the adapter, both of which are only
     * set up in init.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        selectLocationView.setLifecycleOwner(lifecycleOwner);
        adapter.setLifecycleOwner(lifecycleOwner);
    }

    public void setListingWidgetViewHolderListener(ListingWidgetListingViewHolder.ListingClickListener listener) {
        adapter.setListener(listener);
    }
}
