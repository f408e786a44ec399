/*
 * Holds a list of conversation summaries, a cursor string, a messaging event queue accessor and a
 * flag for unavailable conversations. No setter or constructor writes these fields, so they get
 * values only from something that sets fields directly, such as a reflection-based JSON mapper.
 * Only results has a default, an empty list.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ConversationSummary;
import com.belnono.data.realtimechat.MessagingEventQueueAccessor;

import java.util.ArrayList;
import java.util.List;

public class ConversationSummaryResponse {
    private String cursor;
    private boolean hasUnavailableConversations;
    private MessagingEventQueueAccessor queueAccessor;
    private List<ConversationSummary> results = new ArrayList();

    public String getCursor() {
        return this.cursor;
    }

    public MessagingEventQueueAccessor getQueueAccessor() {
        return this.queueAccessor;
    }

    public List<ConversationSummary> getResults() {
        return this.results;
    }

    public boolean hasUnavailableConversations() {
        return this.hasUnavailableConversations;
    }
}
