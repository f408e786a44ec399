package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * Stand-in for Amazon Publisher Services' DTBAdUtil: ad services are not rebuilt here. A response
 * carries no bid, so the builder it gives holds no bid targeting.
 */
public final class DTBAdUtil {
    public static final DTBAdUtil INSTANCE = new DTBAdUtil();

    private DTBAdUtil() {
    }

    public AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        return new AdManagerAdRequest.Builder();
    }
}
