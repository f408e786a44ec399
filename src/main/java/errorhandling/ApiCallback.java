/*
 * Wraps request callbacks so that failures and lost connections are shown in a dialog through the
 * shared ApiErrorHandler, unless its flags say to skip it. Retry buttons re-run the same request
 * with the handler's context. The negative button is attached only when dialogs are enabled, and
 * it hands the error on to the DefaultCallback behaviour. Nothing is shown once the fragment
 * manager has saved its state.
 */
package errorhandling;

import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.request.DefaultRequest;

import dialogs.ConfirmDialog;
import dialogs.ErrorDialog;

public abstract class ApiCallback <T> extends DefaultCallback<T> {

    protected ApiErrorHandler host;

    public ApiCallback(ApiErrorHandler host) {
        this.host = host;
    }

    /**
     * The dialog and button arguments only match the listener signature and are ignored; the
     * request is sent again unchanged.
     */
    private void retryFromFailure(DefaultRequest request, DialogInterface dialog, int which) {
        request.execute(host.getContext());
    }

    private void reportFailure(DefaultRequest request, VolleyError volleyError, DialogInterface dialog, int which) {
        super.failure(request, volleyError);
    }

    private void retryFromNoConnection(DefaultRequest request, DialogInterface dialog, int which) {
        request.execute(host.getContext());
    }

    private void reportNoConnection(DefaultRequest request, DialogInterface dialog, int which) {
        super.noConnection(request);
    }

    @Override
    public void failure(DefaultRequest request, VolleyError volleyError) {
        // Showing a dialog fragment after state is saved fails, so the error is dropped here
        // without reaching the parent callback either.
        if (host.getFragmentManager().isStateSaved()) {
            return;
        }

        if (host.isSkipFailureDialog()) {
            super.failure(request, volleyError);
        } else {
            ErrorDialog dialog = ErrorDialog.newInstance();
            dialog.setOnRetryListener((d, w) -> retryFromFailure(request, d, w));
            if (host.isDialogEnabled()) {
                dialog.setNegativeListener((d, w) -> reportFailure(request, volleyError, d, w));
            }
            dialog.show(host.getFragmentManager(), ErrorDialog.class.getName());
        }
    }

    @Override
    public void noConnection(DefaultRequest request) {
        if (host.getFragmentManager().isStateSaved()) {
            return;
        }

        if (host.isSkipNoConnectionDialog()) {
            super.noConnection(request);
        } else {
            ConfirmDialog dialog = ConfirmDialog.newInstance();
            dialog.setOnRetryListener((d, w) -> retryFromNoConnection(request, d, w));
            if (host.isDialogEnabled()) {
                dialog.setNegativeListener((d, w) -> reportNoConnection(request, d, w));
            }
            dialog.show(host.getFragmentManager(), ConfirmDialog.class.getName());
        }
    }

    @Override
    public void success(T response) {
        super.success(response);
    }

    /**
     * Empty, so the call to finish() in TransactionCallback does nothing at this level.
     */
    @Override
    public void finish() {
    }
}
