/*
 * A WebView that turns on JavaScript, registers itself with page scripts under a fixed name, and
 * tracks one pending URL. Loads of the pending URL go through normally and fire a one-shot loaded
 * callback when they finish. On API 21 and later, any other navigation is cancelled and its URL is
 * passed to onUrlIntercept. Page size is fetched by loading a javascript: URL whose script calls
 * back into jsFetchPageSize. Scrolling can be locked by swallowing move touches.
 */
package com.belnono.features.shared.ui.components.other.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import geometry.PageSize

class WebView(
	context: Context,
	attrs: AttributeSet,
) : android.webkit.WebView(context, attrs) {

	// region CONSTANTS

	companion object {
		/**
		 * This name is used both to register the bridge and as the call target in callJs, so the
		 * two always match.
		 */
		private val JS_INTERFACE_NAME = "LPCAndroidFunctions"
	}

	// endregion
	
	
	
	// region FIELDS
	
	private var pageSizeCallback: ((PageSize) -> Unit)? = null
	private var pageLoadedCallback: (() -> Unit)? = null
	private var pendingUrl: String? = null
	private var scrollLocked = false
	public var onUrlIntercept: ((String) -> Unit)? = null

	// endregion
	
	
	
	// region INITIALIZATION
	
	init {
		this.initialize()
	}
	
	// endregion
	
	
	
	// region JAVASCRIPT HELPERS
	
	private fun callJs(method: String, parameters: List<String>) {
		// Parameters are pasted in as raw JavaScript expressions, not quoted strings; two
		// expressions become "a,b".
		val parametersString: String = parameters.joinToString(",")
		// For jsFetchPageSize this yields
		// javascript:LPCAndroidFunctions.jsFetchPageSize(expr1,expr2), sent through the overridden
		// loadUrl, which leaves pendingUrl unchanged for javascript: URLs.
		loadUrl("javascript:${JS_INTERFACE_NAME}.$method($parametersString)")
	}
	
	// endregion
	
	
	
	// region INITIALIZATION HELPERS
	
	private fun initialize() {
		this.setupWebView()
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private fun setupWebView() {
		this.settings.javaScriptEnabled = true
		this.addJavascriptInterface(this, JS_INTERFACE_NAME)
		this.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
				super.onPageFinished(view, url)
				// Only a finish for the exact tracked URL fires the callback; a page that ends at
				// a different URL leaves the callback waiting.
				if (url == this@WebView.pendingUrl) {
					pageLoadedCallback?.let { it.invoke() }
					// Cleared after one call, so a later reload of the same URL does not fire it
					// again.
					pageLoadedCallback = null
				}
			}
			
			override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, request: WebResourceRequest?): Boolean {
				return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (request?.url.toString() == this@WebView.pendingUrl)
						super.shouldOverrideUrlLoading(view, request)
					else {
						this@WebView.onUrlIntercept?.invoke(request?.url.toString())
						// Returning true cancels the navigation in this view, so intercepted links
						// never load here.
						true
					}
				} else super.shouldOverrideUrlLoading(view, request)
			}
		}
	}
	
	// endregion
	
	
	
	// region PUBLIC API
	
	fun disableScrolling() {
		// onTouchEvent reads this flag, and nothing in this class sets it back to false.
		this.scrollLocked = true

		isScrollbarFadingEnabled = false
		isVerticalScrollBarEnabled = false
		isHorizontalScrollBarEnabled = false
		isScrollContainer = false
	}
	
	fun fetchPageSize(onFetchPageSize: (PageSize) -> Unit) {
		// Only one callback is held: a second call before the page replies replaces the first, and
		// the callback stays in place for any later replies.
		this.pageSizeCallback = onFetchPageSize
		this.callJs("jsFetchPageSize", listOf(
			"document.querySelector('body').offsetWidth",
			"document.querySelector('body').offsetHeight",
		))
	}
	
	fun loadUrlWithCallback(url: String, onPageLoaded: () -> Unit) {
		this.pageLoadedCallback = onPageLoaded
		this.pendingUrl = url
		// super.loadUrl skips this class's loadUrl override, which is why pendingUrl is assigned
		// just above.
		super.loadUrl(url)
	}
	
	// endregion
	
	
	
	// region CALLBACKS
	
	@JavascriptInterface
	fun jsFetchPageSize(width: Float, height: Float) {
		// Page scripts call this through the JavaScript bridge, so the callback runs on the bridge
		// thread rather than necessarily on the main thread.
		this.pageSizeCallback?.let { it.invoke(PageSize(width, height)) }
	}
	
	// endregion
	
	
	
	// region OVERRIDES
	
	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		// Only move events are swallowed while locked; taps and other actions still reach the
		// superclass, so links stay clickable.
		return if (event?.action == MotionEvent.ACTION_MOVE && this.scrollLocked) false
		else super.onTouchEvent(event)
	}

	/**
	 * Every direct load other than a javascript: call becomes the tracked URL, so that page is not
	 * intercepted. The javascript: calls from callJs also go through here.
	 */
	override fun loadUrl(url: String) {
		if (!url.startsWith("javascript:")) this.pendingUrl = url
		super.loadUrl(url)
	}
	
	// endregion
	
}
