package com.dralavik.belnono.core.objects;

public class ValidationError {
    private String message;

    public String getMessage() {
        return message;
    }
}
