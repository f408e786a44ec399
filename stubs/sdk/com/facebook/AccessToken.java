package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: sign-in services are not rebuilt here, so no token
 * is ever issued.
 */
public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
