/*
 * Loads widgets, one by a KnownByApp id, one by code and locale, or several by code.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.KnownByApp;
import com.belnono.data.objects.Widget;
import com.belnono.data.responses.WidgetResponse;

public interface WidgetApi {
    void getWidget(Context context, KnownByApp widgetId, DefaultCallback<Widget> callback);
    /**
     * The locale is passed as an array of Strings.
     */
    void getWidget(Context context, String code, String[] locale, DefaultCallback<Widget> callback);
    /**
     * Fetches several widgets in one call. The boolean chooses whether parent translations are
     * included.
     */
    void getWidgets(Context context, String[] codes, boolean getParentTranslations, DefaultCallback<WidgetResponse> callback);
}
