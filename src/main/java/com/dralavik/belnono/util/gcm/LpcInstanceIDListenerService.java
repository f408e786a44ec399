/*
 * Whenever Firebase reports a refreshed instance token, this queues a fresh backend registration
 * for the logged-in member.
 */
package com.dralavik.belnono.util.gcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class LpcInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        LPCGcmRegistrationIntentService.enqueueRegistration(this);
    }
}
