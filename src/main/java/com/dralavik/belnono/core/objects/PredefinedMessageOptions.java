/*
 * Holds one predefined message: its numeric id with an abbreviated and a complete localized text.
 * Values are set through the all-fields constructor or the individual setters.
 */
package com.dralavik.belnono.core.objects;

public class PredefinedMessageOptions {
    /**
     * Defaults to 0 when the object is created through the no-arg constructor and the field is
     * never set.
     */
    private long predefinedMessageId;
    private String localizedAbbreviatedMessage;
    private String localizedCompleteMessage;

    public PredefinedMessageOptions() {
    }

    /**
     * The two String parameters take the abbreviated text first, then the complete text. Swapping
     * them compiles without error.
     */
    public PredefinedMessageOptions(long predefinedMessageId, String localizedAbbreviatedMessage, String localizedCompleteMessage) {
        this.predefinedMessageId = predefinedMessageId;
        this.localizedAbbreviatedMessage = localizedAbbreviatedMessage;
        this.localizedCompleteMessage = localizedCompleteMessage;
    }

    public long getPredefinedMessageId() {
        return predefinedMessageId;
    }

    public void setPredefinedMessageId(long predefinedMessageId) {
        this.predefinedMessageId = predefinedMessageId;
    }

    public String getLocalizedAbbreviatedMessage() {
        return localizedAbbreviatedMessage;
    }

    public void setLocalizedAbbreviatedMessage(String localizedAbbreviatedMessage) {
        this.localizedAbbreviatedMessage = localizedAbbreviatedMessage;
    }

    public String getLocalizedCompleteMessage() {
        return localizedCompleteMessage;
    }

    public void setLocalizedCompleteMessage(String localizedCompleteMessage) {
        this.localizedCompleteMessage = localizedCompleteMessage;
    }
}
