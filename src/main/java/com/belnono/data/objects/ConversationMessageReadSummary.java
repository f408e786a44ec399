/*
 * Holds a read-messages result: a count, a label for the last message read and the list of
 * messages, each with a getter and setter.
 */
package com.belnono.data.objects;

import java.util.ArrayList;

public class ConversationMessageReadSummary
{
	private int                               count;
	private String                            lastMessageReadLabel;
	/**
	 * No initializer, so it stays null until set or filled from data.
	 */
	private ArrayList<ConversationMessageSummary> messages;

	public int getCount()
	{
		return this.count;
	}

	public String getLastMessageReadLabel()
	{
		return this.lastMessageReadLabel;
	}

	public ArrayList<ConversationMessageSummary> getMessages()
	{
		return this.messages;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setLastMessageReadLabel(String lastMessageReadLabel)
	{
		this.lastMessageReadLabel = lastMessageReadLabel;
	}

	public void setMessages(ArrayList<ConversationMessageSummary> messages)
	{
		this.messages = messages;
	}
}
