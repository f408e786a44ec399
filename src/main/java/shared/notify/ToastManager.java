/*
 * Singleton facade for posting toasts and for notifying registered ToastDismissCallback listeners.
 * The posting methods wrap a message or listing in a toast model and pass it to the shared
 * app.toast.ToastManager, whose showWithDelay queues it; error, info, success and warning messages
 * become SystemToastModel instances of the matching kind. The connection helpers resolve localized
 * strings from the given Context before posting. As a ListenerRegistry it also holds dismiss
 * callbacks, which notifyCallbacks tells to dismiss all their toasts.
 */
package shared.notify;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.features.shared.ui.components.other.toast.models.CollectionToastModel;
import com.belnono.features.shared.ui.components.other.toast.models.SystemToastModel;
import com.belnono.features.shared.ui.components.other.toast.models.ToastModel;
import com.dralavik.belnono.app.R;

import app.util2.ErrorUtils;

public class ToastManager extends ListenerRegistry<ToastManager.ToastDismissCallback> {

    //Singleton instance
    public static ToastManager getInstance() {
        return ToastManagerHolder.INSTANCE;
    }


    private void show(ToastModel model) {
        app.toast.ToastManager.getInstance().removeToast(model);
    }

    private void post(ToastModel model) {
        app.toast.ToastManager.getInstance().showWithDelay(model);
    }


    public void notifyCallbacks() {
        // Calls dismissAll on every registered callback.
        dispatch(ToastDismissCallback::dismissAll);
    }

    /**
     * Removes every toast of the collection type from the shared app.toast manager, leaving other
     * toast types in place.
     */
    public void clearCollectionToasts() {
        app.toast.ToastManager.getInstance().removeToastsOfType(CollectionToastModel.class);
    }

    public void showCollectionToast(ListingSearchResult listing) {
        show(CollectionToastModel.from(listing));
    }

    public void postCollectionToast(ListingSearchResult listing) {
        post(CollectionToastModel.from(listing));
    }

    public void showConnectionFailure(Context context) {
        postError(context.getString(R.string.error_toast_connection_failure));
    }

    public void showConnectionMissing(Context context) {
        postError(context.getString(R.string.error_toast_connection_missing));
    }

    public void postError(String message) {
        post(SystemToastModel.fromError(message));
    }

    public void postInfo(String message) {
        post(SystemToastModel.fromInfo(message));
    }

    /**
     * A null context returns without posting anything because no string can be resolved. A null
     * error posts the generic connection message; otherwise only the first message returned by
     * ErrorUtils.getErrorMessages is posted, so that list must contain at least one entry.
     */
    public void showNetworkError(Context context, VolleyError error) {
        if (context == null) {
            return;
        }

        if (error == null) {
            postError(context.getString(R.string.error_toast_connection_generic));
        }
        else {
            postError(ErrorUtils.getErrorMessages(context, error).get(0));
        }
    }

    public void postSuccess(String message) {
        post(SystemToastModel.fromSuccess(message));
    }

    public void postWarning(String message) {
        post(SystemToastModel.fromWarning(message));
    }


    public interface ToastDismissCallback {
        void dismissAll();
    }


    /**
     * Singleton holder and safe initialization.
     */
    private static class ToastManagerHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily and exactly once under the JVM's class initialization rules.
         */
        public static final ToastManager INSTANCE = new ToastManager();
    }
}
