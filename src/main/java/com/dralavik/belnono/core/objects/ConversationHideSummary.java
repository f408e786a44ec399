/*
 * Holds a start and an end timestamp as raw strings, with no setters or parsing.
 */
package com.dralavik.belnono.core.objects;

public class ConversationHideSummary {

    private String endTimestamp;

    private String startTimestamp;

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }
}
