/*
 * Base activity that sets up shared per-screen behaviour in onCreate and tears it down in
 * onDestroy. onCreate reads the entry transition from the launch intent, builds the status bar and
 * initialises ad and JSON support. It then either restarts at the splash screen when localized
 * data is stale, or registers a connectivity receiver and locks phones to portrait. Every touch
 * passes through dispatchTouchEvent, which feeds a gesture detector that hides the keyboard on
 * taps outside the focused field and notifies registered touch listeners. The lifecycle callbacks
 * keep the Application's current activity and the resumed and focused flags in step.
 */
package com.belnono.features.shared.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleDelegate

import ui.base.BaseBottomSheetFragment

import com.misanor.volley.GsonRequest
import com.belnono.data.objects.Member
import com.belnono.features.shared.core.application.Application
import com.belnono.features.shared.services.ads.bid_request.amazon_publisher.AmazonAdRegistrar
import com.belnono.features.shared.ui.components.other.toolbar.StatusBar
import com.belnono.features.shared.ui.resources.Animations
import com.belnono.features.splash_screen.SplashScreenActivity
import com.belnono.java.data_structures.Json

import app.config.LocaleManager

import app.dialog2.PromoEmailDialog
import app.dialog2.TemporaryMemberInfoDialog
import app.dialog2.TemporaryMemberResendDialog

import app.dialog3.BaseDialogFragment

import keyboard.KeyboardUtils

import callbacks.Callback
import callbacks.ListenerList

import app.location.LocationProvider

import app.logging.AnalyticsTracker

import app.fragments2.ActivityNavigator

import network.ConnectivityReceiver

import shared.notify.ToastManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import popup.ToastPopupWindow

import app.tempuser.TempUserChecker

import app.util.AppConfig
import app.util.DeviceUtils

import app.util2.ViewUtils

/**
 * KoinComponent lets subclasses and this class resolve dependencies with inject; the ad registrar
 * is first resolved in onCreate.
 */
abstract class BaseActivity : AppCompatActivity(), KoinComponent {
    /**
     * Filled on first read of contentView and also used as the fallback view for getFragmentView.
     */
    private var cachedContentView: View? = null
    private var fragment: BaseDialogFragment? = null
    /**
     * The latest event seen by dispatchTouchEvent, stored by reference for getLastMotionEvent.
     */
    private var lastMotionEvent: MotionEvent? = null
    /**
     * True between onResume and onPause. focused follows the same two callbacks, not window focus
     * changes.
     */
    var resumed: Boolean = false
        private set
    var focused: Boolean = false
        private set
    protected var statusBar: StatusBar? = null
        private set
    private var transitionType: Animations.TransitionType? = null
    /**
     * Set only by finishWithoutAnimation, so that finish skips the toast callbacks and the exit
     * transition.
     */
    private var finishing = false
    private var gestureDetector: GestureDetector? = null

    private var connectivityReceiver: ConnectivityReceiver? = null

    private var localeDelegate: LocaleDelegate? = null
    private val amazonPublisher: AmazonAdRegistrar by inject()
    /**
     * Popup windows keyed by tag, created on demand by getWindowByTag and all dismissed in
     * onDestroy.
     */
    private val windows: MutableMap<String, ToastPopupWindow> by lazy {
        HashMap<String, ToastPopupWindow>()
    }

    private val touchListeners: ListenerList<Callback<MotionEvent>> by lazy { ListenerList<Callback<MotionEvent>>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra holds an enum ordinal, defaulting to SlideInRight's ordinal when absent. A
        // value outside the enum's range throws on this array access.
        transitionType =
            Animations.TransitionType.values()[intent.getIntExtra(
                "ARG_TRANSITION_TYPE", Animations.TransitionType.SlideInRight.ordinal
            )]
        statusBar = StatusBar(this)
        amazonPublisher.initialize(this)

        GsonRequest.initializeJsonContext(Json.FACTORY.defaultJsonLazy)

        // A stale result restarts the process at the splash screen, so the receiver and
        // orientation lock are skipped. The gesture detector below is set up in both branches.
        if (isLocaleDataStale) {
            restartToSplash()
        } else {
            this.registerConnectivityReceiver()
            lockPortraitOrientation()
        }

        setupGestureDetector()
    }

    /**
     * Runs for every touch before the view hierarchy sees it. The detector and the listeners only
     * observe the event; the return value still comes from the default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        this.lastMotionEvent = ev

        // Feeding every event to the detector lets a completed single tap reach
        // dismissKeyboardIfOutside.
        gestureDetector!!.onTouchEvent(ev)

        if (AnalyticsTracker.getInstance().isIntervalElapsed()) {
            AnalyticsTracker.getInstance().logMemoryUsage()
        }

        touchListeners.notifyEach { listener: Callback<MotionEvent> ->
            listener.call(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()

        this.dismissWindows()
        this.unregisterConnectivityReceiver()
    }

    /**
     * super.finish runs first in both cases. After finishWithoutAnimation the method returns
     * there; a normal finish also notifies ToastManager callbacks and plays the exit transition
     * matching the stored type.
     */
    override fun finish() {
        super.finish()

        if (finishing) {
            return
        }

        ToastManager.getInstance().notifyCallbacks()
        Animations.applyExitTransition(this, transitionType)
    }

