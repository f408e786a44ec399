/*
 * One event from the messaging stream. It holds a typed kind, an ordering number and an untyped
 * JSON payload whose fields are not fixed by this class. The setters let the object be filled
 * field by field, and the getters return the stored references directly.
 */
package com.belnono.data.realtimechat;

import com.google.gson.JsonObject;

public class MessagingEventResponse {

    private JsonObject data;
    /**
     * A primitive long, so an event without a sequence reads as 0.
     */
    private long sequence;
    private Type type;

    public JsonObject getData() {
        return data;
    }

    public long getSequence() {
        return sequence;
    }

    public Type getType() {
        return type;
    }

    public void setData(final JsonObject data) {
        this.data = data;
    }

    public void setSequence(final long sequence) {
        this.sequence = sequence;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public enum Type {
        NEW_CONVERSATION,
        NEW_CONVERSATION_MESSAGE,
        CONVERSATION_MESSAGE_MARK_AS_READ,
        CONVERSATION_HIDDEN_BY_INTERLOCUTOR,
        CONVERSATION_CLOSED,
        CONVERSATION_UNHIDDEN_BY_INTERLOCUTOR,
        CONVERSATION_MESSAGE_INTERLOCUTOR_REPORTING
    }

}
