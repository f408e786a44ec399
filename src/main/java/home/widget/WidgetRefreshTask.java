/*
 * Cancelable task that reloads the widget a view currently shows: it asks the home manager for
 * that widget by id and passes the result to a WidgetLoadCallback bound to the same view.
 */
package home.widget;

import com.belnono.features.home.components.WidgetView;

import app.config.HomeManager;
import ui.helpers.CancelableRunnable;

public class WidgetRefreshTask extends CancelableRunnable {

    private WidgetView widgetView;

    public WidgetRefreshTask(WidgetView widgetView) {
        this.widgetView = widgetView;
    }

    @Override
    public void execute() {
        // Skips the request when the view, its context or its widget is missing.
        if (this.widgetView != null && widgetView.getContext() != null && widgetView.getWidget() != null) {
            HomeManager.getInstance().getWidgetById(
                    widgetView.getContext(),
                    widgetView.getWidget().getId(),
                    new WidgetLoadCallback(widgetView)
            );
        }
    }
}
