/*
 * Groups one conversation's detail: its summary, the messages, the partners and the predefined
 * message options, each list held in an ArrayList. Every field starts null until set. Setters keep
 * the passed lists by reference and getters return those same lists, so edits through either side
 * are shared.
 */
package com.dralavik.belnono.core.objects;

import java.util.ArrayList;

public class ConversationDetailSummary {

    private ConversationSummary conversationSummary;

    private ArrayList<ConversationMessageSummary> messages;

    private ArrayList<ConversationPartnerSummary> partners;

    private ArrayList<PredefinedMessageOptions> predefinedMessageOptions;

    public ConversationSummary getConversationSummary() {
        return conversationSummary;
    }

    public void setConversationSummary(ConversationSummary conversationSummary) {
        this.conversationSummary = conversationSummary;
    }

    public ArrayList<ConversationMessageSummary> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<ConversationMessageSummary> messages) {
        this.messages = messages;
    }

    public ArrayList<ConversationPartnerSummary> getPartners() {
        return partners;
    }

    public void setPartners(ArrayList<ConversationPartnerSummary> partners) {
        this.partners = partners;
    }

    public ArrayList<PredefinedMessageOptions> getPredefinedMessageOptions() {
        return predefinedMessageOptions;
    }

    public void setPredefinedMessageOptions(ArrayList<PredefinedMessageOptions> predefinedMessageOptions) {
        this.predefinedMessageOptions = predefinedMessageOptions;
    }
}
