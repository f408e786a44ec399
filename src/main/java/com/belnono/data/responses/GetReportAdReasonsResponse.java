/*
 * Holds an id, a name, an email and an array of issue types read from the JSON key issue_types.
 * Every field is a plain value with a matching getter and setter, and each starts null.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ReportAdIssueType;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GetReportAdReasonsResponse implements Serializable {
    private String email;
    private String id;
    @SerializedName("issue_types")
    private ReportAdIssueType[] issueTypes;
    private String name;

    public String getEmail() {
        return this.email;
    }

    public String getId() {
        return this.id;
    }

    public ReportAdIssueType[] getIssueTypes() {
        return this.issueTypes;
    }

    public String getName() {
        return this.name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssueTypes(ReportAdIssueType[] issueTypes) {
        this.issueTypes = issueTypes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
