/*
 * Handles the result of loading one widget and updates its view. A widget with content is bound to
 * the view. An empty result, a request failure or a missing connection makes the view refresh
 * instead, and the two error cases also show a toast using the view's context.
 */
package home.widget;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Widget;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.home.components.WidgetView;

import shared.notify.ToastManager;

public class WidgetLoadCallback extends DefaultCallback<Widget> {

    private WidgetView widgetView;

    public WidgetLoadCallback(WidgetView widgetView) {
        this.widgetView = widgetView;
    }

    @Override
    public void success(Widget model) {
        super.success(model);

        // An empty content list takes the same refresh path as a failed load rather than binding a
        // widget with nothing to show.
        if (model.getContents().size() == 0) {
            widgetView.refresh();
        } else {
            widgetView.bind(model);
        }
    }

    @Override
    public void failure(DefaultRequest request, VolleyError error) {
        super.failure(request, error);
        widgetView.refresh();
        ToastManager.getInstance().showNetworkError(widgetView.getContext(), error);
    }

    @Override
    public void noConnection(DefaultRequest request) {
        super.noConnection(request);
        widgetView.refresh();
        ToastManager.getInstance().showConnectionMissing(widgetView.getContext());
    }
}
