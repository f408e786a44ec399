package com.belnono.data.objects

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * This class contains all the info about member communication preferences
 */
data class MemberCommunicationPreferencesInfo(
    @SerializedName("communication_language") var communicationLanguage: String,
    @SerializedName("email_communication_accepted")var isEmailCommunicationAccepted: Boolean,
    @field:SerializedName("email_stats_accepted")var isEmailStatsAccepted: Boolean,
    @SerializedName("conversation_message_push_notification_enabled") var isConversationMessagePushNotificationEnabled: Boolean,
    @SerializedName("shopper_listing_notification_enabled") var isShopperListingNotificationEnabled: Boolean
) : Serializable {

    /**
     * The factory copies the five preference fields from a Member, so a preference added here must
     * also be read from Member in instantiate.
     */
    companion object {
        /**
         * instantiate a MemberCommunicationPreferencesInfo from a Member instance
         * @param member the Member instance to instantiate our MemberCommunicationPreferencesInfo from
         * @return a valid instance of MemberCommunicationPreferencesInfo
         */
        fun instantiate(member: Member): MemberCommunicationPreferencesInfo {
            // Argument order must match the constructor: the four Booleans sit next to each other,
            // so swapping two of them still compiles but moves one preference into another field.
            return MemberCommunicationPreferencesInfo(
                member.communicationLanguage,
                member.isEmailCommunicationAccepted,
                member.isEmailStatsAccepted,
                member.isConversationMessagePushNotificationEnabled,
                member.isShopperListingNotificationEnabled
            )
        }
    }

}
