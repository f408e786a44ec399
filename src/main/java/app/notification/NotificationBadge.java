package app.notification;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The count on the app's launcher icon, where the launcher supports one (ShortcutBadger).
 */
public final class NotificationBadge {

    private NotificationBadge() {
    }

    public static void setBadgeCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    public static void clearBadge(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
