/*
 * Fetches the advertise flow context, which is handed to the callback.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.MobileAdvertiseFlowContext;

public interface AdvertiseFlowApi {
    void getContext(Context context, DefaultCallback<MobileAdvertiseFlowContext> callback);
}
