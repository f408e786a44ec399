/*
 * Decides when to prompt about notification settings from two flags: whether the device allows the
 * app's notifications and whether the stored member has conversation push notifications on. The
 * text getters pick string resources from those flags. showNotificationDialog asks
 * shouldShowNotificationDialog, which compares the flags with the last snapshot and a shown-once
 * flag in PrefsUtils, then always saves a new snapshot, so each call is judged against the
 * previous one.
 */
package app.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.belnono.data.objects.Member;
import com.dralavik.belnono.app.R;

import dialog.NotificationDialogFragment;
import app.util3.PrefsUtils;

public class NotificationSettings
{
    /**
     * The device flag takes priority: only device on with member off gives the profile warning;
     * every other case, both on included, gives the device warning.
     */
    public static int getNotificationWarningText(Context context)
    {
        if (!isDeviceNotificationsEnabled(context)) {
            return R.string.activate_notifications_device_warning;
        } else if (!isMemberNotificationsEnabled(context)) {
            return R.string.activate_notifications_profile_warning;
        }

        return R.string.activate_notifications_device_warning;
    }

    /**
     * Follows the same priority: only device on with member off gives the activate label.
     */
    public static int getNotificationButtonText(Context context)
    {
        if (!isDeviceNotificationsEnabled(context)) {
            return R.string.activate_notifications_button_modify;
        } else if (!isMemberNotificationsEnabled(context)) {
            return R.string.activate_notifications_button_activate;
        }

        return R.string.activate_notifications_button_modify;
    }

    public static boolean isDeviceNotificationsEnabled(Context context)
    {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * No stored member counts as disabled.
     */
    public static boolean isMemberNotificationsEnabled(Context context)
    {
        final Member member = Member.getMember(context);
        return member != null && member.isConversationMessagePushNotificationEnabled();
    }

    public static void saveNotificationState(Context context)
    {
        final boolean deviceNotificationsOn = isDeviceNotificationsEnabled(context);
        final boolean memberNotificationsOn = isMemberNotificationsEnabled(context);

        PrefsUtils.putBoolean(context, "deviceNotificationsOn", deviceNotificationsOn);
        PrefsUtils.putBoolean(context, "memberNotificationsOn", memberNotificationsOn);
    }

    /**
     * Example: device on and member off on the first call shows the dialog and sets the shown
     * flag; once that state is saved, an unchanged call returns false; if the user then turns the
     * device off and the member flag on, the state differs from the snapshot and it returns true.
     * Missing or temporary members never get it.
     */
    private static boolean shouldShowNotificationDialog(Context context)
    {
        final Member member = Member.getMember(context);

        if (member == null || member.isTemporaryUser()) {
            return false;
        }

        final boolean deviceNotificationsOn = isDeviceNotificationsEnabled(context);
        final boolean memberNotificationsOn = isMemberNotificationsEnabled(context);
        final boolean deviceNotificationsLastState = PrefsUtils.getBoolean(context, "deviceNotificationsOn", false);
        final boolean memberNotificationsLastState = PrefsUtils.getBoolean(context, "memberNotificationsOn", false);
        final boolean notificationDialogAlreadyShown = PrefsUtils.getBoolean(context, "notificationDialogAlreadyShown", false);

        // both are enabled or disabled, dialog should not be shown
        if (deviceNotificationsOn == memberNotificationsOn) {
            return false;
        }

        // the dialog has never been shown yet
        if (notificationDialogAlreadyShown == false) {
            PrefsUtils.putBoolean(context, "notificationDialogAlreadyShown", true);
            return true;
        }

        // nothing has changed since last, dialog should not be shown
        if (deviceNotificationsLastState == deviceNotificationsOn && memberNotificationsLastState == memberNotificationsOn) {
            return false;
        }

        // dialog already shown, but something has changed
        PrefsUtils.putBoolean(context, "notificationDialogAlreadyShown", true);
        return true;
    }

    public static boolean isOnlyMemberNotificationsOn(Context context)
    {
        final boolean deviceNotificationsOn = isDeviceNotificationsEnabled(context);
        final boolean memberNotificationsOn = isMemberNotificationsEnabled(context);

        return !deviceNotificationsOn && memberNotificationsOn;
    }

    public static boolean isDeviceOffWithFlag(Context context, boolean enabledFlag)
    {
        final boolean deviceNotificationsOn = isDeviceNotificationsEnabled(context);

        return !deviceNotificationsOn && enabledFlag;
    }

    public static void showNotificationDialog(Context context, NotificationDialogFragment.NotificationDialogListener listener, FragmentManager manager)
    {
        // The tag lookup avoids adding a second dialog while one is attached; the should-show
        // check runs first and may set the shown flag even when the lookup then skips the dialog.
        if (shouldShowNotificationDialog(context) && manager.findFragmentByTag(NotificationDialogFragment.class.getName()) == null) {
            final NotificationDialogFragment dialog = NotificationDialogFragment.newInstance()
                    .setListener(listener);

            dialog.show(manager, NotificationDialogFragment.class.getName());
        }

        NotificationSettings.saveNotificationState(context);
    }

}
