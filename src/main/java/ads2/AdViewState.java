/*
 * Pairs an ad slot id with its AdManagerAdView and keeps a visibility flag driven by the ad
 * manager's listener callbacks: the flag starts false, onAdFailed sets it true and onAdLoaded sets
 * it false, and nothing else changes it.
 */
package ads2;

import com.belnono.features.shared.services.ads.AdViewManager;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public class AdViewState implements AdViewManager.AdViewManagerListener {

    private int slotId;
    private boolean visible;
    private AdManagerAdView adView;

    public AdViewState(int slotId, AdManagerAdView view) {
        this.slotId = slotId;
        this.adView = view;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getSlotId() {
        return slotId;
    }

    public AdManagerAdView getAdView() {
        return adView;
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
