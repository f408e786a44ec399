/*
 * Lazily created singleton that fetches the advertise-flow context through AdvertiseFlowApi and
 * reads advertiser-type rules out of it. Callers fetch the context first, then query it per
 * category.
 */
package app.config;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.MobileAdvertiseFlowContext;
import com.belnono.data.objects.MobileCategoryAdvertiserTypeApplicability;

public class AdvertiseFlowFacade {

    private api.AdvertiseFlowApi api = new com.belnono.data.api.AdvertiseFlowApi();

    /**
     * Holder is initialised only on the first getInstance call, and class initialisation
     * guarantees one instance across threads.
     */
    private static class Holder {
        private static final AdvertiseFlowFacade instance = new AdvertiseFlowFacade();
    }

    public static AdvertiseFlowFacade getInstance() {
        return Holder.instance;
    }

    private AdvertiseFlowFacade() {

    }

    public AdAdvertiserType[] getAdvertiserTypes(MobileAdvertiseFlowContext context, long categoryId) {
        // Linear scan where the first matching category id wins; null means no entry matched, not
        // an empty set.
        for (MobileCategoryAdvertiserTypeApplicability cat : context.getAllCategoryAdvertiserTypesApplicability()) {

            if (cat.getCategoryId() == categoryId) {
                return cat.getApplicableAdvertiserTypes();
            }
        }
        return null;
    }

    public void fetchFlowContext(Context context, final DefaultCallback<MobileAdvertiseFlowContext> callback) {
        api.getContext(context, callback);
    }

}
