/*
 * Loads the system configs and the performance gauge info. Neither call needs a Context.
 */
package api;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ListingPerformanceGaugeInfo;
import com.belnono.data.objects.MobileApiSystemConfigs;

/**
 * Both results are delivered only through the callback.
 */
public interface SystemConfigApi {
    void getConfigs(DefaultCallback<MobileApiSystemConfigs> callback);
    void getPerformanceGaugeInfo(DefaultCallback<ListingPerformanceGaugeInfo> callback);
}
