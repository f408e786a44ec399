package com.belnono.data.objects;

import java.io.Serializable;

/**
 * A line of text the server adds to a credit type, shown as one more feature of the package.
 */
public class ExtraMessage implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
