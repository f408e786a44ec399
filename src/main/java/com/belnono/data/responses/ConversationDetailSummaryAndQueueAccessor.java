/*
 * Pairs a conversation detail summary with the accessor for a messaging event queue, so both
 * travel as one value. It can be built empty and filled with setters, or built with both at once.
 * Either field may be null, since nothing checks them.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ConversationDetailSummary;
import com.belnono.data.realtimechat.MessagingEventQueueAccessor;

public class ConversationDetailSummaryAndQueueAccessor {
    private ConversationDetailSummary conversationDetailSummary;
    private MessagingEventQueueAccessor queueAccessor;

    public ConversationDetailSummaryAndQueueAccessor() {
    }

    /**
     * Stores both references as given, with no copying or validation.
     */
    public ConversationDetailSummaryAndQueueAccessor(ConversationDetailSummary conversationDetailSummary, MessagingEventQueueAccessor messagingEventQueueAccessor) {
        this.conversationDetailSummary = conversationDetailSummary;
        this.queueAccessor = messagingEventQueueAccessor;
    }

    public ConversationDetailSummary getConversationDetailSummary() {
        return this.conversationDetailSummary;
    }

    public MessagingEventQueueAccessor getQueueAccessor() {
        return this.queueAccessor;
    }

    public void setConversationDetailSummary(ConversationDetailSummary conversationDetailSummary) {
        this.conversationDetailSummary = conversationDetailSummary;
    }

    public void setQueueAccessor(MessagingEventQueueAccessor messagingEventQueueAccessor) {
        this.queueAccessor = messagingEventQueueAccessor;
    }
}
