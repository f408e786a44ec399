/*
 * Runs app startup: onCreate logs opened-notification analytics, copies a deep link extra into the
 * intent's data, sets up ads and notification channels, and sends a read receipt for any delivery
 * in the extras. It then hands the extras to a SplashInitializer, which calls back into
 * navigateOnStart. That callback routes the deep link when the router finds data on the intent,
 * and otherwise opens the main screen, with a login flag when no member is logged in. Activity
 * results go either to the deep link router or to a delayed restart of startup.
 */
package com.belnono.features.splash_screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import deeplink.DeepLinkRouter
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.objects.Member
import com.belnono.data.responses.DeliveryInfo
import com.belnono.features.favorites.services.BookmarksCallService
import com.belnono.features.main.MainActivity
import com.belnono.features.shared.services.ads.utility.AdIdProvider
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.belnono.features.shared.ui.activities.BaseActivity
import com.belnono.features.shared.ui.resources.Animations
import com.dralavik.belnono.app.R
import app.fragments2.launch
import app.fragments2.launchWithTransitions
import app.config.PushNotificationService
import org.koin.core.component.inject
import tracking2.AnalyticsTracker
import app.notification.NotificationChannels

/**
 * Splash screen shown at startup.
 * This activity also handles the routing to deep links.
 */
class SplashScreenActivity : BaseActivity() {

    /**
     * Koin resolves the provider only when adIdProvider is first read, which happens in onCreate.
     */
    private val adIdProviderLazy = inject<AdIdProvider>()
    private val adIdProvider: AdIdProvider get() = adIdProviderLazy.value
    /**
     * The splash initializer is built once, on first access, and kept for the activity's lifetime.
     * The intent router is a getter property, so every access builds a new DeepLinkRouter; state
     * kept by one instance is not seen through a later access.
     */
    private val splashInitializer by lazy { SplashInitializer(this) { navigateOnStart(it) } }
    private val intentRouter get() = DeepLinkRouter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Deep link setup runs before super.onCreate, so the intent's data is already rewritten
        // when startup later checks it. An opened deep-link notification is logged as both
        // displayed and tapped.
        if (hasDeepLinkExtra()) {
            AnalyticsTracker.trackNotification(
                Screens.NotificationTrackingType.DeepLink,
                Screens.NotificationState.Displayed
            )
            AnalyticsTracker.trackNotification(
                Screens.NotificationTrackingType.DeepLink,
                Screens.NotificationState.Tapped
            )
            setDeepLinkData()
        }

        adIdProvider.initialize()
        NotificationChannels.createNotificationChannels(this)
        splashInitializer.resetSession()
        super.onCreate(savedInstanceState)
        statusBar?.setStatusBarColor(ContextCompat.getColor(this, R.color.blue_default))
        setContentView(R.layout.activity_splash_screen)
        // Upgrade intents from createUpgradeIntent are logged the same way, as displayed and
        // tapped, but need no routing setup.
        if (hasUpgradeExtra()) {
            AnalyticsTracker.trackNotification(
                Screens.NotificationTrackingType.Upgrade,
                Screens.NotificationState.Displayed
            )
            AnalyticsTracker.trackNotification(
                Screens.NotificationTrackingType.Upgrade,
                Screens.NotificationState.Tapped
            )
        }

        // A missing deliveryInfo extra yields null and sends no receipt; an extra of another type
        // makes the cast throw.
        val deliveryInfo = getDeliveryInfo()
        if (deliveryInfo != null) {
            sendDeliveryReceipt(deliveryInfo.id)
        }

        splashInitializer.startUp(intent.extras)
    }

    override fun onResume() {
        super.onResume()
        splashInitializer.tryFinish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request code 10000 are passed to the router. Any other request code restarts
        // startup after a delay.
        when (requestCode) {
            10000 -> intentRouter.onActivityResult(resultCode, data)
            else -> scheduleDelayedRoute()
        }
    }

    /**
     * Deep link routing takes priority over login state, and bookmarks are fetched first on every
     * path.
     */
    private fun navigateOnStart(v: Void?) {
        BookmarksCallService.getInstance().fetchBookmarks()
        when {
            shouldRouteDeepLink() -> routeIntent()
            Member.isLoggedIn() -> openMainScreen()
            else -> openLoginScreen()
        }
    }

    /**
     * Falls back to a fixed string when the extra is missing or holds null.
     */
    private fun getDeepLink(): String = intent.extras?.getString("deeplink") ?: "www.classifieds.example"

    private fun getDeliveryInfo(): DeliveryInfo? = intent.extras?.getSerializable("deliveryInfo") as DeliveryInfo?

    private fun shouldRouteDeepLink(): Boolean = intentRouter.hasData(intent)

    /**
     * Only the key's presence counts, so an extra set to null still triggers setDeepLinkData,
     * which then uses getDeepLink's fallback.
     */
    private fun hasDeepLinkExtra(): Boolean = intent.extras?.containsKey("deeplink") == true

    private fun hasUpgradeExtra(): Boolean = intent.extras?.containsKey("applicable_upgrade_level") == true

    private fun sendDeliveryReceipt(deliveryId: String) {
        // A local subclass with no overrides, so the receipt call keeps DefaultCallback's
        // behavior.
        class DeliveryReceiptCallback : DefaultCallback<String>()

        PushNotificationService.getInstance().markAsRead(
            this,
            listOf(deliveryId),
            DeliveryReceiptCallback()
        )
    }

    private fun routeIntent() = intentRouter.handleIntent(intent)

    private fun setDeepLinkData() {
        intent.data = Uri.parse(getDeepLink())
    }

    private fun openLoginScreen() {
        val mainIntent = MainActivity.createIntent(this).apply {
            putExtra("ARG_SHOW_LOGIN", true)
        }
        launch(
            this,
            mainIntent,
            Animations.TransitionType.FadeIn,
        )

        finishWithoutAnimation()
    }

    private fun openMainScreen() {
        launchWithTransitions(
            this,
            MainActivity.createIntent(this),
            Animations.TransitionType.FadeIn,
            Animations.TransitionType.SlideInBottom
        )
        finishWithoutAnimation()
    }

    private fun scheduleDelayedRoute() {
        // Nothing is scheduled when contentView is null; otherwise startup is retried after 1000
        // ms.
        contentView?.postDelayed({ routeAfterDelay() }, 1000)
    }

    private fun routeAfterDelay() {
        // Startup is repeated only if resumed is true when the delay elapses, and is skipped
        // otherwise.
        if (resumed) splashInitializer.startUp(intent.extras)
    }

    companion object FACTORY {

        fun createIntent(context: Context) = Intent(context, SplashScreenActivity::class.java)

        fun createDeepLinkIntent(
            context: Context,
            deepLink: String,
        ): Intent = createIntent(context).apply {
            // This is the key that hasDeepLinkExtra checks and getDeepLink reads.
            putExtra("deeplink", deepLink)
        }

        fun createUpgradeIntent(
            context: Context,
            osVersion: String?,
            upgradeTitle: String?,
            upgradeDescription: String?,
        ): Intent = createIntent(context).apply {
            // hasUpgradeExtra checks only this boolean flag; this activity does not read the
            // version, title or message extras.
            putExtra("applicable_upgrade_level", true)
            putExtra("upgrade_version_android", osVersion)
            putExtra("upgrade_title", upgradeTitle)
            putExtra("upgrade_message", upgradeDescription)
        }

    }

}
