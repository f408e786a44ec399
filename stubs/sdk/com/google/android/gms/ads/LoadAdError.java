package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError: ad services are not rebuilt here; the stand-in ad
 * view hands one with the no-fill code to its listener.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
