package dates;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import time.DateProvider;

/**
 * The date formats of the API: dates as "yyyy-MM-dd" (listing release and expiry dates, date
 * fields, saved-search creation) and timestamps as "yyyy-MM-dd HH:mm:ss", the pattern of the
 * app's Gson (notification delivery). A new instance is returned each time, since SimpleDateFormat is not
 * thread-safe.
 */
public final class DateFormats {

    private DateFormats() {
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat timestampFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /** A date as the user reads it, in the device's locale. */
    public static DateFormat getDisplayFormat() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    /** An API date ("yyyy-MM-dd") for display; empty when missing, as given when not a date. */
    public static String formatDate(Context context, String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return android.text.format.DateFormat.getMediumDateFormat(context).format(parsed);
    }

    /** The API date, or null when it is missing or not a date. */
    public static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return getDateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A moment shown in a list (chat messages and conversations): its time of day when it is
     * today, else its date.
     */
    public static String formatTimestamp(Context context, long millis) {
        if (DateUtils.isToday(millis)) {
            return android.text.format.DateFormat.getTimeFormat(context).format(new Date(millis));
        }
        return android.text.format.DateFormat.getMediumDateFormat(context).format(new Date(millis));
    }

    /**
     * How long ago an API timestamp was ("5 minutes ago", "yesterday"...); empty when the text is
     * not a timestamp.
     */
    public static String formatElapsed(Context context, String timestamp) {
        Date date = null;
        if (timestamp != null) {
            try {
                date = timestampFormat().parse(timestamp);
            } catch (ParseException e) {
                date = null;
            }
        }
        if (date == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), DateProvider.now(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
