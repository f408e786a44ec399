/*
 * Turns incoming push data into system notifications, but only for a logged-in member. onCreate
 * obtains the NotificationManager that both paths share and, on Android O and later, creates a
 * search channel at default importance and a chat channel at high importance. onMessageReceived
 * passes the data map to showSearchNotification. That method sends payloads with a real
 * conversationId to showChatNotification, and otherwise posts a single notification whose tap
 * target depends on publicId or savedSearchId. Chat payloads become an in-app intent when the
 * app's package is on top; otherwise they are shown per conversation, with a group summary and an
 * image fetched by loadBitmap.
 */
package com.dralavik.belnono.util.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.objects.SavedSearchInfo;
import com.dralavik.belnono.core.request.HttpUrlRequest;
import com.dralavik.belnono.ui.activity.ChatConversationDetailActivity;
import com.dralavik.belnono.ui.activity.MainActivity;
import com.dralavik.belnono.ui.fragment.MessagingFragment;
import com.dralavik.belnono.ui.fragment.PacDetailFragment;
import com.dralavik.belnono.ui.fragment.SavedSearchFragment;
import com.dralavik.belnono.ui.fragment.SearchFragment;
import com.dralavik.belnono.ui.fragment.TabFragment;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.FragmentTransactions;
import com.dralavik.belnono.util.helpers.NotificationIdGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class LpcGcmIntentService extends FirebaseMessagingService {
    /**
     * Set in onCreate and used by both the search and the chat notification paths.
     */
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a duplicate, so repeating this on each service creation is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "CHANNEL_SEARCH_ID",
                    getString(R.string.notification_channel_title_saved_searches),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            channel = new NotificationChannel(
                    "CHANNEL_CHAT_ID",
                    getString(R.string.notification_channel_title_chat),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if (message != null) {
            Log.d("LpcGcmIntentService", message.toString());

            //notifications are only shown to a logged-in member
            if (Member.getMember(this) != null) {
                showSearchNotification(message.getData());
            }

        }
    }

    private void showSearchNotification(Map<String, String> data) {
        // A message without a data map produces no notification.
        if (data == null)
            return;

        // A conversationId that is missing, empty or "0" means there is no conversation. For
        // example, conversationId "42" goes to the chat path, while conversationId "0" with
        // publicId "7" stays on this path.
        if (!TextUtils.isEmpty(data.get("conversationId")) && !data.get("conversationId").equals("0")) {
            //notification for Chat
            showChatNotification(data);

        } else {

            // The title and description come straight from the payload, and a missing key gives
            // null.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_SEARCH_ID")
                    .a(true)
                    .a(R.drawable.ic_notifications)
                    .a((CharSequence) data.get("title"))
                    .b((CharSequence) data.get("description"))
                    .c(data.get("title"));

            Intent resultIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent;

            // publicId is checked first, so a payload that carries both ids opens the listing
            // detail. The transaction stacks a TabFragment and the detail fragment on the same
            // navigation item and reaches MainActivity through ARG_FRAGMENT_TRANSACTION.
            if (!TextUtils.isEmpty(data.get("publicId")) && !data.get("publicId").equals("0")) {
                resultIntent.putExtra("ARG_FRAGMENT_TRANSACTION",
                        new FragmentTransactions.Builder()
                                .add(TabFragment.newInstance(1), R.id.navigation_my_pac)
                                .add(PacDetailFragment.newInstance(data.get("publicId"), PacDetailFragment.Source.NOTIFICATION), R.id.navigation_my_pac)
                                .build()
                );

                // With request code 0 and FLAG_UPDATE_CURRENT, a newer pending intent from this
                // path overwrites the extras of an older one. This matches the single notification
                // id 1001 used below.
                pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{resultIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (!TextUtils.isEmpty(data.get("savedSearchId")) && !data.get("savedSearchId").equals("0")) {
                // Only the saved search id is filled in, so SavedSearchFragment receives an
                // otherwise empty SavedSearchInfo.
                SavedSearchInfo info = new SavedSearchInfo();
                info.setSavedSearchId(data.get("savedSearchId"));

                resultIntent.putExtra("ARG_FRAGMENT_TRANSACTION",
                        new FragmentTransactions.Builder()
                        .add(TabFragment.newInstance(1), R.id.navigation_my_pac)
                        .add(SavedSearchFragment.newInstance(info), R.id.navigation_my_pac)
                        .build());

                pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{resultIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                // When neither id is set, the notification carries no pending intent.
                pendingIntent = null;
            }

            notificationBuilder.a(pendingIntent);

            Notification notification = notificationBuilder.a();

            //notification will turn on light, sound and vibrate
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

            //notification displayed analytics
            AnalyticsTracker.getInstance(getApplicationContext()).logEvent("NotificationDisplayed");

            if (notificationManager != null)
                notificationManager.notify(1001, notification);
        }
    }

    //Chat Notifications

    private void showChatNotification(Map<String, String> data) {

        // When the app is on top, no system notification is shown. The payload becomes an
        // INTENT_NOTIFICATION_RECEIVED intent for LocalBroadcastManager instead.
        if (isAppInForeground()) {
            //send intent to activity if app is in foreground
            Intent intent = new Intent("INTENT_NOTIFICATION_RECEIVED");
            try {
                // A missing or non-numeric badge just leaves the extra out; Integer.parseInt(null)
                // also throws NumberFormatException, which is caught here.
                intent.putExtra("NOTIFICATION_BADGE", Integer.parseInt(data.get("badge")));
            } catch (NumberFormatException ignored) {
            }
            LocalBroadcastManager.getInstance(this).a(intent);

        } else {
            //Creating a notification
            for (Map.Entry<String, String> entry : data.entrySet()) {
                System.out.println(entry.getKey() + " : " + entry.getValue());
            }
            // loadBitmap runs inside this chain, so the image download finishes before the
            // notification is built. A missing url or a failed download leaves the large icon
            // null.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_CHAT_ID")
                    .a(true)
                    .a(R.drawable.ic_notifications)
                    .a((CharSequence) data.get("title"))
                    .b((CharSequence) data.get("description"))
                    .c(data.get("title"))
                    .setLargeIcon(loadBitmap(data.get("imageUrl")))
                    .a("CHAT_NOTIFICATION_GROUP");

            // The unread count reaches the builder only when it is above 1: "3" is passed on,
            // while "1" or a non-number is ignored.
            if (data.containsKey("conversationUnreadMessagesCount")) {
                try {
                    int nbSmsUnread = Integer.parseInt(data.get("conversationUnreadMessagesCount"));
                    if (nbSmsUnread > 1)
                        notificationBuilder.b(nbSmsUnread);
                } catch (NumberFormatException e) {
                }
            }

            // The same back stack, the search tab and then the messaging tab, serves both as the
            // summary's target and as the first activity under each conversation.
            Intent navigationTabIntent = new Intent(this, MainActivity.class);
            navigationTabIntent.putExtra("ARG_FRAGMENT_TRANSACTION",
                    new FragmentTransactions.Builder()
                    .add(SearchFragment.newInstance(), R.id.navigation_search)
                    .add(MessagingFragment.newInstance(), R.id.navigation_messaging)
                    .build());

            // The group summary is posted only from API 24 onward. Its fixed id 1002 means every
            // chat notification shares one summary.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationCompat.Builder summaryNotificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_CHAT_ID")
                        .a(true)
                        .a(R.drawable.ic_notifications)
                        .c(true)
                        .a("CHAT_NOTIFICATION_GROUP");
                // Request code 1002 keeps this pending intent apart from the search path's request
                // code 0.
                summaryNotificationBuilder.a(PendingIntent.getActivities(
                        this, 1002, new Intent[]{navigationTabIntent}, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification summaryNotification = summaryNotificationBuilder.a();
                summaryNotification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                notificationManager.notify(1002, summaryNotification);
            }

            // showSearchNotification has already ensured the value is non-empty and not "0";
            // Long.parseLong still throws if it is not a number.
            final long conversationId = Long.parseLong(data.get("conversationId"));
            Intent conversationDetailIntent = ChatConversationDetailActivity.newIntent(this, conversationId);
            // Opens MainActivity with its tabs and then the conversation on top of it, so pressing
            // back leads to the messaging tab. The value from idFor serves as the request code
            // here and as the notification id below.
            notificationBuilder.a(PendingIntent.getActivities(
                    this, NotificationIdGenerator.idFor(conversationId), new Intent[]{navigationTabIntent, conversationDetailIntent},  0));
            Notification notification = notificationBuilder.a();

            //notification will turn on light, sound and vibrate
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

            //notification displayed analytics
            AnalyticsTracker.getInstance(getApplicationContext()).logEvent("NotificationDisplayed");

            notificationManager.notify(NotificationIdGenerator.idFor(conversationId), notification);
        }
    }

    private boolean isAppInForeground() {
        // Compares the package of the top activity in the most recent task with the app's package
        // name, ignoring case. Missing task information counts as background.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo == null || taskInfo.isEmpty())
            return false;
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getPackageName().equalsIgnoreCase("com.dralavik.belnono.app");
    }

    /*
    * Loads the bitmap at the given image url, or returns null on failure
    */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                connection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.GET, url);
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The whole body is buffered in memory because it is decoded twice, first for its
                // bounds and then for its pixels.
                byte[] chunk = new byte[8192];
                for (int n; (n = input.read(chunk)) != -1; )
                    buffer.write(chunk, 0, n);
                byte[] bytes = buffer.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
                // and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // The target is 64dp expressed in pixels, for example 192 px at a density of 3.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
                options.inSampleSize = 1;
                // The sample size doubles as long as halving again would keep both sides at or
                // above the target. For example, a 1000x800 image with a 192 px target stops at 4,
                // giving 250x200, because 8 would give 125x100.
                while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size)
                    options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (Exception e) {
            } finally {
                // The stream and the connection are closed whether the download and decoding
                // succeeded or threw.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null)
                    connection.disconnect();
            }
        }

        return bitmap;
    }
}
