package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' DTBAdResponse: ad services are not rebuilt here, so no
 * bid ever comes back and this class carries nothing.
 */
public class DTBAdResponse {
}
