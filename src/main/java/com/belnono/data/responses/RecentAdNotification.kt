/*
 * Push notification for a recent ad, built only when the fields carry a publicId.
 */
package com.belnono.data.responses

data class RecentAdNotification(
  val publicId: Long
) : PushNotification() {

  companion object {
    fun convert(fields: AdditionalFields): RecentAdNotification? {
      if (fields.publicId == null) {
        return null
      }

      return RecentAdNotification(fields.publicId)
    }
  }
}
