/*
 * Holds a single message string, read-only, with no setter.
 */
package com.belnono.data.objects;

public class ValidationError {

    private String message;

    public String getMessage() {
        return message;
    }
}
