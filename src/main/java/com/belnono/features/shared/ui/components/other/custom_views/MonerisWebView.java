/*
 * A WebView that loads a card registration form with JavaScript enabled and reports back through a
 * Listener. After each page finishes, a script sends the body height to resizeWebView.
 * onPageLoaded fires only when the finished URL matches the last URL loaded with headers. Calls
 * arriving from the page are posted to the UI thread before the listener is touched.
 */
package com.belnono.features.shared.ui.components.other.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.CommunicationPreferencesService;
import app.util.AppConfig;

import com.belnono.data.api.BaseApi;
import com.belnono.data.responses.CreditCardLatestTermsOfUse;

import java.util.Map;
import java.util.Objects;

public class MonerisWebView extends WebView {
    private Listener listener;
    private String currentUrl;

    public MonerisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes the registration-completed callback to page scripts under the name "Android".
        addJavascriptInterface(new AndroidBridge(), "Android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Force webview resize on page load ...
                loadUrl("javascript:LPCAndroidResize.resizeWebView(document.body.getBoundingClientRect().height)");

                // Check if current url is the same as the page finished
                if (listener != null && Objects.equals(url, currentUrl)) {
                    // Notify listener page completed
                    listener.onPageLoaded();
                }

                super.onPageFinished(view, url);
            }
        });
        // Registers this view under the name the resize script calls; only its
        // @JavascriptInterface method, resizeWebView, is reachable from the page.
        addJavascriptInterface(this, "LPCAndroidResize");
    }

    public void loadDefaultUrl() {
        loadTermsOfUse(null);
    }

    public void loadTermsOfUse(CreditCardLatestTermsOfUse creditCardLatestTermsOfUse) {
        // Builds the form URL from the context and the optional terms, with null giving the
        // default form, and sends BaseApi's default headers with the request.
        loadUrl(CommunicationPreferencesService.getInstance().buildMonerisFormUrl(getContext(), creditCardLatestTermsOfUse), BaseApi.getDefaultHeaders());
    }

    public Listener getListener() {
        return listener;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Only this two-argument overload records currentUrl, which onPageFinished compares
        // against to tell the requested page apart from other loads.
        super.loadUrl(url, additionalHttpHeaders);

        // Update the current url
        currentUrl = url;
    }

    @JavascriptInterface
    public void resizeWebView(float height) {
        // JavaScript bridge calls arrive on a background thread, so the listener is called through
        // post on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHeightChanged(height);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPageLoaded();
        void onHeightChanged(float height);
        void onRegistrationCompleted();
    }

    private class AndroidBridge {
        @JavascriptInterface
        public void cardRegistrationCompleted(String js) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The data-loaded flag is set before the listener is told, so a listener
                    // reading it sees true.
                    AppConfig.setDataLoaded(true);
                    if (listener != null) {
                        listener.onRegistrationCompleted();
                    }
                }
            });
        }
    }
}
