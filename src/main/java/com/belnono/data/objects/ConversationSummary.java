/*
 * Describes one conversation: its id, start and last-message timestamps in raw and formatted form,
 * read label, hidden and external flags, unread count, listing summary and messaging limits. It is
 * both an AdapterItem and Serializable. Only unreadMessageCount has a setter here; every other
 * field is read through a getter only.
 */
package com.belnono.data.objects;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.io.Serializable;

public class ConversationSummary implements Serializable, AdapterItem {

    private long                              conversationId;
    private String                            formattedLastMessageReadTimestamp;
    private String                            formattedLastMessageRegisteredTimestamp;
    private String                            formattedStartTimestamp;
    private boolean                           external;
    private boolean                           hidden;
    private InterlocutorRole                  interlocutorRole;
    private String                            lastMessageReadLabel;
    private long                              lastMessageReadTimestamp;
    private long                              lastMessageRegisteredTimestamp;
    private ConversationListingSummary        listingSummary;
    private ConversationalMessagingMgmtMetadata mgmtMetadata;
    private long                              startTimestamp;
    private int                               unreadMessageCount;

    @Override
    public boolean equals(Object obj) {
        // Identity is conversationId alone, so two summaries of the same conversation with
        // different unread counts or timestamps are equal, and null or other types give false.
        // hashCode is not overridden, so HashSet or HashMap keys will not treat equal summaries as
        // the same.
        return obj instanceof ConversationSummary && this.conversationId == ((ConversationSummary)obj).getConversationId();
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getFormattedLastMessageReadTimestamp() {
        return formattedLastMessageReadTimestamp;
    }

    public String getFormattedLastMessageRegisteredTimestamp() {
        return formattedLastMessageRegisteredTimestamp;
    }

    public String getFormattedStartTimestamp() {
        return formattedStartTimestamp;
    }

    public InterlocutorRole getInterlocutorRole() {
        return interlocutorRole;
    }

    public String getLastMessageReadLabel() {
        return lastMessageReadLabel;
    }

    public long getLastMessageReadTimestamp() {
        return lastMessageReadTimestamp;
    }

    public long getLastMessageRegisteredTimestamp() {
        return lastMessageRegisteredTimestamp;
    }

    public ConversationListingSummary getListingSummary() {
        return listingSummary;
    }

    public ConversationalMessagingMgmtMetadata getMgmtMetadata() {
        return mgmtMetadata;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isNotExternal() {
        return !isExternal();
    }

    /**
     * This is the one field that can change here, so a caller can update the unread count in place
     * without replacing the object. equals ignores it.
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
