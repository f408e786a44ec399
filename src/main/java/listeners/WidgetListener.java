package listeners;

/**
 * A home widget that redraws its list after the window's layout changed (WidgetsView calls it on
 * each child widget once the new layout pass is done).
 */
public interface WidgetListener {
    void onWindowRefresh();
}
