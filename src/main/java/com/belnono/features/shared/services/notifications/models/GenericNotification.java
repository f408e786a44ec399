/*
 * Builds the catch-all notification for pushes with no listing, chat or saved-search target. The
 * tap intent is chosen in order: a deeplink if present, else an upgrade prompt built from the
 * version, title and message in the data, else the plain splash screen. Delivery info is attached
 * to that intent. Big-picture style is used when an image loads, and big-text style otherwise. The
 * notification is valid only for upgrade pushes or when a title or description exists. It always
 * posts under one fixed id, so a new generic push replaces the last one.
 */
package com.belnono.features.shared.services.notifications.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.belnono.data.responses.DeliveryInfo;
import com.belnono.features.splash_screen.SplashScreenActivity;
import com.dralavik.belnono.app.R;

import java.util.Map;

import app.notification.NotificationChannels;

public class GenericNotification extends BaseNotification {
    public static final String ARG_IMAGE_URL = "imageUrl";
    public static final String ARG_DEEPLINK = "deeplink";
    public static final String ARG_UPGRADE = "applicable_upgrade_level";
    public static final String ARG_UPGRADE_OS_VERSION = "upgrade_version_android";
    public static final String ARG_UPGRADE_TITLE = "upgrade_title";
    public static final String ARG_UPGRADE_DESCRIPTION = "upgrade_message";

    private final NotificationCompat.Builder builder;

    public GenericNotification(Context context, Map<String, String> data) {
        super(data);
        // String.valueOf turns a missing url into the text "null" rather than null.
        final Bitmap largeIcon = NotificationChannels.loadBitmapFromUrl(context, String.valueOf(getImageUrl()));
        final Intent validIntent;
        // A deeplink takes precedence when both the deeplink and upgrade keys are present.
        if (isDeeplink()) {
            String deeplink = data.get(ARG_DEEPLINK);
            validIntent = SplashScreenActivity.FACTORY.createDeepLinkIntent(context, deeplink);
        } else if (isUpgrade()) {
            // Missing upgrade fields are passed on as null.
            String version = getOrDefault(data, ARG_UPGRADE_OS_VERSION, null);
            String title = getOrDefault(data, ARG_UPGRADE_TITLE, null);
            String description = getOrDefault(data, ARG_UPGRADE_DESCRIPTION, null);
            validIntent = SplashScreenActivity.FACTORY.createUpgradeIntent(context, version, title, description);
        } else {
            validIntent = SplashScreenActivity.FACTORY.createIntent(context);
        }
        final DeliveryInfo deliveryInfo = getDeliveryInfo();
        // getDeliveryInfo returns an empty object when the key is absent, so the extra is normally
        // set.
        if (deliveryInfo != null) validIntent.putExtra(ARGS_DELIVERY_INFO, deliveryInfo);
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{validIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Style style;
        // Without an image, the expanded view shows the full description. With one,
        // bigLargeIcon(null) hides the large icon when expanded, so only the picture shows.
        if (largeIcon == null) style = new NotificationCompat.BigTextStyle().bigText(getDescription()).setBigContentTitle(getTitle());
        else style = new NotificationCompat.BigPictureStyle().bigPicture(largeIcon).bigLargeIcon(null).setBigContentTitle(getTitle());
        builder = new NotificationCompat.Builder(context, NotificationProperties.GENERIC_CHANNEL_KEY)
                .setAutoCancel(true)
                // small notification icon resource
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(getTitle())
                .setContentText(getDescription())
                .setStyle(style)
                .setTicker(getTitle())
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent);
    }

    @Override
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    private boolean isDeeplink() {
        return data.containsKey(ARG_DEEPLINK);
    }

    private boolean isUpgrade() {
        return data.containsKey(ARG_UPGRADE);
    }

    private boolean isGenericPush() {
        // Either field alone is enough.
        return getTitle() != null || getDescription() != null;
    }

    @Override
    public boolean isValid() {
        // Upgrade pushes are posted even when they have no title or description.
        return isUpgrade() || isGenericPush();
    }

    private String getImageUrl() {
        return getOrDefault(data, ARG_IMAGE_URL, null);
    }

    private String getOrDefault(Map<String, String> data, String key, String defaultValue) {
        // A key that is present but mapped to null returns null, not the default.
        if (data.containsKey(key)) return data.get(key);
        return defaultValue;
    }

    @Override
    public int getNotificationId() {
        return NotificationProperties.GENERIC_ID;
    }
}
