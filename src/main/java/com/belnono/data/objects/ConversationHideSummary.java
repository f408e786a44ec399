/*
 * Holds the start and end of a conversation hide period as timestamp strings.
 */
package com.belnono.data.objects;

public class ConversationHideSummary
{
	private String endTimestamp;
	private String startTimestamp;

	public String getEndTimestamp()
	{
		return this.endTimestamp;
	}

	public String getStartTimestamp()
	{
		return this.startTimestamp;
	}
}
