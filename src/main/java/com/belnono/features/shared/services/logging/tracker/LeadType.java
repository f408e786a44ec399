/*
 * Declares three lowercase lead kinds: email, phone and message.
 */
package com.belnono.features.shared.services.logging.tracker;

public enum LeadType {
    email , phone , message
}
