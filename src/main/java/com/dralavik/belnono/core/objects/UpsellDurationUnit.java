package com.dralavik.belnono.core.objects;

public enum UpsellDurationUnit {
    DAY,
    WEEK,
    MONTH,
    QUARTER,
    HALF_YEAR,
    YEAR
}
