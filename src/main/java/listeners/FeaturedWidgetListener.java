package listeners;

/**
 * A home widget that runs something on its own (the featured carousel's auto-scroll) and stops it
 * while the home page is hidden.
 */
public interface FeaturedWidgetListener {
    void onPauseChanged(boolean isPaused);
}
