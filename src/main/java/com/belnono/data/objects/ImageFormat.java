/*
 * Lists named image formats and marks seven of them, those built with Constants.MOBILE_FRIENDLY,
 * as mobile friendly; every other constant uses the no-argument constructor and reads false.
 */
package com.belnono.data.objects;

public enum ImageFormat {
    base(Constants.MOBILE_FRIENDLY),
    max,
    maxNoStripes(Constants.MOBILE_FRIENDLY),
    big,
    normal,
    zoomedGallery(Constants.MOBILE_FRIENDLY),
    zoomedSmallSquare(Constants.MOBILE_FRIENDLY),
    apiphoto,
    apiphotoNoStripes(Constants.MOBILE_FRIENDLY),
    thumbnail,
    thumbnailNoStripes(Constants.MOBILE_FRIENDLY),
    carousel,
    vitrine,
    comparatorThumbnail,
    resultSimplified,
    resultGallery,
    resultGalleryPreview,
    resultGalleryThumb,
    resultDetailed,
    resultDetailedNoStripes(Constants.MOBILE_FRIENDLY),
    detailUpsell,
    resultDetailedThumb,
    detailThumb,
    detailViewer,
    detailViewerNoWatermark,
    detailBig,
    detailBigNoWatermark,
    detailThumbJob,
    detailBigJob,
    detailThumbSimilar,
    shareFacebookThumb,
    email,
    emailThumb,
    immothumb,
    immofullNW,
    immofullW,
    contactPhoto,
    advertiserLogoThumb;

    public static String KEY = "image_format";

    ImageFormat() {
        isMobileFriendly = false;
    }

    ImageFormat(boolean isMobileFriendly) {
        this.isMobileFriendly = isMobileFriendly;
    }

    /**
     * The constant arguments above come first in the enum, so they could not name a static field
     * of the enum itself; the flag sits in a nested class instead.
     */
    private static class Constants {
        private static final boolean MOBILE_FRIENDLY = true;
    }

    private final boolean isMobileFriendly;

    public boolean isMobileFriendly() {
        return isMobileFriendly;
    }
}
