/*
 * Read-only result of reporting a conversation partner: the moderation request id, the reported
 * conversation, message and interlocutor ids, a formatted message and the timestamp as a string.
 * Only getters exist, so nothing in this class sets these fields.
 */
package com.belnono.data.objects;

public class ConversationInterlocutorReportingResultFacade
{
	private long   moderationReportingRequestId;
	private long   reportedConversationId;
	private long   reportedMessageId;
	private long   reportedMessageInterlocutorId;
	private String reportingFormattedMessage;
	private String reportingTimestamp;

	public long getModerationReportingRequestId()
	{
		return this.moderationReportingRequestId;
	}

	public long getReportedConversationId()
	{
		return this.reportedConversationId;
	}

	public long getReportedMessageId()
	{
		return this.reportedMessageId;
	}

	public long getReportedMessageInterlocutorId()
	{
		return this.reportedMessageInterlocutorId;
	}

	public String getReportingFormattedMessage()
	{
		return this.reportingFormattedMessage;
	}

	public String getReportingTimestamp()
	{
		return this.reportingTimestamp;
	}
}
