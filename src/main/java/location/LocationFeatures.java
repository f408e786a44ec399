/*
 * Feature constants, each with version 1, that name capabilities of the location service.
 * ALL_FEATURES gathers all four in a fixed order, including the two that are private here.
 */
package location;

import com.google.android.gms.common.Feature;

public final class LocationFeatures {
    public static final Feature CONTEXT_FEATURE_ID = new Feature("support_context_feature_id", 1);
    public static final Feature CURRENT_LOCATION_FEATURE = new Feature("get_current_location", 1);
    private static final Feature SLEEP_SEGMENT_REQUEST_FEATURE = new Feature("name_sleep_segment_request", 1);
    private static final Feature ULR_PRIVATE_FEATURE = new Feature("name_ulr_private", 1);
    public static final Feature[] ALL_FEATURES = new Feature[]{ULR_PRIVATE_FEATURE, SLEEP_SEGMENT_REQUEST_FEATURE, CONTEXT_FEATURE_ID, CURRENT_LOCATION_FEATURE};
}
