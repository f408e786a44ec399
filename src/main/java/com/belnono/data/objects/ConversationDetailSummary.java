/*
 * Detail view of one conversation: its summary, messages, partners and predefined message options.
 * Every field starts as a new object or an empty list, so a response missing any of them still
 * reads as empty.
 */
package com.belnono.data.objects;

import java.util.ArrayList;
import java.util.List;

public class ConversationDetailSummary
{
	private ConversationSummary               conversationSummary       = new ConversationSummary();
	private List<ConversationMessageSummary>  messages                  = new ArrayList<>();
	private List<ConversationPartnerSummary>  partners                  = new ArrayList<>();
	private List<PredefinedMessageOptions>    predefinedMessageOptions  = new ArrayList<>();

	public ConversationSummary getConversationSummary()
	{
		return this.conversationSummary;
	}

	public List<ConversationMessageSummary> getMessages()
	{
		return this.messages;
	}

	public List<PredefinedMessageOptions> getPredefinedMessageOptions()
	{
		return this.predefinedMessageOptions;
	}
}
