/*
 * Shows a single web page in a WebView with JavaScript and DOM storage enabled, keeping every
 * followed link inside the same view. The starting URL comes from the ARGS_URL intent extra or,
 * failing that, from the saved state, and is saved again in onSaveInstanceState. Back presses walk
 * the page history before closing the screen, and the WebView is paused, resumed and destroyed
 * along with the activity.
 */
package com.dralavik.belnono.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralavik.belnono.app.R;

public class WebViewActivity extends LpcBaseActivity {
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.web_view);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        a(mToolbar);

        //check saved instance
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ARGS_URL") && getIntent().getExtras().getString("ARGS_URL") != null) {
            // The intent extra takes priority over saved state; with neither present, onCreate
            // throws and the screen cannot open.
            url = getIntent().getExtras().getString("ARGS_URL");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("ARGS_URL") && savedInstanceState.getString("ARGS_URL") != null) {
            url = savedInstanceState.getString("ARGS_URL");
        } else {
            throw new IllegalStateException("Must send non-null string containing the url");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView; returning true stops the system from handing
                // it to another app.
                webView.loadUrl(url);

                return true;
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the starting URL is saved; pages reached later through links are not recorded here.
        outState.putString("ARGS_URL", this.url);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        b().a(true);
        b().a("");

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back goes to the previous page while history exists and closes the activity
                    // from the first page; returning true consumes the key in both cases.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The field is cleared after destroy so the destroyed view is not used again.
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
}
