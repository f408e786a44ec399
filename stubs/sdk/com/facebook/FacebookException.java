package com.facebook;

/** Stand-in for the Facebook SDK's FacebookException: sign-in services are not rebuilt here. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
