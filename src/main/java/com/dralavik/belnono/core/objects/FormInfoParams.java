/*
 * Holds the limits for an ad form: maximum lengths for description, title, price note and URL, a
 * maximum photo count, the ReportAdIssueType values offered for moderation, and a
 * terms-and-conditions version string. Every numeric limit is an int that reads 0 when never set,
 * so 0 cannot be told apart from unset here and handling that is left to callers.
 */
package com.dralavik.belnono.core.objects;

import com.google.a.a.c;

import java.io.Serializable;

public class FormInfoParams implements Serializable {
    @c(a = "desc_max_length") private int descMaxLength;
    /**
     * The field is maxNumberPhoto while its annotation string is "max_nb_photo"; the getter and
     * setter follow the field name.
     */
    @c(a = "max_nb_photo") private int maxNumberPhoto;
    /**
     * Array of issue types; may be null or empty, and callers must handle both.
     */
    @c(a = "moderation_issue_types") private ReportAdIssueType[] moderationIssueTypes;
    @c(a = "price_note_max_length") private int priceNoteMaxLength;
    @c(a = "title_max_length") private int titleMaxLength;
    /**
     * Its annotation string puts "max" first, unlike the other length fields, while the field and
     * its accessors say urlMaxLength.
     */
    @c(a = "max_url_length") private int urlMaxLength;
    /**
     * Version kept as a String, so any comparison is textual unless the caller parses it.
     */
    @c(a = "current_terms_and_conditions_version") private String termsConditionsVer;

    public String getTermsConditionsVer() {
        return termsConditionsVer;
    }

    public void setTermsConditionsVer(String termsConditionsVer) {
        this.termsConditionsVer = termsConditionsVer;
    }

    public int getMaxNumberPhoto() {
        return maxNumberPhoto;
    }

    public void setMaxNumberPhoto(int maxNumberPhoto) {
        this.maxNumberPhoto = maxNumberPhoto;
    }

    public int getDescMaxLength() {
        return descMaxLength;
    }

    public void setDescMaxLength(int descMaxLength) {
        this.descMaxLength = descMaxLength;
    }

    public int getTitleMaxLength() {
        return titleMaxLength;
    }

    public void setTitleMaxLength(int titleMaxLength) {
        this.titleMaxLength = titleMaxLength;
    }

    public int getPriceNoteMaxLength() {
        return priceNoteMaxLength;
    }

    public void setPriceNoteMaxLength(int priceNoteMaxLength) {
        this.priceNoteMaxLength = priceNoteMaxLength;
    }

    public int getUrlMaxLength() {
        return urlMaxLength;
    }

    public void setUrlMaxLength(int urlMaxLength) {
        this.urlMaxLength = urlMaxLength;
    }

    public ReportAdIssueType[] getModerationIssueTypes() {
        return moderationIssueTypes;
    }

    public void setModerationIssueTypes(ReportAdIssueType[] moderationIssueTypes) {
        this.moderationIssueTypes = moderationIssueTypes;
    }
}
