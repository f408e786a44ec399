package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.ApiClient;
import com.dralavik.belnono.util.helpers.AppVersion;
import com.dralavik.belnono.util.helpers.UrlOpener;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    private TextView versionText;
    private ImageView logoImage;

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        versionText = (TextView) findViewById(R.id.textVersion);
        String version = AppVersion.getVersion(this);

        if (TextUtils.isEmpty(version)) {
            versionText.setVisibility(View.GONE);
        } else {
            versionText.setText("Version: " + version);
        }

        logoImage = (ImageView) findViewById(R.id.aboutImgLogo);
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ApiClient.url is a static value read on each tap, so if it is null at tap time
                // the click does nothing.
                if (ApiClient.url != null) {
                    UrlOpener.openUrl(AboutActivity.this, ApiClient.url);
                }
            }
        });

        String version_date = getString(R.string.about_text, Calendar.getInstance().get(Calendar.YEAR));
        TextView txtVersionDate = (TextView) findViewById(R.id.textCopyrightInfo);
        txtVersionDate.setText(version_date);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, not onCreate, so coming back to this screen from another activity
        // is tracked again.
        AnalyticsTracker.getInstance(this).trackScreen("About");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        b().c(true);
        b().b(R.string.about_toolbar_title);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Always returns true, so the menu is shown and no items are changed before display.
        return true;
    }
}
