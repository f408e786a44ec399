package com.belnono.features.notification_center

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dralavik.belnono.app.R
import app.fragments2.ActivityNavigator
import app.config.PushNotificationService
import app.glide.BitmapRecyclingListener
import app.tutorial.TutorialDialogFragment
import app.util.AppConfig
import app.util2.ViewUtils
import alertdialog.AlertDialogCallbackFragment
import ui.base.BaseFragment
import tracking2.AnalyticsTracker
import compat.ColorCompat
import menus.PopupMenuBuilder
import callbacks.Callback
import colors.ColorSpec
import time.DateProvider
import app.ui.TextChecks
import dates.DateFormats
import shared.notify.ToastManager
import imaging.BitmapScaler
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.objects.Member
import com.belnono.data.responses.ConversationMessageNotification
import com.belnono.data.responses.DeepLinkNotification
import com.belnono.data.responses.MarketingNotification
import com.belnono.data.responses.NotificationHistory
import com.belnono.data.responses.NotificationHistoryResponse
import com.belnono.data.responses.RecentAdNotification
import com.belnono.data.responses.SavedSearchNotification
import com.belnono.data.responses.UpgradeNotification
import com.belnono.features.listing_detail.ListingDetailActivity
import com.belnono.features.listing_detail.fragments.ListingDetailFragment
import com.belnono.features.login.LoginActivity
import com.belnono.features.profile.fragments.settings.ProfileSettingsFragment
import com.belnono.features.shared.services.glide.LightGlideModule
import com.belnono.features.shared.services.notifications.models.NotificationProperties
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.belnono.features.shared.ui.activities.DefaultActivity
import com.belnono.features.shared.ui.adapters.core.AdapterItem
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter
import com.belnono.features.shared.ui.adapters.core.GenericAdapter
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView
import com.belnono.features.shared.ui.components.other.extensions.DefaultRecyclerView
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext
import com.belnono.features.shared.ui.resources.Animations
import com.belnono.features.splash_screen.SplashScreenActivity
import com.belnono.features.tutorial.TutorialBuilder
import com.belnono.features.tutorial.TutorialTarget

class NotificationCenterFragment : BaseFragment(), AlertDialogCallbackFragment.AlertDialogCallback, TutorialDialogFragment.TutorialCallbacks {

    companion object {
        fun newInstance(): NotificationCenterFragment {
            return NotificationCenterFragment()
        }
    }

