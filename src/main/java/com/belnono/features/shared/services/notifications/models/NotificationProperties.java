/*
 * Shared constants for notification channel keys, notification ids and the chat group key used by
 * the notification models.
 */
package com.belnono.features.shared.services.notifications.models;

public class NotificationProperties {
    public static final String CHAT_CHANNEL_KEY = "CHAT_CHANNEL";
    public static final String SAVED_SEARCH_CHANNEL_KEY = "SAVED_SEARCH_CHANNEL";
    public static final String LISTING_CHANNEL_KEY = "LISTING_CHANNEL";
    /**
     * The OLD_ values are channel ids distinct from the current ones; the models post only to the
     * current keys.
     */
    public static final String OLD_LISTING_CHANNEL_KEY = "LISTING_CHANNEL_KEY";
    public static final String OLD_SAVED_SEARCH_CHANNEL_KEY = "SAVED_SEARCH_CHANNEL_KEY";
    public static final String OLD_CHAT_CHANNEL_KEY = "CHAT_CHANNEL_KEY";
    public static final String GENERIC_CHANNEL_KEY = "GENERIC_CHANNEL";
    public static final String OLD_GENERIC_CHANNEL_KEY = "GENERIC_CHANNEL_KEY";
    /**
     * The chat id is used only by the group summary, since each conversation notification takes
     * its id from its conversation.
     */
    public static final int CHAT_ID = 1002;
    public static final int SAVED_SEARCH_ID = 1001;
    public static final String CHAT_GROUP_KEY = "CHAT_GROUP_KEY";
    public static final int LISTING_ID = 1003;
    public static final int GENERIC_ID = 1004;
    
}
