/*
 * Serializable rules for building a report against a conversation partner: whether an explanation
 * and a cause code are required, the explanation's maximum length, the default cause code, and the
 * labelled cause codes to offer.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class ConversationInterlocutorReportingPreparationResult implements Serializable
{
	private boolean                        reporterExplanationMandatory;
	private int                            reporterExplanationMaxLength;
	private String                         reportingCauseCodeDefault;
	private boolean                        reportingCauseCodeMandatory;
	private ReportingCauseLabelledCode[]   reportingCauseLabelledCodes;

	public int getReporterExplanationMaxLength()
	{
		return this.reporterExplanationMaxLength;
	}

	public String getReportingCauseCodeDefault()
	{
		return this.reportingCauseCodeDefault;
	}

	public ReportingCauseLabelledCode[] getReportingCauseLabelledCodes()
	{
		// Returns the array itself, which is null if it was never set.
		return this.reportingCauseLabelledCodes;
	}

	public boolean isReporterExplanationMandatory()
	{
		return this.reporterExplanationMandatory;
	}

	public boolean isReportingCauseCodeMandatory()
	{
		return this.reportingCauseCodeMandatory;
	}
}
