/*
 * Wraps the list of notification history entries returned as one response.
 */
package com.belnono.data.responses

import java.io.Serializable

data class NotificationHistoryResponse(
  val notifications: List<NotificationHistory>
) : Serializable
