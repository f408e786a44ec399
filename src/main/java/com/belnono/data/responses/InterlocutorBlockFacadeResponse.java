/*
 * Pairs the alias of a blocked interlocutor with a list of conversation summaries marked as
 * impacted. The class is Serializable, so Java serialization of an instance succeeds only if the
 * list's elements can be serialized too.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.ConversationSummary;

import java.io.Serializable;
import java.util.ArrayList;

public class InterlocutorBlockFacadeResponse implements Serializable {
    private String blockedInterlocutorAlias;
    private ArrayList<ConversationSummary> impactedConversations;

    public InterlocutorBlockFacadeResponse() {
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show through
     * getImpactedConversations.
     */
    public InterlocutorBlockFacadeResponse(String blockedInterlocutorAlias, ArrayList<ConversationSummary> impactedConversations) {
        this.blockedInterlocutorAlias = blockedInterlocutorAlias;
        this.impactedConversations = impactedConversations;
    }

    public String getBlockedInterlocutorAlias() {
        return this.blockedInterlocutorAlias;
    }

    public ArrayList<ConversationSummary> getImpactedConversations() {
        return this.impactedConversations;
    }

    public void setBlockedInterlocutorAlias(String blockedInterlocutorAlias) {
        this.blockedInterlocutorAlias = blockedInterlocutorAlias;
    }

    public void setImpactedConversations(ArrayList<ConversationSummary> impactedConversations) {
        this.impactedConversations = impactedConversations;
    }
}
