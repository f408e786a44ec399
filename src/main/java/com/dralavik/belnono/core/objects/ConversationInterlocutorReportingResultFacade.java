/*
 * Read-only record of a filed report: the moderation request id, the reported conversation,
 * message and interlocutor ids as longs, plus a formatted message and a timestamp string. There
 * are no setters or constructor parameters, so fields stay 0 or null unless set reflectively.
 */
package com.dralavik.belnono.core.objects;

public class ConversationInterlocutorReportingResultFacade {

    private long moderationReportingRequestId;

    private long reportedConversationId;

    private long reportedMessageId;

    private long reportedMessageInterlocutorId;

    private String reportingFormattedMessage;

    private String reportingTimestamp;

    public long getModerationReportingRequestId() {
        return moderationReportingRequestId;
    }

    public long getReportedConversationId() {
        return reportedConversationId;
    }

    public long getReportedMessageId() {
        return reportedMessageId;
    }

    public long getReportedMessageInterlocutorId() {
        return reportedMessageInterlocutorId;
    }

    public String getReportingFormattedMessage() {
        return reportingFormattedMessage;
    }

    public String getReportingTimestamp() {
        return reportingTimestamp;
    }
}
