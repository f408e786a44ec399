/*
 * Stand-in for Amazon Publisher Services' DTBAdRequest: ad services are not rebuilt here. Every bid
 * request ends in the callback's onFailure with NO_FILL, on the main looper, as the SDK reports
 * when no bid is made.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes = Arrays.asList();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes.clone());
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid for " + sizes)));
    }
}
