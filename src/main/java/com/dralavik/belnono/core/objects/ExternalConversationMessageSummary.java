/*
 * Pairs an external message id string with a ConversationMessageSummary; both are plain get/set
 * fields with no checks and may be null.
 */
package com.dralavik.belnono.core.objects;

public class ExternalConversationMessageSummary {

    private String externalMessageId;
    private ConversationMessageSummary summary;

    public String getExternalMessageId() {
        return externalMessageId;
    }

    public void setExternalMessageId(String externalMessageId) {
        this.externalMessageId = externalMessageId;
    }

    public ConversationMessageSummary getSummary() {
        return summary;
    }

    public void setSummary(ConversationMessageSummary summary) {
        this.summary = summary;
    }
}
