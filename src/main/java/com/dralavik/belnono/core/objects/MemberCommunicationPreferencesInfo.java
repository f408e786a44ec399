/*
 * Carries a member's communication settings: the language plus the email and push-notification
 * flags, under the same JSON keys Member uses for them. Only emailCommunicationAccepted is a boxed
 * Boolean, so it can be left null, while the other two flags are primitives that default to false.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

public class MemberCommunicationPreferencesInfo {
    @SerializedName("communication_language")
    private String communicationLanguage;
    /**
     * Its getter returns Boolean, so using the result as a primitive throws NullPointerException
     * when the value was never set.
     */
    @SerializedName("email_communication_accepted")
    private Boolean emailCommunicationAccepted;
    @SerializedName("email_stats_accepted")
    private boolean emailStatsAccepted;
    @SerializedName("conversation_message_push_notification_enabled")
    private boolean conversationMessagePushNotificationEnabled;

    public MemberCommunicationPreferencesInfo() {
    }

    public String getCommunicationLanguage() {
        return communicationLanguage;
    }

    public void setCommunicationLanguage(String communicationLanguage) {
        this.communicationLanguage = communicationLanguage;
    }

    /**
     * Sets only the two email flags. communicationLanguage stays null and the push-notification
     * flag stays false.
     */
    public MemberCommunicationPreferencesInfo(Boolean emailCommunicationAccepted, boolean emailStatsAccepted) {
        this.emailCommunicationAccepted = emailCommunicationAccepted;
        this.emailStatsAccepted = emailStatsAccepted;
    }

    public Boolean isEmailCommunicationAccepted() {
        return emailCommunicationAccepted;
    }

    public void setEmailCommunicationAccepted(Boolean emailCommunicationAccepted) {
        this.emailCommunicationAccepted = emailCommunicationAccepted;
    }

    public boolean isEmailStatsAccepted() {
        return emailStatsAccepted;
    }

    public void setEmailStatsAccepted(boolean emailStatsAccepted) {
        this.emailStatsAccepted = emailStatsAccepted;
    }

    public boolean isConversationMessagePushNotificationEnabled() {
        return conversationMessagePushNotificationEnabled;
    }

    public void setConversationMessagePushNotificationEnabled(boolean conversationMessagePushNotificationEnabled) {
        this.conversationMessagePushNotificationEnabled = conversationMessagePushNotificationEnabled;
    }
}
