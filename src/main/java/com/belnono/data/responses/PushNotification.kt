/*
 * Base type for the typed push notifications; its convert picks the subtype for a notification
 * history entry.
 */
package com.belnono.data.responses

import java.io.Serializable

open class PushNotification : Serializable {

  companion object {
    // Tries each notification kind in turn and falls back to the default one.
    fun convert(notification: NotificationHistory): PushNotification {
      // Order matters: fields holding listingCount, savedSearchId and publicId match SavedSearch
      // here before RecentAd can claim the publicId.
      return SavedSearchNotification.convert(notification.additionalFields)
          ?: ConversationMessageNotification.convert(notification.additionalFields)
          ?: RecentAdNotification.convert(notification.additionalFields)
          ?: MarketingNotification.convert(notification.type, notification.additionalFields)
          ?: DeepLinkNotification.convert(notification.additionalFields)
          ?: UpgradeNotification.convert(notification.additionalFields)
          ?: DefaultNotification.convert()
    }
  }
}
