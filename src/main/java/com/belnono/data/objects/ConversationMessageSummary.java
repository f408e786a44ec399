/*
 * Holds one conversation message as plain mutable state: ids, timestamps in raw and preformatted
 * form, sender details, text and attachments. Each getter returns the stored field reference
 * directly, and each setter replaces it with no validation or copying, so objects handed out are
 * shared with the caller. The only logic is equals, which lets two copies of the same message be
 * matched by either id.
 */
package com.belnono.data.objects;

import java.util.ArrayList;

/**
 * Summary of one message in a conversation. Two instances count as equal when either the non-zero numeric
 * id or the external id matches.
 */
public class ConversationMessageSummary {

    /**
     * Null until setAttachments is called. getAttachments returns this same list, so adding to it
     * changes this message.
     */
    private ArrayList<ConversationMessageAttachmentSummary> attachments;
    private long                                            conversationId;
    /**
     * This is the second identity key used by equals. A null value here never produces a match
     * through this id.
     */
    private String                                          externalMessageId;
    private String                                          formattedMessageReadTimestamp;
    private String                                          formattedRegistrationTimestamp;
    private boolean                                         hasContent;
    /**
     * This is the primary identity key for equals. A value of 0 is treated as no id at all, so it
     * only matches the same instance.
     */
    private long                                            messageId;
    /**
     * The raw long timestamps sit next to the preformatted strings, and the class never derives
     * one from the other, so setters must keep both in step.
     */
    private long                                            messageReadTimestamp;
    private long                                            registrationTimestamp;
    private boolean                                         sentByInterlocutor;
    private String                                          senderReportingFormattedMessage;
    private String                                          senderReportingTimestamp;
    private ConversationPartnerSummary                      sendingPartner;
    private String                                          groupLabel;
    private String                                          text;
    private String                                          warningMessage;

    /**
     * Equal when a non-zero messageId matches, or when this externalMessageId is non-null and equals the
     * other's. This lets a locally known message match its server copy by either id. hashCode is
     * not overridden, so hash-based collections will not honour this equality.
     */
    @Override
    public boolean equals(Object obj) {

        // instanceof is false for null and for other types, so both fall through to the final
        // false.
        if (obj instanceof ConversationMessageSummary) {

            ConversationMessageSummary other = (ConversationMessageSummary)obj;

            // The default messageId 0 of an unsaved message matches only the same instance here;
            // otherwise the external ids decide.
            if (messageId == other.getMessageId() && (messageId != 0 || this == other)) {
                return true;
            }

            // Example: this has messageId 0 and externalMessageId "m1", and other has messageId 7
            // and "m1". The numeric test fails because 0 != 7, then this check matches and equals
            // returns true.
            if (externalMessageId != null && externalMessageId.equals(other.getExternalMessageId())) {
                return true;
            }

        }

        return false;

    }

    public ArrayList<ConversationMessageAttachmentSummary> getAttachments() {
        return attachments;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getExternalMessageId() {
        return externalMessageId;
    }

    public String getFormattedMessageReadTimestamp() {
        return formattedMessageReadTimestamp;
    }

    public String getFormattedRegistrationTimestamp() {
        return formattedRegistrationTimestamp;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMessageReadTimestamp() {
        return messageReadTimestamp;
    }

    public long getRegistrationTimestamp() {
        return registrationTimestamp;
    }

    public String getSenderReportingFormattedMessage() {
        return senderReportingFormattedMessage;
    }

    public String getSenderReportingTimestamp() {
        return senderReportingTimestamp;
    }

    public ConversationPartnerSummary getSendingPartner() {
        return sendingPartner;
    }

    public String getText() {
        return text;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public boolean isSentByInterlocutor() {
        return sentByInterlocutor;
    }

    /**
     * Stores the caller's list itself, so later changes made by the caller show through
     * getAttachments.
     */
    public void setAttachments(ArrayList<ConversationMessageAttachmentSummary> attachments) {
        this.attachments = attachments;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setExternalMessageId(String externalMessageId) {
        this.externalMessageId = externalMessageId;
    }

    public void setFormattedMessageReadTimestamp(String formattedMessageReadTimestamp) {
        this.formattedMessageReadTimestamp = formattedMessageReadTimestamp;
    }

    public void setFormattedRegistrationTimestamp(String formattedRegistrationTimestamp) {
        this.formattedRegistrationTimestamp = formattedRegistrationTimestamp;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    /**
     * Changing messageId after the object is in a list changes which items equals matches, for
     * example in ArrayList indexOf or remove lookups.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageReadTimestamp(long messageReadTimestamp) {
        this.messageReadTimestamp = messageReadTimestamp;
    }

    public void setRegistrationTimestamp(long registrationTimestamp) {
        this.registrationTimestamp = registrationTimestamp;
    }

    public void setSenderReportingFormattedMessage(String senderReportingFormattedMessage) {
        this.senderReportingFormattedMessage = senderReportingFormattedMessage;
    }

    public void setSenderReportingTimestamp(String senderReportingTimestamp) {
        this.senderReportingTimestamp = senderReportingTimestamp;
    }

    /**
     * Keeps the partner object by reference. ConversationPartnerSummary is mutable, so later
     * changes to it are seen here.
     */
    public void setSendingPartner(ConversationPartnerSummary sendingPartner) {
        this.sendingPartner = sendingPartner;
    }

    public void setSentByInterlocutor(boolean sentByInterlocutor) {
        this.sentByInterlocutor = sentByInterlocutor;
    }

    public void setText(String text) {
        this.text = text;
    }
}
