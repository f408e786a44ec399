package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: ad services are not rebuilt here. The stand-in ad
 * view only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
