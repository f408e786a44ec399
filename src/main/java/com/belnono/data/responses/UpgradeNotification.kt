/*
 * Push notification asking for an app upgrade; convert returns null when TextChecks.isNullOrEmpty
 * rejects applicableUpgradeLevel.
 */
package com.belnono.data.responses

import app.ui.TextChecks

class UpgradeNotification(
  val applicableUpgradeLevel: String = "",
  val upgradeTitle: String = "",
  val upgradeMessage: String = "",
  val upgradeVersion: String = ""
) : PushNotification() {

  companion object {
    fun convert(fields: AdditionalFields): UpgradeNotification? {
      if (TextChecks.isNullOrEmpty(fields.applicableUpgradeLevel)) {
        return null
      }

      // orEmpty maps each null field, including the already checked level, to an empty string.
      return UpgradeNotification(
          fields.applicableUpgradeLevel.orEmpty(),
          fields.upgradeTitle.orEmpty(),
          fields.upgradeMessage.orEmpty(),
          fields.upgradeVersion.orEmpty())
    }
  }
}
