/*
 * Loads more home widget content as the list nears its end, through the endless scroll base class.
 * Each load asks the home manager for the listener's app data, passes the result to the listener,
 * and pauses further loads once a result has no contents; reset clears both the loading and paused
 * flags.
 */
package ui.helpers;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.KnownByApp;
import com.belnono.data.objects.Widget;
import com.belnono.features.home.components.WidgetView;

import app.config.HomeManager;
import list.EndlessScrollListener;

public class WidgetLoader extends EndlessScrollListener {

    public interface WidgetLoadListener {
        void onWidgetLoaded(Widget widget);
        KnownByApp getKnownByApp();
    }

    private Context context;
    private WidgetView widgetView;
    private WidgetLoadListener source;

    public WidgetLoader(Context context, WidgetLoadListener source, WidgetView widgetView){
        this.context = context;
        this.source = source;
        this.widgetView = widgetView;
    }

    @Override
    public void onLoadMore() {
        // Loading stays set until the callback's finish or a reset clears it.
        setLoading(true);

        HomeManager.getInstance().getWidgetForApp(context, source.getKnownByApp(), new DefaultCallback<Widget>(){

            @Override
            public void success(Widget result) {
                // stop endless scrolling if no new element is received.
                setPaused(result.getContents().size() == 0);
                source.onWidgetLoaded(result);
                super.success(result);
            }

            @Override
            public void finish() {
                setLoading(false);
            }
        });
    }

    public void reset(){
        setLoading(false);
        setPaused(false);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Each scroll event, loading or not, asks the widget view, when given, to schedule a
        // reload.
        super.onScrolled(recyclerView, dx, dy);

        // trigger viewing reload
        if(widgetView != null)
            widgetView.scheduleReload();
    }
}
