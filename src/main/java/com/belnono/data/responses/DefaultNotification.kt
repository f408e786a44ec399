/*
 * Fallback notification carrying no data; convert always returns a new instance.
 */
package com.belnono.data.responses

class DefaultNotification() : PushNotification() {
    companion object {
        fun convert(): DefaultNotification {
            return DefaultNotification()
        }
    }
}
