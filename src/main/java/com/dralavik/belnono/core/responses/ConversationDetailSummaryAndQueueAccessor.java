/*
 * Pairs a conversation detail summary with a messaging event queue accessor so that one value can
 * carry both. It has no logic: the no-argument constructor leaves both null, and each setter
 * replaces one reference without touching the other, so a caller that needs both must set both.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.ConversationDetailSummary;
import com.dralavik.belnono.core.realtimechat.MessagingEventQueueAccessor;

public class ConversationDetailSummaryAndQueueAccessor
{
    private ConversationDetailSummary conversationDetailSummary;
    private MessagingEventQueueAccessor queueAccessor;

    public ConversationDetailSummaryAndQueueAccessor()
    {
    }

    public ConversationDetailSummaryAndQueueAccessor(ConversationDetailSummary conversationDetailSummary, MessagingEventQueueAccessor queueAccessor)
    {
        this.conversationDetailSummary = conversationDetailSummary;
        this.queueAccessor = queueAccessor;
    }

    public ConversationDetailSummary getConversationDetailSummary()
    {
        return conversationDetailSummary;
    }

    public void setConversationDetailSummary(ConversationDetailSummary conversationDetailSummary)
    {
        this.conversationDetailSummary = conversationDetailSummary;
    }

    public MessagingEventQueueAccessor getQueueAccessor()
    {
        return queueAccessor;
    }

    public void setQueueAccessor(MessagingEventQueueAccessor queueAccessor)
    {
        this.queueAccessor = queueAccessor;
    }
}
