/*
 * Singleton giving the home screen its layout numbers based on device type and orientation, and
 * loading widgets through the widget API. Widget requests send the keys from ConfigKeyProvider.
 * When a member was present at request time, the listings in loaded widgets are synced into
 * BookmarksRepository so their bookmark state matches.
 */
package app.config;

import android.content.Context;

import com.belnono.data.api.HomeApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.KnownByApp;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.Widget;
import com.belnono.data.responses.WidgetResponse;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;

import api.WidgetApi;
import app.util.DeviceUtils;
import app.managers.BookmarksRepository;
import keys.ConfigKeyProvider;

public class HomeManager {
    public static HomeManager getInstance() {
        return HomeManagerHolder.INSTANCE;
    }

    private WidgetApi api = new HomeApi();

    private HomeManager() { }

    /**
     * Tablet landscape gives 5 columns, tablet portrait 4, any other device 2.
     */
    public int getColumnCount() {
        if (DeviceUtils.isTablet()) {
            if (DeviceUtils.isLandscape()) {
                return 5;
            }

            return 4;
        }

        // default for phones
        return 2;
    }

    /**
     * Each limit is twice the matching column count: 10, 8 and 4.
     */
    public int getItemLimit() {
        if (DeviceUtils.isTablet()) {
            if (DeviceUtils.isLandscape()) {
                return 10;
            }

            return 8;
        }

        // default for phones
        return 4;
    }

    public void getWidgetForApp(Context context, KnownByApp app, DefaultCallback<Widget> callback) {
        this.api.getWidget(context, app, callback);
    }

    public void getWidgetById(Context context, String id, final DefaultCallback<Widget> callback) {
        String[] keys = ConfigKeyProvider.getKeys(context).toArray(new String[0]);
        final Member member = Member.getMember(context);

        // The member is read when the request is made, so login state at that moment decides
        // whether listings are synced.
        this.api.getWidget(context, id, keys, new ForwardingCallback<Widget>(callback) {
            @Override
            public void success(Widget response) {
                super.success(response);

                if (member != null) {
                    // add the widget's listings to the repository
                    BookmarksRepository.getInstance().syncFavorites(ListingWidgetListingModel.fromWidgetChildren(response));
                }
            }
        });
    }

    public void getWidgets(Context context, boolean loadProperties, DefaultCallback<WidgetResponse> callback) {
        String[] keys = ConfigKeyProvider.getKeys(context).toArray(new String[0]);
        final Member member = Member.getMember(context);

        this.api.getWidgets(context, keys, loadProperties, new ForwardingCallback<WidgetResponse>(callback) {
            @Override
            public void success(WidgetResponse response) {
                super.success(response);

                if (member != null) {
                    // Each widget's children are synced separately, one syncFavorites call per
                    // widget.
                    for (Widget widget : response.getWidgets()) {
                        // add each widget's listings to the repository
                        BookmarksRepository.getInstance().syncFavorites(ListingWidgetListingModel.fromWidgetChildren(widget));
                    }
                }
            }
        });
    }

    /**
     * Counts integers from min to max inclusive, e.g. min 3 and max 7 give 5; min 0 always gives
     * 0, and min greater than max gives 1.
     */
    public int countRange(int min, int max) {
        if (min == 0) { return 0; }

        if (min <= max) {
            return max + 1 - min;
        }

        return 1;
    }

    private static class HomeManagerHolder {
        private static final HomeManager INSTANCE = new HomeManager();
    }
}
