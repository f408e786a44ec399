package com.belnono.data.objects;

import java.io.Serializable;

/**
 * A reason offered when reporting a listing: label is shown, value goes back as
 * reporter_issue_type.
 */
public class ReportAdIssueType implements Serializable {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
