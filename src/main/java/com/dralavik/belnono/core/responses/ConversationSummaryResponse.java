/*
 * Holds a list of conversation summaries together with a cursor string, a flag for unavailable
 * conversations and a messaging event queue accessor.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.ConversationSummary;
import com.dralavik.belnono.core.realtimechat.MessagingEventQueueAccessor;

import java.util.ArrayList;

public class ConversationSummaryResponse
{
    /**
     * Stored and returned unchanged; nothing in this class reads or interprets it.
     */
    private String cursor;
    private ArrayList<ConversationSummary> results;
    /**
     * No method in this class assigns this flag, so an instance built with new and filled only
     * through its setters always reports false.
     */
    private boolean hasUnavailableConversations;
    private MessagingEventQueueAccessor queueAccessor;

    public String getCursor()
    {
        return cursor;
    }

    public void setCursor(String cursor)
    {
        this.cursor = cursor;
    }

    public ArrayList<ConversationSummary> getResults()
    {
        return results;
    }

    public void setResults(ArrayList<ConversationSummary> results)
    {
        this.results = results;
    }

    public boolean hasUnavailableConversations()
    {
        return hasUnavailableConversations;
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
