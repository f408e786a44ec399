/*
 * Push notification for saved-search results; convert needs listingCount and savedSearchId and
 * derives how the notification renders.
 */
package com.belnono.data.responses

data class SavedSearchNotification(
  val listingCount: Int,
  val publicId: Long?,
  val savedSearchId: Long,
  val savedSearchRenderType: SavedSearchRenderType
) : PushNotification() {

  companion object {
    fun convert(fields: AdditionalFields): SavedSearchNotification? {
      if (fields.listingCount == null || fields.savedSearchId == null) {
        return null
      }

      // For example, count 1 with a publicId gives SINGLE, count 3 gives MULTIPLE, and count 1
      // without a publicId or count 0 gives UNKNOWN.
      val type =
          if (fields.listingCount == 1 && fields.publicId != null) {
            SavedSearchRenderType.SINGLE
          } else if (fields.listingCount > 1) {
            SavedSearchRenderType.MULTIPLE
          } else {
            SavedSearchRenderType.UNKNOWN
          }

      return SavedSearchNotification(fields.listingCount, fields.publicId, fields.savedSearchId, type)
    }
  }
}
