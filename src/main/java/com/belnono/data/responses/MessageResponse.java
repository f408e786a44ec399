package com.belnono.data.responses;

import java.io.Serializable;

/**
 * The plain confirmation some calls answer with (profile updates pushed to listings, card
 * deletion, group deletion, validation emails).
 */
public class MessageResponse implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
