package com.belnono.data.objects;

import java.io.Serializable;

/**
 * The name under which the logged-in member appears to the other side of a conversation.
 */
public class InterlocutorSummary implements Serializable {

    private String alias;

    public String getAlias() {
        return alias;
    }
}
