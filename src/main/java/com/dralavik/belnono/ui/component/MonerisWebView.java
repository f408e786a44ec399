/*
 * Shows a terms page in a web view and relays two events from the page's JavaScript to a
 * ResizeListener. After each page load it injects script that reports the body's height through
 * the "LPCAndroidResize" bridge. The page signals finished card registration through the "Android"
 * bridge, which also sets a flag on ApiClient. Both bridge calls are posted to the UI thread
 * before the listener, which may be null, is called.
 */
package com.dralavik.belnono.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralavik.belnono.core.api.BaseApi;
import com.dralavik.belnono.core.urls.TermsUrlFactory;
import com.dralavik.belnono.core.responses.CreditCardLatestTermsOfUse;
import com.dralavik.belnono.util.ApiClient;

public class MonerisWebView extends WebView {

	private ResizeListener listener;

	public MonerisWebView(Context context) {
		super(context);
		setupWebView();
	}

	public MonerisWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWebView();
	}

	public MonerisWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupWebView();
	}

	public ResizeListener getListener() {
		return listener;
	}

	public void setListener(ResizeListener listener) {
		this.listener = listener;
	}

	public void loadDefaultTerms() {
		// Passes null so the URL factory builds the address with no terms object.
		loadTerms(null);
	}

	public void loadTerms(CreditCardLatestTermsOfUse creditCardLatestTermsOfUse) {
		// The request sends the API's default headers along with the built URL.
		loadUrl(TermsUrlFactory.getInstance().buildUrl(getContext(), creditCardLatestTermsOfUse), BaseApi.getDefaultHeaders());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		// configuration options for the JavaScript
		getSettings().setJavaScriptEnabled(true);
		// The JavascriptInterface will be always 'Android'
		addJavascriptInterface(new JsBridge(), "Android");
		setWebViewClient(new WebViewClient() {
			// The injected call reaches resizeWebView below with the body height from
			// getBoundingClientRect, in CSS pixels.
			@Override
			public void onPageFinished(WebView view, String url) {

				// resize webview
				loadUrl("javascript:LPCAndroidResize.resizeWebView(document.body.getBoundingClientRect()" + ".height" +
						")");
				super.onPageFinished(view, url);
			}
		});

		// Registers the view itself under the name the injected script uses, which exposes its
		// annotated resizeWebView.
		addJavascriptInterface(this, "LPCAndroidResize");
	}

	@JavascriptInterface
	public void resizeWebView(final float height) {
		// JavaScript bridge methods run on a background thread, so the listener call is moved onto
		// the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onHeightChanged(height);
				}
			}
		});
	}

	public interface ResizeListener {
		void onRegistrationCompleted();

		void onHeightChanged(float height);
	}

	private class JsBridge {

		@JavascriptInterface
		public void cardRegistrationCompleted(String npc) {
			post(new Runnable() {
				@Override
				public void run() {
					// The flag is set before the listener is told, so the listener already sees
					// registration as done.
					ApiClient.setCardRegistrationCompleted(true);
					if (listener != null) {
						listener.onRegistrationCompleted();
					}
				}
			});
		}

	}

}
