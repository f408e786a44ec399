/*
 * Describes one notification history entry whose fields all default to empty values or default
 * objects.
 */
package com.belnono.data.responses

import java.io.Serializable

data class NotificationHistory(
  val title: String = "",
  val description: String = "",
  val imageUrl: String = "",
  val deliveryInfo: DeliveryInfo = DeliveryInfo(),
  val additionalFields: AdditionalFields = AdditionalFields(),
  val type: String = ""
) : Serializable {

  /**
   * Recomputed through PushNotification.convert on each read; nothing is cached.
   */
  val notification: PushNotification
    get() = PushNotification.convert(this)

  companion object {
    const val MASS_PUSH_NOTIFICATION = "MASS_PUSH_NOTIFICATION"
  }
}
