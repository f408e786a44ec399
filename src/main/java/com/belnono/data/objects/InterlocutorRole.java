/*
 * Two roles an interlocutor can take: advertiser or buyer.
 */
package com.belnono.data.objects;

public enum InterlocutorRole {
    ADVERTISER,

    BUYER
}
