/*
 * Builds a conversation-message notification from the extra fields, or returns null when no
 * conversation id is present.
 */
package com.belnono.data.responses

data class ConversationMessageNotification(
    val conversationId: Long
) : PushNotification() {

    companion object {
        fun convert(fields: AdditionalFields): ConversationMessageNotification? {
            return if (fields.conversationId == null) {
                null
            } else ConversationMessageNotification(fields.conversationId)
        }
    }
}
