/*
 * Holds one predefined message: a short and a full localized text plus its numeric id, with no
 * setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class PredefinedMessageOptions implements Serializable {

	/**
	 * Has no SerializedName, so JSON keys must match the field names.
	 */
	private String localizedAbbreviatedMessage;
	private String localizedCompleteMessage;
	private long predefinedMessageId;

	public String getLocalizedAbbreviatedMessage() {
		return localizedAbbreviatedMessage;
	}

	public String getLocalizedCompleteMessage() {
		return localizedCompleteMessage;
	}

	public long getPredefinedMessageId() {
		return predefinedMessageId;
	}
}