    /**
     * Wraps the framework delegate once, with the locale current at the first call. Later calls
     * return the same wrapper, so this instance keeps that locale.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (localeDelegate == null) {
            val overrideDelegate = super.getDelegate()
            val locale = LocaleManager.getInstance().currentLocale
            localeDelegate = LocaleDelegate(overrideDelegate, locale)
        }
        return localeDelegate!!
    }

    /**
     * Clears the Application's current activity; onStart and onResume set it back to this
     * instance.
     */
    override fun onPause() {
        super.onPause()
        getApp()!!.setCurrentActivity(null)

        this.resumed = false
        this.focused = false
    }

    override fun onResume() {
        super.onResume()
        getApp()!!.setCurrentActivity(this)
        statusBar!!.applyStatusBarStyle()

        this.resumed = true
        this.focused = true

        LocationProvider.getInstance().refreshLocation()
    }

    /**
     * Result code 10002 is checked before any request code. When Member.getMember returns a member
     * it leads to the temporary-user or promo-email dialog. Request codes 10701 and 10702 retry a
     * location request 250 ms later through the content view, and 10702 does so only if device
     * location is enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10002 && Member.getMember() != null) {
            handleUnverifiedMember(Member.getMember())
        } else if (requestCode == 10701) {
            contentView!!.postDelayed(Runnable {
                LocationProvider.getInstance().requestLocation(
                    this
                )
            }, 250)
        } else if (requestCode == 10702) {
            contentView!!.postDelayed(Runnable {
                if (DeviceUtils.isLocationEnabled()) {
                    LocationProvider.getInstance().requestLocation(this)
                }
            }, 250)
        }
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    override fun onStart() {
        super.onStart()
        getApp()!!.setCurrentActivity(this)
    }

    protected fun getApp(): Application? {
        return application as Application?
    }

    fun getFragment(): BaseDialogFragment? {
        return fragment
    }

    fun setFragment(fragment: BaseDialogFragment?) {
        this.fragment = fragment
    }

    fun getFragmentView(): View? {
        // Prefer the fragment's view, falling back to the cached content view
        return fragment?.view ?: cachedContentView
    }

    fun getLastMotionEvent(): MotionEvent? {
        return lastMotionEvent
    }

    /**
     * Throws on !! if the intent has no extras or the value is missing, and ClassCastException if
     * the stored value is not of kClass.
     */
    protected fun <T : Any> getExtraOrThrow(name: String, kClass: Class<T>): T {
        val extras = getIntent().getExtras()
        return kClass.cast(extras!!.getSerializable(name))!!
    }

    private val isLocaleDataStale: Boolean
        get() {
            return LocaleManager.getInstance().isLocalizedDataStale(this)
        }

    /**
     * Only the primary navigation fragment is checked; any other fragment type, or none, yields
     * null.
     */
    open val topFragment: BaseBottomSheetFragment?
        get() {
            val top = supportFragmentManager.primaryNavigationFragment
            if (top is BaseBottomSheetFragment) {
                return top
            } else {
                return null
            }
        }

    /**
     * Creates a non-touchable popup on the first request for a tag and returns that same instance
     * afterwards, until onDestroy dismisses them all.
     */
    fun getWindowByTag(tag: String): ToastPopupWindow? {
        if (!this.windows.containsKey(tag)) {
            val window = ToastPopupWindow(this)
            window.setTouchable(false)
            this.windows.put(tag, window)
        }

        return this.windows[tag]
    }

    /**
     * Looks up android.R.id.content on the activity, then on the decor view, and caches the first
     * hit. A null result is not cached, so the lookup repeats on the next read.
     */
    val contentView: View?
        get() {
            if (cachedContentView == null) {
                cachedContentView = findViewById<View?>(android.R.id.content)

                if (cachedContentView == null) {
                    cachedContentView = getWindow().getDecorView()
                        .findViewById<View?>(android.R.id.content)
                }
            }
            return cachedContentView
        }

