/*
 * Builds the notification for a listing push. Tapping it opens the listing detail screen on top of
 * the listing main screen. The listing's public id feeds a detail fragment marked as coming from a
 * notification, and delivery info parsed from the data is stored in that fragment's arguments. The
 * text uses big-text style, and the fixed id means each listing push replaces the previous one.
 */
package com.belnono.features.shared.services.notifications.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.belnono.data.responses.DeliveryInfo;
import com.belnono.features.listing_detail.ListingDetailActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.java.data_structures.Json;
import com.dralavik.belnono.app.R;

import app.fragments2.ActivityNavigator;

import java.util.Map;

import app.notification.NotificationChannels;

public class ListingNotification extends BaseNotification {
    public static final String ARG_FROM_LISTING_NOTIFICATION = "ARG_FROM_LISTING_NOTIFICATION";

    private static final String ARGS_PUBLIC_ID = "publicId";
    private static final String ARGS_IMAGE_URL = "imageUrl";

    private NotificationCompat.Builder builder;

    public ListingNotification(Context context, Map<String, String> data) {
        super(data);
        // publicId must parse as a long, or Long.parseLong throws. The service routes here based
        // only on the type field.
        final long publicId = Long.parseLong(getData().get(ARGS_PUBLIC_ID));
        final Bitmap largeIcon = NotificationChannels.loadBitmapFromUrl(context, getData().get(ARGS_IMAGE_URL));
        final Intent goToMainIntent = ActivityNavigator.getListingMainIntent(context);
        goToMainIntent.putExtra(ARG_FROM_LISTING_NOTIFICATION, true);
        // Same rule as getDeliveryInfo: an empty object when the key is absent, otherwise parsed
        // from JSON.
        DeliveryInfo deliveryInfo = !data.containsKey(ARGS_DELIVERY_INFO) ? new DeliveryInfo() : Json.getDefaultJson().fromJson(data.get(ARGS_DELIVERY_INFO), DeliveryInfo.class);
        Fragment listingDetailFragment = ListingDetailFragment.newInstance(publicId, ListingDetailFragment.Source.NOTIFICATION);
        // requireArguments needs newInstance to have set an arguments bundle. The delivery info is
        // passed along inside that bundle.
        listingDetailFragment.requireArguments().putSerializable(ARGS_DELIVERY_INFO, deliveryInfo);
        final Intent goToListingPage = ListingDetailActivity.newIntent(context, listingDetailFragment);
        // The intent pair gives a back stack from detail to the listing main screen. Request code
        // 0 with FLAG_UPDATE_CURRENT means a later listing push replaces this pending intent's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{goToMainIntent, goToListingPage}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(getDescription());
        bigTextStyle.setBigContentTitle(getTitle());
        builder = new NotificationCompat.Builder(context, NotificationProperties.LISTING_CHANNEL_KEY)
            .setAutoCancel(true)
            // small notification icon resource
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(getTitle())
            .setContentText(getDescription())
            .setStyle(bigTextStyle)
            .setTicker(getTitle())
            .setLargeIcon(largeIcon)
            .setContentIntent(pendingIntent);
    }

    @Override
    public int getNotificationId() {
        return NotificationProperties.LISTING_ID;
    }

    @Override
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }
}
