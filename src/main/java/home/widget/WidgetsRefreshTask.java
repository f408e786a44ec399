/*
 * Cancelable task that asks a widgets view to load its content, but only while the view has a
 * context and the network state manager reports a connection.
 */
package home.widget;

import com.belnono.features.home.components.WidgetsView;

import shared.notify.NetworkStateManager;
import ui.helpers.CancelableRunnable;

public class WidgetsRefreshTask extends CancelableRunnable {

    private WidgetsView widgetsView;

    public WidgetsRefreshTask(WidgetsView widgetsView) {
        this.widgetsView = widgetsView;
    }

    @Override
    public void execute() {
		boolean isConnected = (widgetsView.getContext() != null
				&& NetworkStateManager.isConnected());

        if (widgetsView != null && isConnected) {
            widgetsView.loadContent();
        }
    }
}
