/*
 * Implements a search bar view that inflates its own layout, lets callers attach click listeners
 * to its buttons, and rearranges its controls for whichever fragment class hosts it. Every child
 * lookup goes through findCachedView, which caches views by id. updateNotificationIndicator
 * fetches history from PushNotificationService asynchronously, stores whether anything is unseen,
 * then swaps the bell icon and shakes it once. The grid/list toggle keeps its mode in preferences
 * under "argsResultsView", and updateResultsViewIcon redraws from that value.
 */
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
import base.BaseTabLayout
import app.config.PushNotificationService
import app.util3.PrefsUtils

class SearchBarView : BaseTabLayout
{
	companion object

	// Limits the bell shake to one play per view instance; it is cleared on the first play and
	// nothing here sets it back.
	private var canAnimate = true

	// Only setKeywordsField writes this. setKeywords and getKeywordsField look the field up
	// through findCachedView instead.
	private var keywordsEditText: DefaultEditText? = null

	constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
	{
	}

	fun updateNotificationIndicator()
	{
		// Shows the plain bell straight away when the stored flag says nothing is new, until the
		// fetch below finishes.
		if (!PushNotificationService.getInstance().hasNewNotification(context)) {
			findCachedView<ImageView>(R.id.notificationIcon).setImageResource(R.drawable.ic_notification_bell)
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

				// On a failed fetch the stored flag is left as it was, and the icon below reflects
				// that older value.
				if (resultType == ResultType.Success)
				{
					val latestViewTimestamp = PushNotificationService.getInstance().getNotificationCenterTime(context)
					// A notification counts as unseen only if it is not a conversation message, is
					// unread, and is newer than the last notification center visit. For example,
					// with a visit time of 1000, an unread entry at 1500 counts and one at 900
					// does not.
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

						// The keyframes swing the icon between +10 and -10 degrees three times
						// before settling at 0. The linear interpolator spaces them evenly over
						// 1000 ms.
						val animation = ObjectAnimator.ofFloat(findCachedView<ImageView>(R.id.notificationIcon), "rotation", 0.0f, 10f, -10f, 10f, -10f, 10f, -10f, 0f)

						animation.duration = 1000
						animation.interpolator = LinearInterpolator()
						animation.start()
					}

					findCachedView<ImageView>(R.id.notificationIcon).setImageResource(R.drawable.ic_notification_bell_unread)
				}
				else
				{
					findCachedView<ImageView>(R.id.notificationIcon).setImageResource(R.drawable.ic_notification_bell)
				}
			}
		})
	}

	override fun init(attrs: AttributeSet?)
	{
		// This must run before any findCachedView call, since every lookup searches the inflated
		// hierarchy.
		inflate(context, R.layout.view_search_bar, this)

		// Posting defers the icon refresh until after the current message, once the inflated
		// children are in place.
		post {
			updateResultsViewIcon()
		}
	}

	fun setFiltersButtonOnClickListener(filtersButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(R.id.filtersButton).setOnClickListener(filtersButtonOnClickListener)
	}

	fun setKeywords(keywords: String?)
	{
		// A null argument clears the field to empty text.
		findCachedView<DefaultEditText>(R.id.keywordsField)?.setText(keywords ?: "")
	}

	fun getKeywordsField(): DefaultEditText?
	{
		return findCachedView(R.id.keywordsField)
	}

	fun setKeywordsField(keywordsEditText: DefaultEditText?) {
		this.keywordsEditText = keywordsEditText
	}

	fun setKeywordsViewOnClickListener(onClickListener: View.OnClickListener)
	{
		findCachedView<View>(R.id.keywordsView).setOnClickListener(onClickListener)
	}

	fun setLeadingButtonOnClickListener(leadingButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(R.id.leadingButton).setOnClickListener(leadingButtonOnClickListener)
	}

	fun getNotificationCenterButton(): DefaultButton
	{
		return findCachedView<DefaultButton>(R.id.notificationButton)
	}

	fun setNotificationButtonOnClickListener(leadingButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(R.id.notificationButton).setOnClickListener(leadingButtonOnClickListener)
	}

	// The notification button shows only on HomeFragment. Hosts other than the three handled below
	// keep whatever icon and button visibility an earlier call left.
	@SuppressLint("ClickableViewAccessibility")
	fun setStyle(fragmentClass: Class<*>)
	{
		if (fragmentClass == HomeFragment::class.java)
		{
			findCachedView<DefaultButton>(R.id.notificationButton).visibility = View.VISIBLE
		}
		else
		{
			findCachedView<DefaultButton>(R.id.notificationButton).visibility = View.GONE
		}

		if (fragmentClass == SearchAutoCompleteFragment::class.java)
		{
			findCachedView<ImageView>(R.id.leadingIcon).setImageResource(R.drawable.ic_search_back)
			// Only isEnabled is set here. Focusability, input type and key listener keep whatever
			// the layout or an earlier call gave them.
			findCachedView<DefaultEditText>(R.id.keywordsField).isEnabled = true
			findCachedView<View>(R.id.keywordsView).visibility = View.GONE
			findCachedView<DefaultButton>(R.id.filtersButton).visibility = View.GONE
			findCachedView<DefaultButton>(R.id.toggleGridViewButton).visibility = View.GONE
			findCachedView<DefaultButton>(R.id.trailingButton).visibility = View.GONE

		}
		else
		{
			findCachedView<DefaultEditText>(R.id.keywordsField).isEnabled = false
			findCachedView<DefaultEditText>(R.id.keywordsField).isFocusable = false
			// With the field read-only, the visible keywordsView receives taps through
			// setKeywordsViewOnClickListener.
			findCachedView<DefaultEditText>(R.id.keywordsField).inputType = 0
			findCachedView<DefaultEditText>(R.id.keywordsField).keyListener = null
			findCachedView<View>(R.id.keywordsView).visibility = View.VISIBLE

			if (fragmentClass == HomeFragment::class.java)
			{
				findCachedView<ImageView>(R.id.leadingIcon).setImageResource(R.drawable.ic_search_magnifier)
				findCachedView<DefaultButton>(R.id.trailingButton).visibility = View.VISIBLE
			}
			else if (fragmentClass == SearchResultsFragment::class.java)
			{
				findCachedView<ImageView>(R.id.leadingIcon).setImageResource(R.drawable.ic_search_back)
				findCachedView<DefaultButton>(R.id.filtersButton).visibility = View.VISIBLE
				findCachedView<DefaultButton>(R.id.toggleGridViewButton).visibility = View.VISIBLE
			}
		}
	}

	fun setToggleGridViewOnClickListener(toggleGridViewOnClickListener: View.OnClickListener)
	{
		// The stored mode flips between 1 and 2, starting from 1 when nothing is saved, before the
		// caller's listener runs, so the caller sees the new value. For example, a stored 1
		// becomes 2 and the grid icon is shown.
		findCachedView<DefaultButton>(R.id.toggleGridViewButton).setOnClickListener {
			PrefsUtils.putInt(context, "argsResultsView", (if (PrefsUtils.getInt(context, "argsResultsView", 1) == 1) 2 else 1))

			updateResultsViewIcon()

			toggleGridViewOnClickListener.onClick(it)
		}
	}

	fun setTrailingButtonOnClickListener(trailingButtonOnClickListener: View.OnClickListener)
	{
		findCachedView<DefaultButton>(R.id.trailingButton).setOnClickListener(trailingButtonOnClickListener)
	}

	private fun updateResultsViewIcon()
	{
		// Mode 1 shows the list icon, and any other stored value shows the grid icon.
		val resid = if (PrefsUtils.getInt(context, "argsResultsView", 1) == 1)
		{
			R.drawable.ic_results_view_list
		}
		else
		{
			R.drawable.ic_results_view_grid
		}

		findCachedView<ImageView?>(R.id.resultsViewIcon)?.setImageResource(resid)
	}

	// Only views that were found get stored, so an id missing from the hierarchy is searched again
	// on every call. Entries are never removed.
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
				// A missing id yields null cast to T; callers that use ?. on the result handle
				// this case.
				return null as T
			}

			viewCache[id] = view
		}

		return view as T
	}
}
