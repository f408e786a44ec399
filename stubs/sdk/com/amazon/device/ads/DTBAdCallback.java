package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' DTBAdCallback: ad services are not rebuilt here. */
public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