    /**
     * Handles an unverified member by performing the appropriate actions based on the member's temporary user status
     * and whether they have taken the promo email.
     *
     * @param member The member object to be handled.
     */
    private fun handleUnverifiedMember(member: Member) {
        val isTempUser: Boolean = member.isTemporaryUser()
        val hasEmailCommunicationNotTaken: Boolean = member.isEmailCommunicationNotTaken()

        // A temporary user takes precedence. The promo email dialog shows only for a non-temporary
        // member whose email communication is not taken.
        if (isTempUser) {
            // The returned flag is the consume value that replaceWithFragment passes to
            // createFragment, choosing the info or the resend dialog.
            val dialog = AppConfig.consumeNewMemberDialog(this, member)
            TempUserChecker.start(application)
            this.replaceWithFragment(dialog)
        } else if (hasEmailCommunicationNotTaken) {
            PromoEmailDialog.newInstance()
                .show(supportFragmentManager, PromoEmailDialog::class.java.getName())
        }
    }

    /**
     * Creates the dialog fragment shown to a temporary member.
     *
     * @param consume Selects the info dialog when true, the resend dialog otherwise.
     * @return The created BaseDialogFragment instance.
     */
    private fun createFragment(consume: Boolean): BaseDialogFragment {
        val fragment: BaseDialogFragment = (if (consume) TemporaryMemberInfoDialog.newInstance() else TemporaryMemberResendDialog.newInstance())

        return fragment
    }

    /**
     * Shows a new fragment generated based on the consume flag.
     *
     * @param consume Selects which fragment is created.
     */
    protected fun replaceWithFragment(consume: Boolean) {
        val fragment = createFragment(consume)
        ActivityNavigator.showFragment(this, fragment)
    }

    fun finishWithoutAnimation() {
        finishing = true
        this.finish()
    }

    fun addTouchListener(listener: Callback<MotionEvent>) {
        this.touchListeners.add(listener)
    }

    private fun dismissWindows() {
        for (window in this.windows.values) {
            window.dismiss()
        }
    }

    /**
     * Restarts the application and navigates to the splash screen.
     */
    private fun restartToSplash() {
        // Launches the splash screen and then ends the whole process with status 0, so nothing
        // after this call runs.
        startActivity(SplashScreenActivity.FACTORY.createIntent(this))
        System.exit(0)
    }

    /**
     * The null check keeps repeated calls from registering more than one CONNECTIVITY_ACTION
     * receiver per activity.
     */
    private fun registerConnectivityReceiver() {
        if (connectivityReceiver != null) {
            return
        }

        connectivityReceiver = ConnectivityReceiver()
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun setupGestureDetector() {
        // The keyboard helper's registered view is what isOutsideRegisteredView later compares
        // taps against.
        KeyboardUtils.register(contentView)
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                dismissKeyboardIfOutside(e)
                return super.onSingleTapUp(e)
            }
        })
    }

    /**
     * Dismisses the keyboard if the touch event occurs outside of the view.
     *
     * @param ev the motion event that triggered the dismissal of the keyboard
     */
    private fun dismissKeyboardIfOutside(ev: MotionEvent) {
        // Only an EditText focus counts, and the tap must fall outside both that field and the
        // helper's registered view. Raw coordinates are screen-based and truncated, so a tap at
        // (120.7, 900.2) is compared as (120, 900).
        val currentFocus = currentFocus

        if (currentFocus is EditText) {
            val touchX = ev.getRawX().toInt()
            val touchY = ev.getRawY().toInt()

            // Check if the touch event is outside of the current declared focus view
            if (ViewUtils.isOutside(currentFocus, touchX, touchY) && this.isOutsideRegisteredView(
                    touchX,
                    touchY
                )
            ) {
                // The 300 ms delay lets the tap finish first. hideKeyboard then checks again that
                // focus has not moved to another view.
                currentFocus.postDelayed({ hideKeyboard(currentFocus) }, 300)
            }
        }
    }

    /**
     * Hides the keyboard for the given EditText view.
     *
     * @param view the EditText view for which the keyboard needs to be hidden
     */
    private fun hideKeyboard(view: EditText?) {
        // Only dismiss if the current focused view is still the one to hide
        if (view == null || currentFocus !== view) return

        // Focus is cleared before the keyboard is hidden through the content view.
        KeyboardUtils.clearFocus(view)

        KeyboardUtils.hideKeyboard(this, contentView!!)
    }

    /**
     * Returns true if no view is registered with the keyboard helper or if the
     * coordinates are outside of that view.
     *
     * @param x           the x-coordinate to compare
     * @param y           the y-coordinate to compare
     */
    private fun isOutsideRegisteredView(x: Int, y: Int): Boolean {
        // This returns true when the point is outside the registered view, or
        // when no view is registered.
        val currentView = KeyboardUtils.getRegisteredView()
        return (currentView == null) || ViewUtils.isOutside(currentView, x, y)
    }

    /**
     * Lock the screen orientation to portrait mode if the device is a phone.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun lockPortraitOrientation() {
        if (DeviceUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    /**
     * Only unregisters when onCreate registered a receiver; after a stale-locale restart the field
     * is still null.
     */
    private fun unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver)
        }
    }
}
