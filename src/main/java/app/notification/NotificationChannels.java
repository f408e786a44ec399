/*
 * Sets up the app's Android notification channels and offers small notification helpers.
 * createNotificationChannels reads the importance of existing channels through
 * getChannelImportances, deletes every channel, then recreates four fixed ones with those
 * importances and a raw-resource sound from getRawSoundUri and createAlarmAudioAttributes.
 * loadBitmapFromUrl downloads an image and decodes it downscaled toward 64dp. All members are
 * static and the class keeps no state.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.TypedValue;

import com.belnono.data.request.HttpUrlRequest;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationChannels {

    /**
     * Keeps only the low 32 bits, so 4294967297L becomes 1; a null value throws
     * NullPointerException.
     */
    public static int toInt(Long value) {
        return value.intValue();
    }

    /**
     * Cancels every notification this app has posted, and silently does nothing without an
     * application context or NotificationManager.
     */
    public static void cancelAllNotifications() {
        Context context = Application.getAppContext();
        if (context == null) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {

            notificationManager.cancelAll();
        }
    }

    private static Uri getRawSoundUri(int soundResource) {
        Context context = Application.getAppContext();
        if (context == null) {
            return Uri.parse("");
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResource);
    }

    /**
     * Returns null for an empty URL, when HttpUrlRequest gives no connection, on any exception
     * while downloading or decoding, and when BitmapFactory cannot decode the bytes; whichever of
     * stream and connection was opened is closed in finally.
     */
    public static Bitmap loadBitmapFromUrl(Context context, String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.GET, url);
            if (connection == null) {
                return null;
            }
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // The body is buffered in memory in 8 KB chunks because it is decoded twice, once for
            // bounds and once for pixels, and a network stream cannot be read again.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = input.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            byte[] bytes = buffer.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds are read first, then the image is decoded at the largest power-of-two
            // reduction that keeps both sides at least 64dp.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f,
                    context.getResources().getDisplayMetrics());
            options.inSampleSize = 1;
            // Example: at density 3 the target is 192 px; a 1000x800 image passes for 2 (500x400)
            // and 4 (250x200) but not 8 (125x100), so it is decoded with inSampleSize 4 at about
            // 250x200.
            while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Marks the sound as notification usage; the null branch is never reached from
     * createNotificationChannels, which runs only on Android O or later.
     */
    private static AudioAttributes createAlarmAudioAttributes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        }

        return null;
    }

    /**
     * Defaults are high importance for chat and default for the rest; each is overwritten by the
     * importance of a matching existing channel, so a level the user changed survives the
     * delete-and-recreate. Channels matching no key are ignored.
     */
    private static Map<String, Integer> getChannelImportances(NotificationManager notificationManager) {
        Map<String, Integer> importances = new HashMap<>();
        // The map keys carry a "_KEY" suffix that the channel IDs used below drop, so the suffix
        // is appended to each existing channel's ID before the lookup; channels of older versions
        // were named with the suffix and match as they are.
        importances.put("SAVED_SEARCH_CHANNEL_KEY", NotificationManager.IMPORTANCE_DEFAULT);
        importances.put("CHAT_CHANNEL_KEY", NotificationManager.IMPORTANCE_HIGH);
        importances.put("LISTING_CHANNEL_KEY", NotificationManager.IMPORTANCE_DEFAULT);
        importances.put("GENERIC_CHANNEL_KEY", NotificationManager.IMPORTANCE_DEFAULT);

        List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
        for (NotificationChannel channel : notificationChannels) {
            String key = channel.getId().endsWith("_KEY") ? channel.getId() : channel.getId() + "_KEY";
            if (importances.containsKey(key)) {
                importances.put(key, channel.getImportance());
            }
        }

        return importances;
    }

    /**
     * Importances must be read before deleteAllChannels, because deleted channels can no longer
     * report them and every channel would fall back to its default. Below Android O nothing
     * happens, since channels do not exist there.
     */
    public static void createNotificationChannels(Context context) {

        if (context == null) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {

            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Map<String, Integer> importances = getChannelImportances(notificationManager);

            // Removes all existing channels, including any whose ID is not among the four created
            // below.
            deleteAllChannels(notificationManager);

            String savedSearchesName = context.getString(R.string.notification_channel_title_saved_searches);
            NotificationChannel savedSearchesChannel =
                    new NotificationChannel("SAVED_SEARCH_CHANNEL", savedSearchesName,
                            importances.get("SAVED_SEARCH_CHANNEL_KEY"));

            savedSearchesChannel.setSound(getRawSoundUri(R.raw.belnono_sound_long), createAlarmAudioAttributes());


            String chatName = context.getString(R.string.notification_channel_title_chat);
            NotificationChannel chatChannel =
                    new NotificationChannel("CHAT_CHANNEL", chatName,
                            importances.get("CHAT_CHANNEL_KEY"));

            chatChannel.setSound(getRawSoundUri(R.raw.belnono_sound_short), createAlarmAudioAttributes());

            String listingsName = context.getString(R.string.notification_channel_title_shopper_listing);
            NotificationChannel listingChannel =
                    new NotificationChannel("LISTING_CHANNEL", listingsName,
                            importances.get("LISTING_CHANNEL_KEY"));

            listingChannel.setSound(getRawSoundUri(R.raw.belnono_sound_long), createAlarmAudioAttributes());

            String genericName = context.getString(R.string.notification_channel_title_other);
            NotificationChannel genericChannel =
                    new NotificationChannel("GENERIC_CHANNEL", genericName,
                            importances.get("GENERIC_CHANNEL_KEY"));
            genericChannel.setSound(getRawSoundUri(R.raw.belnono_sound_long), createAlarmAudioAttributes());

            // Channels are registered only once fully configured, because the app cannot change a
            // channel's sound after creation.
            notificationManager.createNotificationChannel(savedSearchesChannel);
            notificationManager.createNotificationChannel(chatChannel);
            notificationManager.createNotificationChannel(listingChannel);
            notificationManager.createNotificationChannel(genericChannel);

        }
    }

    private static void deleteAllChannels(NotificationManager notificationManager) {
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        for (NotificationChannel channel : channels) {
            notificationManager.deleteNotificationChannel(channel.getId());
        }
    }

    public static boolean isSameGroupOtherNotification(StatusBarNotification notification,
                                                       String uniqueTag,
                                                       int notificationId) {


        // Matches the group key by substring, so the tag may appear anywhere in it, and excludes
        // the notification whose ID is the given one.
        return notification.getGroupKey().contains(uniqueTag) && notification.getId() != notificationId;
    }
}
