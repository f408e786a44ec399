/*
 * Forwards the page-start and page-finish callbacks of the WebViewClient to a single optional
 * listener, but only after the base class has handled them. The favicon of a start is not passed
 * on. With no listener set, only the base behaviour runs.
 */
package web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that tells its listener when a page starts and finishes loading.
 */
public class LoadingWebViewClient extends WebViewClient {

    public interface Listener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }

    private Listener listener;

    /**
     * Replaces any earlier listener, and null turns forwarding off.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }
}
