/*
 * Opens the phone dialer with a number filled in, or shows an error toast when no app can handle
 * the dial intent.
 */
package app.listing3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dralavik.belnono.app.R;

import shared.notify.ToastManager;

public class DialerHelper {

    public static void callNumber(Context context, CharSequence number) {

        // A null context returns silently, with no toast.
        if (context == null) {
            return;
        }

        Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        dialerIntent.setData(Uri.parse("tel:" + number));

        // Checking for a matching activity first means startActivity is called only when some app
        // can handle the intent.
        boolean shouldDial = context.getPackageManager()
                .queryIntentActivities(dialerIntent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;

        if (shouldDial) {
            ToastManager.getInstance().notifyCallbacks();
            context.startActivity(dialerIntent);

        } else {
            ToastManager.getInstance().postError(context.getString(R.string.ad_detail_error_calls_not_supported));
        }
    }
}
