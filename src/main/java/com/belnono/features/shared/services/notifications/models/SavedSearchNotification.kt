/*
 * Builds the notification for a saved-search push payload. The constructor reads the string map,
 * parses an optional delivery block and two numeric ids, and asks ActivityNavigator for the
 * screens to open. The parent intent goes first and is tagged with a tracking type. The whole
 * stack is wrapped in one PendingIntent and set on the builder that BaseNotification reads through
 * getBuilder, alongside the fixed id from getNotificationId.
 */
package com.belnono.features.shared.services.notifications.models

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.dralavik.belnono.app.R
import com.belnono.data.responses.DeliveryInfo
import com.belnono.features.shared.services.logging.main_tracker.Screens
import com.belnono.java.data_structures.Json

import app.fragments2.ActivityNavigator
import app.ui.TextChecks

class SavedSearchNotification(context: Context, data: Map<String, String>) :
    BaseNotification(data) {

    private val notificationBuilder: NotificationCompat.Builder

    override fun getBuilder(): NotificationCompat.Builder = notificationBuilder

    override fun getNotificationId(): Int = NotificationProperties.SAVED_SEARCH_ID

    init{
        val intents: MutableList<Intent?> = ArrayList<Intent?>()

        val parentIntent: Intent = ActivityNavigator.createParentIntent(context)
        parentIntent.putExtra(ARG_FROM_SAVED_SEARCH_NOTIFICATION, trackingType)
        // Without the key a default DeliveryInfo is used; with it, the string value is parsed as
        // JSON into DeliveryInfo.
        val deliveryInfo =
            if (data.containsKey("deliveryInfo")) Json.FACTORY.defaultJsonLazy.fromJson<DeliveryInfo?>(
                data["deliveryInfo"],
                DeliveryInfo::class.java
            )
            else DeliveryInfo()

        // toLongOrNull turns a missing or non-numeric id into null rather than throwing, and that
        // null is passed on to the navigator unchanged.
        val search_id = data[ARGS_SAVED_SEARCH_ID]?.toLongOrNull()
        val listing_id = data[ARGS_PUBLIC_ID]?.toLongOrNull()

        intents.add(parentIntent)
        intents.addAll(ActivityNavigator.createSavedSearchIntents(context, search_id, listing_id, deliveryInfo))

        // getActivities starts the array as a back stack with the last intent on top. Request code
        // 0 with FLAG_UPDATE_CURRENT means a later saved-search notification reuses a matching
        // PendingIntent and replaces its extras.
        val remoteIntent: PendingIntent = PendingIntent.getActivities(
            context,
            0,  // Request Code
            intents.toTypedArray<Intent?>(),  // Intents
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        notificationBuilder = NotificationCompat.Builder(context, "SAVED_SEARCH_CHANNEL")
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.avatar)
            .setContentTitle(title)
            .setContentText(description)
            .setTicker(title)
            .setContentIntent(remoteIntent)
    }

    /**
     * Recomputed on every read from the payload. With publicId "42" and savedSearchId "7" the
     * single-listing branch wins. With both blank or "0" the generic SavedSearch ordinal is
     * returned.
     */
    private val trackingType: Int
        /**
         * Retrieves the specific notification tracking type based on the notification's data.
         *
         * @return the notification tracking type as an integer
         */
        private get() {
            if (isSingleListingSavedSearchResult()) {
                return Screens.NotificationTrackingType.SavedSearchSingleListing.ordinal
            } else if (isMultipleListingsSavedSearchResult()) {
                return Screens.NotificationTrackingType.SavedSearchMultiListing.ordinal
            }

            return Screens.NotificationTrackingType.SavedSearch.ordinal
        }

    private fun isMultipleListingsSavedSearchResult(): Boolean {
        return !TextChecks.isBlank(data[ARGS_SAVED_SEARCH_ID]) && data[ARGS_SAVED_SEARCH_ID] != "0"
    }

    private fun isSingleListingSavedSearchResult(): Boolean {
        return !TextChecks.isBlank(data[ARGS_PUBLIC_ID]) && data[ARGS_PUBLIC_ID] != "0"
    }

    companion object {
        const val ARGS_PUBLIC_ID: String = "publicId"
        const val ARGS_SAVED_SEARCH_ID: String = "savedSearchId"
        const val ARG_FROM_SAVED_SEARCH_NOTIFICATION: String = "ARG_FROM_SAVED_SEARCH_NOTIFICATION"
    }
}
