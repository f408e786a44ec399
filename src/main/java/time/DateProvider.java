package time;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The clock the app reads: the current time in milliseconds and the small date arithmetic its
 * callers do with it (freshness thresholds, elapsed periods, calendar fields).
 */
public final class DateProvider {

    private DateProvider() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static Date today() {
        return new Date(now());
    }

    public static long getTime(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static long millisSince(long timestamp) {
        return now() - timestamp;
    }

    public static long days(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }

    /** A freshness limit of the given number of minutes, for isOutdated. */
    public static long getThreshold(int minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /** True when at least the given duration has passed since the timestamp (or it was never set). */
    public static boolean hasElapsed(long since, long durationMillis) {
        return millisSince(since) >= durationMillis;
    }

    public static boolean isOutdated(long loadedAt, long thresholdMillis) {
        return hasElapsed(loadedAt, thresholdMillis);
    }

    /** The last day of the current month, until which the month's free renewal can be used. */
    public static Date getExpiryDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static int getYear(long time) {
        return field(time, Calendar.YEAR);
    }

    /** Zero-based, as Calendar.MONTH. */
    public static int getMonth(long time) {
        return field(time, Calendar.MONTH);
    }

    public static int getDayOfMonth(long time) {
        return field(time, Calendar.DAY_OF_MONTH);
    }

    private static int field(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }
}
