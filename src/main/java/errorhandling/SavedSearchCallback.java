/*
 * Handles the reply to a saved-search toggle request by undoing the checkbox change on any error
 * and posting a toast. When a failure carries a response body, that body is parsed as an Error
 * whose code picks the message. Failures without a body, and lost connections, use the generic
 * connection message. Success does nothing.
 */
package errorhandling;

import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Error;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.shared.ui.components.core.check_box.CheckBox;
import com.dralavik.belnono.app.R;

import shared.notify.ToastManager;

public class SavedSearchCallback extends DefaultCallback<String> {

    private View checkBoxView;
    /**
     * A value of 1 updates the notifications flag and 2 the alerts flag; any other value only
     * flips the checkbox and shows the toast.
     */
    private int alertType;
    private SavedSearchInfo savedSearchInfo;

    public SavedSearchCallback(View checkBoxView, int notifyType, SavedSearchInfo savedSearchInfo) {
        this.checkBoxView = checkBoxView;
        this.alertType = notifyType;
        this.savedSearchInfo = savedSearchInfo;
    }

    @Override
    public void success(String response) {
    }

    @Override
    public void failure(DefaultRequest request, VolleyError volleyError) {
        if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            Error error;
            try {
                // The body bytes are decoded with the platform default charset; malformed JSON
                // leaves error null, which falls back to the generic message.
                error = new Gson().fromJson(new String(volleyError.networkResponse.data), Error.class);
            } catch (JsonParseException e) {
                error = null;
            }

            int errorMessageRes;
            if (error != null && error.getCode() != null) {
                errorMessageRes = toErrorMessageRes(error.getCode());
            } else {
                errorMessageRes = R.string.error_toast_connection_generic;
            }

            revertCheckState(errorMessageRes);
        } else {
            showConnectionError();
        }
    }

    @Override
    public void noConnection(DefaultRequest request) {
        showConnectionError();
    }

    /**
     * Maps the server codes 1040, 1041 and 1042 to their limit messages; any other code, such as
     * 1043, yields the generic message.
     */
    private int toErrorMessageRes(String errorCode) {
        switch (errorCode) {
            case "1040":
                return R.string.saved_search_error_max_alerts;

            case "1041":
                return R.string.saved_search_error_max_notifications;

            case "1042":
                return R.string.saved_search_error_max_saved_search;

            default:
                return R.string.error_toast_connection_generic;
        }
    }

    private void showConnectionError() {
        revertCheckState(R.string.error_toast_connection_generic);
    }

    private void revertCheckState(int errorMessageRes) {
        // checkBoxView must be the CheckBox, or the cast throws. The new state is the inverse of
        // the current one, so checked becomes unchecked, and the same value is copied into
        // savedSearchInfo.
        boolean switchState = !((CheckBox) checkBoxView).isChecked();
        ((CheckBox) checkBoxView).setChecked(switchState);
        // 1: notifications, 2: alerts
        if (alertType == 1) {
            savedSearchInfo.setGeneratingNotifs(switchState);
        } else if (alertType == 2){
            savedSearchInfo.setGeneratingAlerts(switchState);
        }

        ToastManager.getInstance().postError(checkBoxView.getContext().getString(errorMessageRes));
    }
}
