/*
 * Pairs an external message id with a message summary. This id is stored separately from the
 * summary's own externalMessageId, and nothing here keeps the two in step.
 */
package com.belnono.data.objects;

public class ExternalConversationMessageSummary {

    private String                     externalMessageId;
    private ConversationMessageSummary summary;

    public String getExternalMessageId() {
        return externalMessageId;
    }

    public ConversationMessageSummary getSummary() {
        return summary;
    }

    public void setExternalMessageId(String externalMessageId) {
        this.externalMessageId = externalMessageId;
    }

    public void setSummary(ConversationMessageSummary summary) {
        this.summary = summary;
    }
}
