/*
 * Shows one Google ad-manager banner as a home widget. init inflates the layout and adds a newly
 * created AdManagerAdView to its container. Each bind hands that view and the widget's DFP context
 * to a single AdViewManager, then configures the view and requests an ad for the Home screen. The
 * model derived from the widget is cached, and it is cleared at the start of every bind so that
 * the context always comes from the newest widget. A failed load hides the whole widget, and a
 * successful load changes nothing.
 */
package com.belnono.features.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belnono.data.objects.Widget;
import com.belnono.features.home.models.AdMobWidgetModel;
import com.belnono.features.shared.services.ads.AdViewManager;
import com.belnono.features.shared.services.ads.utility.AdScreen;
import com.dralavik.belnono.app.R;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public class AdMobWidgetView extends WidgetView implements AdViewManager.AdViewManagerListener
{
    private AdMobWidgetModel    adMobWidgetModel;
    private AdViewManager       adViewManager;
    private AdManagerAdView     adView;

    public AdMobWidgetView(Context context)
    {
        super(context);
    }

    private void loadAd()
    {
        // Configuration runs before every request, and this view is passed as the listener that
        // receives onAdLoaded or onAdFailed.
        adViewManager.configureAdView();
        adViewManager.loadAd(this, AdScreen.Home);
    }

    /**
     * Built lazily from the bound widget and cached until the next bind.
     */
    private AdMobWidgetModel getMobWidgetModel()
    {
        if (adMobWidgetModel == null)
        {
            adMobWidgetModel = AdMobWidgetModel.fromWidget(getWidget());
        }

        return adMobWidgetModel;
    }

    @Override
    public void bind(Widget widget)
    {
        super.bind(widget);
        // Clearing the cache makes getMobWidgetModel rebuild the model from the widget that
        // super.bind just stored, instead of reusing the previous widget's model.
        adMobWidgetModel = null;

        // The manager is created only on the first bind. Later binds reuse it and only replace its
        // DFP context on the next line.
        if(adViewManager == null) {
            adViewManager = new AdViewManager(getActivity(), getMobWidgetModel().getListingSearchDFPContext());
        }
        adViewManager.setDfpContext(getMobWidgetModel().getListingSearchDFPContext());
        // adView is created in init, so init must run before bind.
        adViewManager.setAdView(adView);
        loadAd();
    }

    @Override
    public void bindWithoutRefresh(Widget widget)
    {
        super.bindWithoutRefresh(widget);
        // Runs the full bind right after the base call, so the ad is requested immediately and no
        // placeholder is shown.
        bind(widget);
    }

    @Override
    public void onAdFailed() {
        // Nothing in this class sets the view back to visible after a failure.
        setVisibility(GONE);
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void init(AttributeSet attrs)
    {
        super.init(attrs);

        inflate(getContext(), R.layout.view_ad_mob_widget, this);
        RelativeLayout container = findViewById(R.id.view_ad_mob_widget_content);
        adView = new AdManagerAdView(getContext());

        container.addView(adView);
    }
}
