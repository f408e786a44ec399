/*
 * Holds a message sender's public name and interlocutor role as two mutable fields, with plain
 * getters and setters and no checks.
 */
package com.belnono.data.objects;

public class ConversationPartnerSummary {

    private InterlocutorRole interlocutorRole;
    private String           publicName;

    public InterlocutorRole getInterlocutorRole() {
        return interlocutorRole;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setInterlocutorRole(InterlocutorRole interlocutorRole) {
        this.interlocutorRole = interlocutorRole;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }
}
