/*
 * Declares three lowercase login kinds: email, google and facebook.
 */
package com.belnono.features.shared.services.logging.tracker;

public enum  LoginType {
    email, google, facebook;
}
