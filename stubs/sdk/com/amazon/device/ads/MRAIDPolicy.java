package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' MRAIDPolicy: ad services are not rebuilt here. */
public enum MRAIDPolicy {
    CUSTOM
}
