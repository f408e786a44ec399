/*
 * Returns an id from CommonUtils.A for the stored context, looking it up at most once and caching
 * whatever came back.
 */
package app.installation;

import android.content.Context;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

public class AppInstallationIdProvider
        implements IdProvider {
    /**
     * This flag marks the lookup as done, not a non-null cachedId, so a null result is cached and
     * not fetched again.
     */
    private boolean idLoaded;
    private final Context context;
    private String cachedId;

    public AppInstallationIdProvider(Context context) {
        this.idLoaded = false;
        this.context = context;
    }

    @Override
    public String getId() {
        if (!this.idLoaded) {
            this.cachedId = CommonUtils.A(this.context);
            this.idLoaded = true;
        }
        String id = this.cachedId;
        if (id != null) {
            return id;
        }
        return null;
    }
}