    private val settingsMenuId = "menuSettingsId"
    private val readAllMenuId = "menuReadAllId"
    private val deleteAllMenuId = "menuDeleteAllId"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_notification_center, container, false)
    }

    override fun onResume() {
        super.onResume()
        PushNotificationService.getInstance().setNotificationCenterTime(context, DateProvider.now())
        AnalyticsTracker.trackScreen(Screens.notificationCenterPath())
        updateMenuVisibility()
    }

    override fun onStop() {
        super.onStop()
        PushNotificationService.getInstance().setNotificationCenterTime(context, DateProvider.now())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setTitle(getString(R.string.notification_center_title))
            .setTrailingMenu(ToolbarMenuBuilder()
                .addItem(ToolbarMenuBuilder.MenuItemSpec(getString(R.string.settings)) { onSettingsClick(it) }.setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER).setTag(settingsMenuId))
                .addItem(ToolbarMenuBuilder.MenuItemSpec(getString(R.string.mark_all_as_read)) { onMarkAllClick(it) }.setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER).setTag(readAllMenuId))
                .addItem(ToolbarMenuBuilder.MenuItemSpec(getString(R.string.delete_all)) { onDeleteAllClick(it) }.setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER).setTag(deleteAllMenuId)))
            .useCloseAction()
        hideMenuItems()
        initList()
        setupLoginButton()
        setupReloadView()
    }

    private fun initList() {
        val adapter = GenericAdapter(mapOf(
            NotificationModel::class.java to R.layout.notification_center_default_cell
        )) { _, vh, item -> if (item is NotificationModel) bindCell(vh, item) }

        requireView().findViewById<DefaultRecyclerView>(R.id.recyclerView).adapter = adapter
        loadNotifications()
    }

    private fun bindCell(holder: RecyclerView.ViewHolder, model: NotificationModel) {
        holder.itemView.findViewById<com.misanor.components.ui.CustomFontTextView>(R.id.titleView).text = model.data.title
        holder.itemView.findViewById<com.misanor.components.ui.CustomFontTextView>(R.id.descriptionView).text = model.data.description
        holder.itemView.findViewById<View>(R.id.readIndicator).visibility = if (model.data.deliveryInfo.read) View.INVISIBLE else View.VISIBLE

        bindImage(holder, model)
        bindMarketingBanner(holder, model)

        holder.itemView.findViewById<com.misanor.components.ui.CustomFontTextView>(R.id.timestampView).text = DateFormats.formatElapsed(context, model.data.deliveryInfo.sentTimestamp)

        holder.itemView.findViewById<DefaultButton>(R.id.actionButton).setOnClickListener { onCellClick(model, it) }
        val menuText = if (model.isRead) getString(R.string.mark_as_unread) else getString(R.string.mark_as_read)
        holder.itemView.findViewById<DefaultButton>(R.id.actionButton).setOnLongClickListener { onCellLongClick(menuText, model, it) }
    }

    private fun bindImage(holder: RecyclerView.ViewHolder, model: NotificationModel) {
        if (TextChecks.isNullOrEmpty(model.data.imageUrl) || model.data.notification is MarketingNotification) {
            holder.itemView.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
            holder.itemView.findViewById<FrameLayout>(R.id.imageContainer).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.imageView).setImageResource(model.iconResId)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imageView).visibility = View.GONE
            holder.itemView.findViewById<FrameLayout>(R.id.imageContainer).visibility = View.VISIBLE
            LightGlideModule.loadImageWithPlaceholders(context, holder.itemView.findViewById<ImageView>(R.id.image), model.data.imageUrl, R.drawable.ic_house_withe_background_transparent_900x900, R.drawable.ic_error_holder, 0.75f)
        }
    }

    private fun bindMarketingBanner(holder: RecyclerView.ViewHolder, model: NotificationModel) {
        val ctx = context ?: return
        val notif = model.data.notification
        if (TextChecks.isNotNullOrEmpty(model.data.imageUrl) && notif is MarketingNotification) {
            holder.itemView.findViewById<RelativeLayout>(R.id.marketingContainer).visibility = View.VISIBLE
            Glide.with(ctx).load(model.data.imageUrl).addListener(createImageTarget(holder)).into(holder.itemView.findViewById<ImageView>(R.id.notificationCellMarketingImage))
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.marketingContainer).visibility = View.GONE
        }
    }

    private fun applyMarketingImage(holder: RecyclerView.ViewHolder, bitmap: Bitmap?) {
        if (bitmap == null) return
        val containerWidth = Math.max(holder.itemView.findViewById<RelativeLayout>(R.id.marketingContainer).width, 300)
        // Banner is scaled to a fixed height of 60 px, keeping the aspect ratio
        val height = 60f
        val ratio = bitmap.height / height
        val width = Math.min(containerWidth, (bitmap.width / ratio).toInt())

        BitmapScaler.setScaledBitmap(holder.itemView.findViewById<ImageView>(R.id.notificationCellMarketingImage), bitmap, width, height.toInt(), 0, 0)
    }

    private fun createImageTarget(holder: RecyclerView.ViewHolder): BitmapRecyclingListener {
        return NotificationImageListener(holder, Callback<Bitmap> { bmp -> applyMarketingImage(holder, bmp) })
    }

    private fun onCellClick(model: NotificationModel, view: View) {
        val ctx = context ?: return
        val act = activity
        markOneAsRead(model)
        ToastManager.getInstance().notifyCallbacks()

        this.view?.postDelayed({ openTarget(ctx, act, model) }, 250)
    }

    private fun onCellLongClick(actionText: String, model: NotificationModel, view: View): Boolean {
        PopupMenuBuilder()
            .addItem(actionText) { toggleReadFromMenu(model, it) }
            .addItem(getString(R.string.menu_item_delete)) { deleteFromMenu(model, it) }
            .build(context)
            .show()
        return true
    }

    private fun toggleReadFromMenu(model: NotificationModel, aVoid: Void?) {
        if (model.isRead) toggleOne(model) else markOneAsRead(model)
    }

    private fun deleteFromMenu(model: NotificationModel, aVoid: Void?) = deleteOne(model)

    private fun onMarkAllClick(item: MenuItem) = markAllAsRead()
    private fun onDeleteAllClick(item: MenuItem) = confirmDeleteAll()
    private fun onSettingsClick(item: MenuItem) = openSettings()

    private fun openSettings() {
        val intent = DefaultActivity.newIntent(context, ProfileSettingsFragment.newInstance(ProfileSettingsFragment.Origin.NotificationCenter))
        ActivityNavigator.startForResult(this, activity, intent, 14000, Animations.TransitionType.SlideInRight)
    }

    private fun openTarget(ctx: Context?, act: FragmentActivity?, model: NotificationModel) {
        if (ctx == null) return
        val notif = model.data.notification
        if (notif is SavedSearchNotification) {
            val intents = ActivityNavigator.savedSearchIntents(ctx, notif.savedSearchId, notif.publicId, model.data.deliveryInfo)
            for (intent in intents) ActivityNavigator.start(act, intent)
        } else if (notif is RecentAdNotification) {
            val fragment = ListingDetailFragment.newInstance(notif.publicId, ListingDetailFragment.Source.NOTIFICATION)
            fragment.arguments?.putSerializable("deliveryInfo", model.data.deliveryInfo)
            ActivityNavigator.start(act, ListingDetailActivity.newIntent(ctx, fragment))
        } else if (notif is DeepLinkNotification) {
            ActivityNavigator.start(act, SplashScreenActivity.FACTORY.createDeepLinkIntent(ctx, notif.deepLink))
        } else if (notif is UpgradeNotification) {
            ActivityNavigator.start(act, SplashScreenActivity.FACTORY.createUpgradeIntent(ctx, notif.upgradeVersion, notif.upgradeTitle, notif.upgradeMessage))
        }
    }

    private fun confirmDeleteAll() {
        AlertDialogCallbackFragment.newInstance(
            AlertDialogContext()
                .setTitle(getString(R.string.confirm_delete))
                .setMessage(getString(R.string.notification_center_confirm_delete_all))
                .setPositiveButtonText(getString(R.string.menu_item_delete))
                .setNegativeButtonText(getString(R.string.cancel))
                .setNegativeButtonTextColor(ColorCompat.getColor(requireContext(), R.color.gray_black))
        ).show(childFragmentManager, AlertDialogCallbackFragment::class.java.name)
    }

    override fun onPositive(context: AlertDialogContext) = deleteAll()
    override fun onNegative(context: AlertDialogContext) {}

    private fun deleteAll() {
        val ids = getGenericAdapter().items.filterIsInstance<NotificationModel>().map { it.notificationId }
        deleteByIds(ids)
    }

    private fun markAllAsRead() {
        val ids = getGenericAdapter().items.filterIsInstance<NotificationModel>().map { it.notificationId }
        markIdsAsRead(ids)
    }

    private fun deleteOne(model: NotificationModel) = deleteByIds(listOf(model.notificationId))

    private fun markOneAsRead(model: NotificationModel) = markIdsAsRead(listOf(model.notificationId))

    private fun toggleOne(model: NotificationModel) = toggleIds(listOf(model.notificationId))

    private fun getGenericAdapter(): GenericAdapter {
        return requireView().findViewById<DefaultRecyclerView>(R.id.recyclerView).adapter as GenericAdapter
    }

    private fun cancelSystemNotification(model: NotificationModel) {
        var notifId: Int? = null
        val notif = model.data.notification
        // Ids under which the system notifications of these types are posted
        if (notif is SavedSearchNotification) {
            notifId = NotificationProperties.SAVED_SEARCH_ID
        } else if (notif is RecentAdNotification) {
            notifId = NotificationProperties.LISTING_ID
        }
        if (context != null && notifId != null) {
            val manager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(notifId)
        }
    }

    private fun deleteByIds(ids: List<String>) {
        PushNotificationService.getInstance().markAsDeleted(context, ids, object : DefaultCallback<String>() {
            override fun finish() {
                super.finish()
                if (this@NotificationCenterFragment.context == null) return
                when (resultType) {
                    DefaultCallback.ResultType.Success -> {
                        getGenericAdapter().items.filter { it is NotificationModel && ids.contains(it.notificationId) }.forEach { cancelSystemNotification(it as NotificationModel) }
                        val newList = getGenericAdapter().items.filter { it is NotificationModel && !ids.contains(it.notificationId) }
                        getGenericAdapter().submitList(newList)
                        updateEmptyState()
                    }
                    DefaultCallback.ResultType.ConnectionFailure -> ToastManager.getInstance().showConnectionFailure(this@NotificationCenterFragment.context)
                    DefaultCallback.ResultType.ConnectionMissing -> ToastManager.getInstance().showConnectionMissing(this@NotificationCenterFragment.context)
                    else -> { }
                }
            }
        })
    }

    private fun markIdsAsRead(ids: List<String>) {
        PushNotificationService.getInstance().markAsRead(context, ids, object : DefaultCallback<String>() {
            override fun finish() {
                super.finish()
                if (this@NotificationCenterFragment.context == null) return
                when (resultType) {
                    DefaultCallback.ResultType.Success -> {
                        getGenericAdapter().items.filterIsInstance<NotificationModel>().forEachIndexed { index, model ->
                            if (ids.contains(model.notificationId)) {
                                model.data.deliveryInfo.read = true
                                cancelSystemNotification(model)
                                getGenericAdapter().notifyItemChanged(index)
                            }
                        }
                    }
                    DefaultCallback.ResultType.ConnectionFailure -> ToastManager.getInstance().showConnectionFailure(this@NotificationCenterFragment.context)
                    DefaultCallback.ResultType.ConnectionMissing -> ToastManager.getInstance().showConnectionMissing(this@NotificationCenterFragment.context)
                    else -> { }
                }
            }
        })
    }

    private fun toggleIds(ids: List<String>) {
        PushNotificationService.getInstance().markAsUnread(context, ids, object : DefaultCallback<String>() {
            override fun finish() {
                super.finish()
                if (this@NotificationCenterFragment.context == null) return
                when (resultType) {
                    DefaultCallback.ResultType.Success -> {
                        getGenericAdapter().items.filterIsInstance<NotificationModel>().forEachIndexed { index, model ->
                            if (ids.contains(model.notificationId)) {
                                model.data.deliveryInfo.read = !model.isRead
                                getGenericAdapter().notifyItemChanged(index)
                            }
                        }
                    }
                    DefaultCallback.ResultType.ConnectionFailure -> ToastManager.getInstance().showConnectionFailure(this@NotificationCenterFragment.context)
                    DefaultCallback.ResultType.ConnectionMissing -> ToastManager.getInstance().showConnectionMissing(this@NotificationCenterFragment.context)
                    else -> { }
                }
            }
        })
    }

    private fun setupReloadView() {
        requireView().findViewById<ReloadView>(R.id.reloadView).setLifecycleOwner(this)
        requireView().findViewById<ReloadView>(R.id.reloadView).setListener(object : ReloadView.ReloadListener {
            override fun onRefresh() = loadNotifications(false)
            override fun onRefreshStateChanged(loading: Boolean) {
                if (loading && requireView().findViewById<ReloadView>(R.id.reloadView).getEmptyViewState() == ReloadView.EmptyViewState.CONNECTION_MISSING) {
                    loadNotifications()
                }
            }
            override fun onRetry() = loadNotifications()
        })
    }

    private fun loadNotifications(showLoadingIndicator: Boolean = true) {
        if (Member.isLoggedOut()) {
            requireView().findViewById<View>(R.id.loggedOutView).visibility = View.VISIBLE
            requireView().findViewById<ReloadView>(R.id.reloadView).setLoading(false)
            return
        }
        requireView().findViewById<View>(R.id.loggedOutView).visibility = View.GONE
        if (showLoadingIndicator) requireView().findViewById<ReloadView>(R.id.reloadView).setLoading(true)

        PushNotificationService.getInstance().fetchHistory(requireContext(), object : DefaultCallback<NotificationHistoryResponse>() {
            override fun finish() {
                super.finish()
                if (this@NotificationCenterFragment.context == null) return

                requireView().findViewById<ReloadView>(R.id.reloadView).setLoading(false)

                if (response != null) {
                    val items = response.notifications
                        .filter { it.notification !is ConversationMessageNotification }
                        .map { NotificationModel(it) }
                    getGenericAdapter().submitList(items)
                    updateEmptyState()
                } else if (getGenericAdapter().items.isEmpty()) {
                    if (resultType == DefaultCallback.ResultType.ConnectionFailure) {
                        requireView().findViewById<ReloadView>(R.id.reloadView).showConnectionFailure()
                    } else if (resultType == DefaultCallback.ResultType.ConnectionMissing) {
                        requireView().findViewById<ReloadView>(R.id.reloadView).showConnectionMissing()
                    }
                } else {
                    if (resultType == DefaultCallback.ResultType.ConnectionFailure) {
                        ToastManager.getInstance().showConnectionFailure(this@NotificationCenterFragment.context)
                    } else if (resultType == DefaultCallback.ResultType.ConnectionMissing) {
                        ToastManager.getInstance().showConnectionMissing(this@NotificationCenterFragment.context)
                    }
                }
            }
        })
    }

    private fun updateEmptyState() {
        if (getGenericAdapter().items.isEmpty()) {
            if (!Member.getMember().isShopperListingNotificationEnabled()) {
                showEmptyState()
            } else {
                requireView().findViewById<ReloadView>(R.id.reloadView).showOther(R.drawable.ic_bell_1000x1000, getString(R.string.empty_list_notification_center_title), getString(R.string.empty_list_notification_center_description_on))
            }
            hideMenuItems()
        } else {
            requireView().findViewById<ReloadView>(R.id.reloadView).showContent()
            showMenuItems()
        }
    }

    private fun showEmptyState() {
        requireView().findViewById<ReloadView>(R.id.reloadView).showOtherWithAction(R.drawable.ic_bell_1000x1000, getString(R.string.empty_list_notification_center_title), getString(R.string.empty_list_notification_center_description_off), getString(R.string.change_my_preferences)) { onEmptyStateClick(it) }
        hideMenuItems()
    }

    private fun onEmptyStateClick(view: View) = openSettings()

    private fun updateMenuVisibility() {
        toolbar.getMenuItem(settingsMenuId)?.setVisible(Member.isLoggedIn())
        if (Member.isLoggedOut()) return

        val shouldShow = childFragmentManager.findFragmentByTag(TutorialDialogFragment::class.java.name) == null

        if (AppConfig.shouldShowNotificationCenterTutorial() && shouldShow) {
            showTutorial()
        }
    }

    private fun showMenuItems() {
        toolbar.getMenuItem(deleteAllMenuId)?.setVisible(true)
        toolbar.getMenuItem(readAllMenuId)?.setVisible(true)
    }

    private fun hideMenuItems() {
        toolbar.getMenuItem(deleteAllMenuId)?.setVisible(false)
        toolbar.getMenuItem(readAllMenuId)?.setVisible(false)
    }

    private fun setupLoginButton() {
        requireView().findViewById<DefaultButton>(R.id.loginButton).setOnClickListener { onLoginClick(it) }
    }

    private fun onLoginClick(view: View) {
        val act = activity ?: return
        val intent = LoginActivity.createStartOnLoginIntent(act, true)
        ActivityNavigator.startForResult(this, act, intent, 10000, Animations.TransitionType.SlideInBottom)
    }

    private fun showTutorial() {
        val bgColor = ColorSpec.fromRes(R.color.blue_default).shade(0.9f).withAlpha(0.8f).toColorInt()
        val offset = getDimensionPixelSize(R.dimen.space_tiny)
        val target = TutorialTarget(-1, getString(R.string.tutorial_notification_center))
            .withInsets(RectF(-offset / 2f, offset.toFloat(), 0f, offset.toFloat()))

        TutorialDialogFragment.newInstance(TutorialBuilder(bgColor).setTextColor(R.color.white_default).setTextSize(getResources().getDimension(R.dimen.LargeTitle).toInt()).addTarget(target))
            .show(childFragmentManager, TutorialDialogFragment::class.java.name)
    }

    override fun findTargetView(targetViewId: Int): View {
        return (activity as DefaultActivity?)?.toolbarView?.trailingMenu ?: requireView()
    }

    override fun onTutorialFinished() = AppConfig.setShowNotificationCenterTutorial(true)

    override fun updateHighlight(targetView: View?, messageView: TextView?, radius: Float) {
        if (messageView != null && targetView != null) {
            val margin = getDimensionPixelSize(R.dimen.space_16)
            val pos = ViewUtils.getLocationOnScreen(targetView)
            val params = messageView.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, pos.y.toInt() + targetView.height + margin, 0, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000: login request; 14001: result returned by the settings screen
        if (requestCode == 10000 || resultCode == 14001) loadNotifications()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private data class NotificationModel(val data: NotificationHistory) : AdapterItem, BaseRecyclerAdapter.SameItemChecker {
        override fun isSameItem(item: AdapterItem): Boolean = item is NotificationModel && item.data.deliveryInfo.id == data.deliveryInfo.id

        val isRead: Boolean
            get() = data.deliveryInfo.read

        val notificationId: String
            get() = data.deliveryInfo.id

        val iconResId: Int
            get() = if (data.notification is SavedSearchNotification) R.drawable.ic_search_white_1000x1000 else R.drawable.ic_alert_circle_1000x1000
    }
}
