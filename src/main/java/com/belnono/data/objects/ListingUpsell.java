/*
 * Represents one paid option on a listing as a label and a type code, compared and hashed on both.
 * The static helper picks the first tag-style upsell from a list, and the nested constant classes
 * hold the known type codes, with WebBridge mapping between pairs of codes.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ListingUpsell implements Serializable {

    public static ListingUpsell getFirstTagUpsell(List<ListingUpsell> upsells) {
        // A null list gives null, the same result as a list with no tag upsell.
        if (upsells == null) {
            return null;
        }
        for (ListingUpsell upsell : upsells) {
            // Types are tested with the constant on the left, so a null type simply fails to
            // match. For types URGENT and PRICE_REDUCTION in that order, the URGENT one is
            // returned, since list order decides.
            String code = upsell.getType();
            if (TagCodes.LIQUIDATION.equals(code) ||
                    TagCodes.PRICE_REDUCTION.equals(code) ||
                    TagCodes.URGENT.equals(code)) {
                return upsell;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListingUpsell) {
            ListingUpsell other = (ListingUpsell) obj;
            // Label and type both must match; hashCode uses the same two fields, so equal upsells
            // hash alike in sets and maps.
            return Objects.equals(getLabel(), other.getLabel())
                    && Objects.equals(getType(), other.getType());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLabel(), getType());
    }

    private String label;

    private String type;

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Subset of codes that count as tags for getFirstTagUpsell; the values equal the like-named
     * Codes constants.
     */
    public static final class TagCodes {
        public static final String LIQUIDATION = "LIQUIDATION";
        public static final String PRICE_REDUCTION = "PRICE_REDUCTION";
        public static final String URGENT = "URGENT";
    }

    public static final class Codes {
        public static final String ACTUALISATION = "ACTUALISATION";
        public static final String EXTERNAL_URL = "EXTERNAL_URL";
        public static final String FEATURED = "FEATURED";
        public static final String GALLERY = "GALLERY";
        public static final String LIQUIDATION = "LIQUIDATION";
        public static final String PRICE_REDUCTION = "PRICE_REDUCTION";
        public static final String PRIORITY_PLACEMENT = "PRIORITY_PLACEMENT";
        public static final String RECURRING_ACTUALISATION = "RECURRING_ACTUALISATION";
        public static final String RECURRING_PRIORITY_PLACEMENT = "RECURRING_PRIORITY_PLACEMENT";
        public static final String TAG = "TAG";
        public static final String TAG_ACTUALISATION = "TAG_ACTUALISATION";
        public static final String URGENT = "URGENT";

        public static final class WebBridge {
            public static final String GALLERY_DISPLAY = "GALLERY_DISPLAY";
            public static final String LISTING_ACTUALISATION = "LISTING_ACTUALISATION";

            public static String getAlternative(String code) {
                // code must be non-null because a String switch dereferences it. TAG and
                // TAG_ACTUALISATION map to each other, RECURRING_ACTUALISATION and
                // LISTING_ACTUALISATION both map to ACTUALISATION, GALLERY_DISPLAY maps to
                // GALLERY, and any other code, such as URGENT, comes back unchanged.
                switch (code) {
                    case TAG:
                        return TAG_ACTUALISATION;
                    case RECURRING_ACTUALISATION:
                    case LISTING_ACTUALISATION:
                        return Codes.ACTUALISATION;
                    case TAG_ACTUALISATION:
                        return Codes.TAG;
                    case GALLERY_DISPLAY:
                        return Codes.GALLERY;
                }
                return code;
            }
        }

        public static boolean contains(String type) {
            // Returns true only for the ten codes listed; FEATURED, RECURRING_PRIORITY_PLACEMENT
            // and unknown strings give false, and a null type throws because of the String switch.
            switch (type) {
                case ACTUALISATION:
                case EXTERNAL_URL:
                case GALLERY:
                case LIQUIDATION:
                case PRICE_REDUCTION:
                case PRIORITY_PLACEMENT:
                case RECURRING_ACTUALISATION:
                case TAG:
                case TAG_ACTUALISATION:
                case URGENT:
                    return true;
                default:
                    return false;
            }
        }
    }
}
