/*
 * Mutable holder for the state used to read the messaging event queue: an access token, the
 * current event cursor and the polling intervals. Each field has a plain getter and setter and no
 * validation. MessagingEventsResponse carries the same cursor and poll configuration types but
 * only exposes getters.
 */
package com.belnono.data.realtimechat;

public class MessagingEventQueueAccessor {

    private String accessToken;

    /**
     * Null until a setter assigns it, since the class has no constructor that fills it.
     */
    private String eventCursor;

    private MessagingEventQueuePollFrequencyConfiguration pollFrequencyConfiguration;

    public String getAccessToken() {
        return accessToken;
    }

    public String getEventCursor() {
        return eventCursor;
    }

    public MessagingEventQueuePollFrequencyConfiguration getPollFrequencyConfiguration() {
        return pollFrequencyConfiguration;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public void setEventCursor(final String eventCursor) {
        this.eventCursor = eventCursor;
    }

    public void setPollFrequencyConfiguration(final MessagingEventQueuePollFrequencyConfiguration pollFrequencyConfiguration) {
        this.pollFrequencyConfiguration = pollFrequencyConfiguration;
    }

}
