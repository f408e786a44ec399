/*
 * Gives shared access to system configuration from the API and caches the last successful config
 * response as JSON in shared preferences. getCachedConfigs reads that cache without a network
 * call. fetchConfigs wraps the caller's callback, calls super.finish() first and then stores the
 * response. getCachedConfigs returns an empty MobileApiSystemConfigs when there is no app context
 * or nothing is stored. Performance gauge info is passed straight through and not cached.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import api.SystemConfigApi;

import com.belnono.data.api.SystemApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.ListingPerformanceGaugeInfo;
import com.belnono.data.objects.MobileApiSystemConfigs;
import com.belnono.features.shared.core.application.Application;
import com.belnono.java.data_structures.Json;

import app.util3.PrefsUtils;

public class SystemConfigRepository {

    private SystemConfigApi api;

    /**
     * Holder class idiom: INSTANCE is created on the first getInstance call, and class
     * initialization ensures this happens only once.
     */
    private static class SingletonHolder {
        public static final SystemConfigRepository INSTANCE = new SystemConfigRepository();
    }

    public static SystemConfigRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void fetchConfigs(final DefaultCallback<MobileApiSystemConfigs> callback) {
        this.api.getConfigs(new ForwardingCallback<MobileApiSystemConfigs>(callback) {
            @Override
            public void finish() {
                super.finish();
                Context context = Application.getAppContext();
                // Without an app context the response is not cached.
                if (context == null) {
                    return;
                }
                if (this.getResultType() == DefaultCallback.ResultType.Success) {
                    // Only successful responses overwrite the cache, so a failed fetch leaves the
                    // earlier configs readable.
                    PrefsUtils.putString(context, "SHARED_PREF_CONFIGS", Json.getDefaultJson().toJson(this.getResponse()));
                }
            }
        });
    }

    public void fetchPerformanceGaugeInfo(DefaultCallback<ListingPerformanceGaugeInfo> callback) {
        this.api.getPerformanceGaugeInfo(callback);
    }

    public MobileApiSystemConfigs getCachedConfigs() {
        Context context = Application.getAppContext();
        if (context == null) {
            return new MobileApiSystemConfigs();
        }

        String configsRaw = PrefsUtils.getString(context, "SHARED_PREF_CONFIGS", null);
        if (TextUtils.isEmpty(configsRaw)) {
            return new MobileApiSystemConfigs();
        }

        return Json.getDefaultJson().fromJson(configsRaw, MobileApiSystemConfigs.class);
    }

    /**
     * Private so the holder's instance is the only one; it creates the SystemApi used for every
     * request.
     */
    private SystemConfigRepository() {
        this.api = new SystemApi();
    }
}
