package badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public class BadgeHelper {
    /**
     * Query intent receivers
     *
     * @param context The context
     * @param intent  The intent
     * @return Intent receivers
     */
    public static List<ResolveInfo> queryReceivers(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);

        // Treats a null result from the package manager as an empty list.
        return receivers == null ? Collections.emptyList() : receivers;
    }

    /**
     * Update badge count by calling receivers
     *
     * @param context The context
     * @param intent  The intent
     * @throws ShortcutBadgeException Unable to resolve intent receivers
     */
    public static void updateBadgeCount(final Context context, final Intent intent) throws ShortcutBadgeException {
        boolean success = false;
        // Android 8.0 support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Works on a copy, so the caller's intent keeps its action for the fallback.
            final Intent internalIntent = new Intent(intent);
            internalIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                BadgeHelper.broadcastToReceivers(context, internalIntent);
                success = true;
            } catch (final ShortcutBadgeException ignored) {}
        }
        // The original intent is only broadcast when the first attempt is skipped or finds no
        // receivers, and it throws if it finds none either.
        if (!success) {
            // legacy support
            BadgeHelper.broadcastToReceivers(context, intent);
        }
    }

    /**
     * Sends broadcast to receivers
     *
     * @param context The context
     * @param intent  The intent
     * @throws ShortcutBadgeException Unable to resolve intent receivers
     */
    public static void broadcastToReceivers(final Context context, final Intent intent) throws ShortcutBadgeException {
        final List<ResolveInfo> receivers = BadgeHelper.queryReceivers(context, intent);

        // An empty receiver list throws, which is how updateBadgeCount learns it must fall back.
        if (receivers.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
        }

        for (final ResolveInfo info : receivers) {
            // Each receiver gets its own copy aimed at its package; null entries are skipped.
            Intent internalIntent = new Intent(intent);

            if (info != null) {
                internalIntent.setPackage(info.resolvePackageName);
                context.sendBroadcast(internalIntent);
            }
        }
    }
}
