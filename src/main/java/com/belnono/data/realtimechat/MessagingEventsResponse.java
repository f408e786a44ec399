/*
 * One batch returned by polling the messaging events: the next cursor, the list of events and
 * possibly new poll intervals. The class has getters only, so its values come from
 * deserialization.
 */
package com.belnono.data.realtimechat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessagingEventsResponse implements Serializable {

    private String eventCursor;
    /**
     * Initialised empty, so a response without events yields an empty list instead of null.
     */
    private List<MessagingEventResponse> eventResponses = new ArrayList<>();
    private MessagingEventQueuePollFrequencyConfiguration pollFrequencyConfiguration;

    public String getEventCursor() {
        return eventCursor;
    }

    public List<MessagingEventResponse> getEventResponses() {
        return eventResponses;
    }

    public MessagingEventQueuePollFrequencyConfiguration getPollFrequencyConfiguration() {
        return pollFrequencyConfiguration;
    }

}
