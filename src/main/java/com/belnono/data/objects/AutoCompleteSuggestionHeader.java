/*
 * Section header row in an autocomplete list; it reuses the suggestion type so it can share a
 * list, and carries header text and whether it heads suggestions or history.
 */
package com.belnono.data.objects;

public class AutoCompleteSuggestionHeader extends AutoCompleteSuggestion
{
	public enum HeaderType
	{
		SUGGESTIONS,
		HISTORY
	}

	private String     headerText;
	private HeaderType headerType;

	public AutoCompleteSuggestionHeader(String headerText, HeaderType headerType)
	{
		super();

		this.headerText = headerText;
		this.headerType = headerType;
	}

	public String getHeaderText()
	{
		return this.headerText;
	}

	public HeaderType getHeaderType()
	{
		return this.headerType;
	}

	public void setHeaderText(String headerText)
	{
		this.headerText = headerText;
	}

	public void setHeaderType(HeaderType headerType)
	{
		this.headerType = headerType;
	}

	/**
	 * Headers leave the suggestion fields null, so inherited equals would make any two headers
	 * equal; identity keeps each one distinct.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return (this == obj);
	}
}
