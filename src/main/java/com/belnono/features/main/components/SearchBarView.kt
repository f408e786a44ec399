package com.belnono.features.main.components

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import app.fragments.SearchAutoCompleteFragment
import com.belnono.data.callback.DefaultCallback
import com.belnono.data.responses.ConversationMessageNotification
import com.belnono.data.responses.NotificationHistoryResponse
import com.belnono.features.search.fragments.SearchResultsFragment
import com.belnono.features.shared.ui.components.core.button.DefaultButton
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText
import com.dralavik.belnono.app.R
import app.home.HomeFragment
import app.attrs.ViewIds
import layouts.BaseTabLayout
import app.config.PushNotificationService
import app.util3.PrefsUtils

class SearchBarView : BaseTabLayout
{
	companion object

	private var canAnimate = true

	private var keywordsEditText: DefaultEditText? = null

	constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
	{
	}

	fun updateNotificationIndicator()
	{
		if (!PushNotificationService.getInstance().hasNewNotification(context)) {
			findCachedView<ImageView>(ViewIds.notificationIcon).setImageResource(2131231134)
		}

		PushNotificationService.getInstance().fetchHistory(context, object : DefaultCallback<NotificationHistoryResponse>()
		{
			public override fun finish()
			{
				super.finish()

				if (context == null)
				{
					return
				}

				if (resultType == ResultType.Success)
				{
					val latestViewTimestamp = PushNotificationService.getInstance().getNotificationCenterTime(context)
					val unseenNotifications = response!!.notifications.filter {
						!(it.notification is ConversationMessageNotification) && !it.deliveryInfo.read && it.deliveryInfo.timestamp > latestViewTimestamp
					}

					PushNotificationService.getInstance().setHasNewNotification(context, unseenNotifications.isNotEmpty())
				}

				if (PushNotificationService.getInstance().hasNewNotification(context))
				{
					if (canAnimate)
					{
						canAnimate = false

						val animation = ObjectAnimator.ofFloat(findCachedView<ImageView>(ViewIds.notificationIcon), "rotation", 0.0f, 10f, -10f, 10f, -10f, 10f, -10f, 0f)

						animation.duration = 1000
						animation.interpolator = LinearInterpolator()
						animation.start()
					}

					findCachedView<ImageView>(ViewIds.notificationIcon).setImageResource(2131231135)
				}
				else
				{
					findCachedView<ImageView>(ViewIds.notificationIcon).setImageResource(2131231134)
				}
			}
		})
	}

	override fun readAttributes(attrs: AttributeSet)
	{
		inflate(context, R.layout.view_search_bar, this)

		post {
			updateResultsViewIcon()
		}
	}

	fun setFiltersButtonOnClickListener(filtersButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(ViewIds.filtersButton).setOnClickListener(filtersButtonOnClickListener)
	}

	fun setKeywords(keywords: String?)
	{
		findCachedView<DefaultEditText>(ViewIds.keywordsField)?.setText(keywords ?: "")
	}

	fun getKeywordsField(): DefaultEditText?
	{
		return findCachedView(ViewIds.keywordsField)
	}

	fun setKeywordsField(keywordsEditText: DefaultEditText?) {
		this.keywordsEditText = keywordsEditText
	}

	fun setKeywordsViewOnClickListener(onClickListener: View.OnClickListener)
	{
		findCachedView<View>(ViewIds.keywordsView).setOnClickListener(onClickListener)
	}

	fun setLeadingButtonOnClickListener(leadingButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(ViewIds.leadingButton).setOnClickListener(leadingButtonOnClickListener)
	}

	fun getNotificationCenterButton(): DefaultButton
	{
		return findCachedView<DefaultButton>(ViewIds.notificationButton)
	}

	fun setNotificationButtonOnClickListener(leadingButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(ViewIds.notificationButton).setOnClickListener(leadingButtonOnClickListener)
	}

	@SuppressLint("ClickableViewAccessibility")
	fun setStyle(fragmentClass: Class<*>)
	{
		if (fragmentClass == HomeFragment::class.java)
		{
			findCachedView<DefaultButton>(ViewIds.notificationButton).visibility = View.VISIBLE
		}
		else
		{
			findCachedView<DefaultButton>(ViewIds.notificationButton).visibility = View.GONE
		}

		if (fragmentClass == SearchAutoCompleteFragment::class.java)
		{
			findCachedView<ImageView>(ViewIds.leadingIcon).setImageResource(2131230921)
			findCachedView<DefaultEditText>(ViewIds.keywordsField).isEnabled = true
			findCachedView<View>(ViewIds.keywordsView).visibility = View.GONE
			findCachedView<DefaultButton>(ViewIds.filtersButton).visibility = View.GONE
			findCachedView<DefaultButton>(ViewIds.toggleGridViewButton).visibility = View.GONE
			findCachedView<DefaultButton>(ViewIds.trailingButton).visibility = View.GONE

		}
		else
		{
			findCachedView<DefaultEditText>(ViewIds.keywordsField).isEnabled = false
			findCachedView<DefaultEditText>(ViewIds.keywordsField).isFocusable = false
			findCachedView<DefaultEditText>(ViewIds.keywordsField).inputType = 0
			findCachedView<DefaultEditText>(ViewIds.keywordsField).keyListener = null
			findCachedView<View>(ViewIds.keywordsView).visibility = View.VISIBLE

			if (fragmentClass == HomeFragment::class.java)
			{
				findCachedView<ImageView>(ViewIds.leadingIcon).setImageResource(2131231006)
				findCachedView<DefaultButton>(ViewIds.trailingButton).visibility = View.VISIBLE
			}
			else if (fragmentClass == SearchResultsFragment::class.java)
			{
				findCachedView<ImageView>(ViewIds.leadingIcon).setImageResource(2131230921)
				findCachedView<DefaultButton>(ViewIds.filtersButton).visibility = View.VISIBLE
				findCachedView<DefaultButton>(ViewIds.toggleGridViewButton).visibility = View.VISIBLE
			}
		}
	}

	fun setToggleGridViewOnClickListener(toggleGridViewOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(ViewIds.toggleGridViewButton).setOnClickListener {
			PrefsUtils.putInt(context, "argsResultsView", (if (PrefsUtils.getInt(context, "argsResultsView", 1) == 1) 2 else 1))

			updateResultsViewIcon()

			toggleGridViewOnClickListener.onClick(it)
		}
	}

	fun setTrailingButtonOnClickListener(trailingButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(ViewIds.trailingButton).setOnClickListener(trailingButtonOnClickListener)
	}

	private fun updateResultsViewIcon()
	{
		val resid = if (PrefsUtils.getInt(context, "argsResultsView", 1) == 1)
		{
			2131231087
		}
		else
		{
			2131231205
		}

		findCachedView<ImageView?>(ViewIds.resultsViewIcon)?.setImageResource(resid)
	}

	private val viewCache = mutableMapOf<Int, View?>()

	// Looks a view up by id once and keeps it for later calls
	fun <T : View?> findCachedView(id: Int): T
	{
		var view: View? = viewCache[id]

		if (view == null)
		{
			view = findViewById<View>(id)

			if (view == null)
			{
				return null as T
			}

			viewCache[id] = view
		}

		return view as T
	}
}
