package com.dralavik.belnono.core.objects;

public enum UpsellCode {
    TAG,
    URGENT,
    LIQUIDATION,
    PRICE_REDUCTION,
    GALLERY,
    EXTERNAL_URL,
    PRIORITY_PLACEMENT,
    ACTUALISATION
}
