package ads2;

import com.belnono.features.shared.services.ads.AdViewManager;

import ads.AdMobView;

/**
 * Tracks one ad slot and its view. The visible flag is set on failure and cleared on load.
 */
public class AdViewState implements AdViewManager.AdViewManagerListener {

    private int slotId;
    private boolean visible;
    private AdMobView listener;

    public AdViewState(int slotId, AdMobView view) {
        this.slotId = slotId;
        this.listener = view;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getSlotId() {
        return slotId;
    }

    public AdMobView getListener() {
        return listener;
    }

    @Override
    public void onAdFailed() {
        this.visible = true;
    }

    @Override
    public void onAdLoaded() {
        this.visible = false;
    }
}
